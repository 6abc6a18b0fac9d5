/*
 * Owns the WebPlayer and the on-screen controls for DvPlayerWeb. The constructor builds
 * ControlPlayerWeb, which builds the section and channel controllers, before the WebPlayer itself
 * is created; playVideo creates the player on demand when it is missing. Touches on the video or
 * on the controls toggle the controls panel and start playback when the player is not playing.
 */
package dv.tv.babel.tv.webplay;

import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import dv.tv.babel.BabelApp;
import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;

import java.util.ArrayList;

public class GesPlayer implements View.OnTouchListener  {
    public static int BUFFER_PADDING = 3;
     public WebPlayer player;
    private View tvall,controlsv;
     public Canal chanel;
    private ControlPlayerWeb controlPlayer;
    public BabelApp apk;
    /**
     * Starts true to match the controls panel made visible in the constructor; onTouch flips it.
     */
    private Boolean estatepanel = true;
    public Uri newuri;
    public ProgressBar bar;
    public DvPlayerWeb activity;



    public GesPlayer(DvPlayerWeb a, BabelApp app) {
        tolog("PlayerVit");
        // activity must be set first, since ControlPlayerWeb and its helpers look up their views
        // through it.
        activity =a;

         bar = activity.findViewById(R.id.PBARvit);


        controlsv = activity.findViewById(R.id.controlstv);
        controlsv.setVisibility(View.VISIBLE);
        tvall = activity.findViewById(R.id.wplayer);
         controlsv.setOnTouchListener(this);
        tvall.setOnTouchListener(this);
         apk = app;
         controlPlayer=new ControlPlayerWeb(this);

        prepareview();

     }

    public  void  showbar(){
        if(bar!=null) bar.setVisibility(View.VISIBLE);
    }
    public  void  notbar(){
        if(bar!=null) bar.setVisibility(View.INVISIBLE);
    }


    public void  notshow() {

        controlsv = activity.findViewById(R.id.controlstv);
        controlsv.setVisibility(View.INVISIBLE);
        controlPlayer.alterchgrd.setVisibility(View.INVISIBLE);
     }
    public void  show() {

        controlsv = activity.findViewById(R.id.controlstv);
        controlsv.setVisibility(View.VISIBLE);
     }

     public  void  setList(int item, ArrayList<Canal> menu){

        controlPlayer.setList(item,menu);

    }

    private void prepareview() {
        tolog("prepareview");
        player= new WebPlayer(activity);
    }

    public void setMedio(Canal ch) {
        chanel = ch;
        controlPlayer.setMedio(chanel);

       showbar();
     }

    public void playVideo(String filePath) {
        tolog("playVideo");
        if (player == null) prepareview();
        if (player != null) {
             controlPlayer.setplayer(player);
            newuri = Uri.parse(filePath);

            player.play(filePath);
    }
    }





    public void releaseMediaPlayer() {
        if (player != null) {
            player.reset();
         }
    }



/**
 * The player is reset, destroyed and then nulled; a later playVideo would build a new one through
 * prepareview.
 */
public  void  destroy(){
    releaseMediaPlayer();
        player.onDestroy();
    player=null;
    controlPlayer.fin();
 }

    public void tolog(String s) {
        Log.d("Babel", "MYplayer   " + s);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        tolog("toke " + event.toString());
        tolog("toke state" + estatepanel);
        if (!estatepanel) {
            show();
            estatepanel = true;
        }
        else {
            notshow();
            estatepanel = false;
        }

        // Any touch also resumes a player that is not playing, whether the panel was being shown
        // or hidden.
        if(player!=null && !(player.isPlaying())){
            player.start();
        }


        // Passes the event on to the view's own handling and returns that result.
        return   v.onTouchEvent(event);
    }




    }
