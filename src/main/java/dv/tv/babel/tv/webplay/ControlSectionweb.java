/*
 * Handles the playlist buttons: previous and next ask the activity to load another playlist, and
 * the auto button only refreshes the label. showstate writes the activity's playlist position and
 * count into that label; it also runs from the constructor and from ControlChanelsweb.nextalter.
 */
package dv.tv.babel.tv.webplay;

import android.view.View;
import android.widget.Button;

import dv.tv.babel.R;

public class ControlSectionweb implements View.OnClickListener {
    private Button btaltant,btaltnext,btauto;
    ControlPlayerWeb cplayer;


    public ControlSectionweb(ControlPlayerWeb cp){
        cplayer=cp;
        btaltant=cplayer.player.activity.findViewById(R.id.btaltant);
        btaltant.setTag("btaltant");

        btaltnext=cplayer.player.activity.findViewById(R.id.btaltnext);
        btaltnext.setTag("btaltnext");
          btauto=cplayer.player.activity.findViewById(R.id.btaltauto);
        btauto.setTag("btauto");

         btaltant.setOnClickListener(this);
        btaltnext.setOnClickListener(this);
        btauto.setOnClickListener(this);

        showstate();

    }



    @Override
    public void onClick(View v) {


        if (v.getTag().equals("btauto")) {
            showstate();
        }

        if (v.getTag().equals("btaltnext")) {

                    cplayer.player.activity.nextlist();
                    showstate();


        }

        if (v.getTag().equals("btaltant")) {

            cplayer.player.activity.antlist();
            showstate();


        }


    }
    public void showstate() {
         // Before the activity has a menu, the label is left unchanged. With poslist 2 and five
         // playlists it reads " PLAYLIST 2/5  ".
         if(cplayer.player.activity.menu!=null) {
            btauto.setText(" PLAYLIST " + cplayer.player.activity.poslist + "/" + cplayer.player.activity.menu.size() + "  ");
               }
     }








 }
