/*
 * Steps through the channels of the current section list. The next and previous buttons choose a
 * position and play it, the channels button opens the grid, and nextalter moves on when a channel
 * fails. ControlPlayerWeb owns this controller and shares poschlist with it. setList installs the
 * list and position, and infosection keeps the channels button label in step.
 */
package dv.tv.babel.tv.webplay;

import android.view.View;
import android.widget.Button;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;

import java.util.ArrayList;

public class ControlChanelsweb implements View.OnClickListener {
    /**
     * Zero-based index into canalessection; ControlPlayerWeb.onItemClick also writes it directly.
     */
    public int poschlist=0;
    public ArrayList<Canal> canalessection;
    private Button btnextsect,btantsect,btcanales;
    public Boolean autonext=false;
    ControlPlayerWeb cplayer;

    public ControlChanelsweb(ControlPlayerWeb c){
        cplayer=c;

        btcanales=cplayer.player.activity.findViewById(R.id.btcanales);
        btcanales.setTag("canales");

        btnextsect=cplayer.player.activity.findViewById(R.id.btnextsect) ;
        btnextsect.setTag("nextsect");
        btantsect=cplayer.player.activity.findViewById(R.id.btantsect) ;
        btantsect.setTag("antsect");

        btnextsect.setOnClickListener(this);
        btantsect.setOnClickListener(this);
        btcanales.setOnClickListener(this);

    }
     public void setList(int item,ArrayList<Canal> canales) {

         autonext=true;
        canalessection=canales;
        poschlist=item;

    }
    @Override
    public void onClick(View v) {

        // Until a section list is set, the buttons do nothing.
        if (canalessection == null) {
            return;
        }
        if (v.getTag().equals("nextsect")) {
            autonext=true;
               // Next wraps around: with five channels at position 4, the click goes to 0.
               if ((poschlist + 1) < canalessection.size()) {
                poschlist++;
            } else poschlist = 0;
            cplayer.player.tolog("next section " + poschlist);
            cplayer.player.setMedio(canalessection.get(poschlist));
              infosection();
            cplayer.setsubinfo(" ");
         }

        if (v.getTag().equals("antsect")) {
            autonext=true;
            // Previous stops at the first channel instead of wrapping, so a click at 0 replays
            // channel 0.
            if ((poschlist - 1) >= 0) {
                poschlist--;
            } else poschlist = 0;
            cplayer.player.tolog("ant section " + poschlist);
            cplayer.player.setMedio(canalessection.get(poschlist));
             infosection();
            cplayer.setsubinfo( " ");
        }

        if (v.getTag().equals("canales")) {
            cplayer.showlist(canalessection,poschlist);
         }

    }





    public void infosection() {
        if (canalessection != null && canalessection.size() > 0) {
            btcanales = cplayer.player.activity.findViewById(R.id.btcanales);
            // The label shows the current index over the last index, so position 2 of five
            // channels reads "2/4".
            btcanales.setText(poschlist + "/" + (canalessection.size() - 1));
        }

    }


    /**
     * Runs after a channel is marked failed. With no list, the activity is told and the subtitle
     * reads NO DISPONIBLE.
     */
    public void alterchanel() {

        if (canalessection != null && canalessection.size()>0) {
            cplayer.setsubinfo(  " ");
            nextalter();
        } else {
            cplayer.player.tolog( " alternativas no");
              cplayer.player.activity.notchannel();
              cplayer.setsubinfo("NO DISPONIBLE");
        }
    }



    /**
     * Advances to the next channel. Past the last one it resets to 0, asks the activity for the
     * next playlist and refreshes the playlist label, without playing anything itself.
     */
    public void nextalter() {
        cplayer.player.tolog( " alternativas nextSIZ" + canalessection.size());
         poschlist++;
         if (poschlist < canalessection.size()) {
              loadalter();
         } else {
            poschlist = 0;
             cplayer.player.activity.nextlist();
             cplayer.controlsection.showstate();

        }
    }

    private void  loadalter(){

        cplayer.setinfo(canalessection.get(poschlist).getNombre().toUpperCase());
        cplayer.setsubinfo("Loading"  );
        cplayer.player.setMedio(canalessection.get(poschlist));
    }





}
