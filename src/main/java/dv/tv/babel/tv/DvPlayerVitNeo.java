/*
 * Full-screen player activity that reads the section and list position chosen earlier from the
 * BabelApp application object, loads that section's servers and hands playback and the on-screen
 * panel to a GesPlayer. Remote and keyboard keys arrive through onKeyDown, which marks user
 * activity and routes each key to the channel controller, list navigation or panel actions, while
 * onKeyUp clears that mark. Back, whether as a key or through onBackPressed, stops playback and
 * then either hides the panel or closes the task's activities. Search text comes back through
 * onActivityResult and is passed to the channel search.
 */
package dv.tv.babel.tv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SearchEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dv.tv.babel.BabelApp;
import dv.tv.babel.R;
import dv.tv.babel.pub.inter.PubEndmob;
import dv.tv.babel.pub.inter.test.ScreenTvActivity;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.tv.controls.GesPlayer;
import dv.tv.babel.upserv.Serviup;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;

public class DvPlayerVitNeo extends AppCompatActivity {

    public BabelApp apk;

    /**
     * Set only by setCanalActivo; null until the first channel is chosen.
     */
    public Canal canalactivo;

    /**
     * Servers of the current section, fetched once in onCreate by the section's name.
     */
    public ArrayList<Servers> listas;

    public PageFont page;

    /**
     * Index of the chosen list, copied from the application object in onCreate.
     */
    public int poslist;

    public boolean isAutomode;

    /**
     * Set true on every key press and cleared when a key other than KEYCODE_UNKNOWN or 4090 is
     * released; TaskPanel reads it to decide whether to auto-hide the panel.
     */
    public boolean isactionuser;

    public GesPlayer gesplayer;

    private Button btcap;

    private int counpic=0;

    /**
     * Only results with this request code and RESULT_OK are treated as search text in
     * onActivityResult.
     */
    private static final int SEARCH_REQUEST_CODE = 0;

    /**
     * Starts true, so the first PLAY key calls play(); after a PLAY it is false, so a second PLAY
     * calls InitMedio() instead.
     */
    private boolean ispaused=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);
        this.setContentView(R.layout.vitplayerneo);

        this.apk = (BabelApp) this.getApplication();

        this.isAutomode=false;

        this.isactionuser=false;

        // Landscape is requested only below Android O; from O on no orientation is requested here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

        Intent i=new Intent(this, Serviup.class);
        // Stops the Serviup service before playback is set up; if it is not running, stopService
        // simply returns false.
        stopService(i);

        // The section must already be set on the application object, because getName is called on
        // it on the next line.
        this.page=this.apk.section;

        this.listas=this.apk.analitics.getServersbyCat(this.page.getName());

        this.poslist=this.apk.posSection;

        // GesPlayer is created last, once page, listas and poslist hold their values.
        this.gesplayer= new GesPlayer(this);


    }

    public void counter(){
        this.apk.counter();
    }

    public void tolog(String mens){
        Log.d("Babel"," player   "+mens);
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When RESULT_OK arrives, data is assumed to be non-null, and the chain to buscador
        // assumes controlChanels is set.
        if (requestCode == SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {


            String txbuscar = data.getStringExtra("result");

            this.tolog("ACT BUSCANDO "+txbuscar);

            this.gesplayer.controlsection.controlChanels.buscador.busqueda(txbuscar);





    }

        // Reached for every result, matched or not.
        super.onActivityResult(requestCode, resultCode, data);

    }


    public void interload(){

        Intent p= new Intent(this, PubEndmob.class);

        // CLEAR_TOP removes any activities above an existing PubEndmob instance in its task, and
        // NEW_TASK lets it start outside this activity's stack.
        this.startActivity(p.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

    @Override
    protected void onDestroy() {
        // The null check lets onDestroy run even if onCreate stopped before creating the
        // GesPlayer.
        if(this.gesplayer!=null) {this.gesplayer.onDestroy();}
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        this.tolog("onKeyDown"+event.toString() );


        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
                return super.onKeyUp(keyCode, event);

            // Key 4090, like KEYCODE_UNKNOWN, leaves isactionuser set on release.
            case 4090:

                return super.onKeyUp(keyCode, event);

            default:

                this.isactionuser=false;
                return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        this.tolog("onKeyDown"+searchEvent.toString() );
        return super.onSearchRequested(searchEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every press marks the user as active and calls offpub before dispatch, even for keys
        // that end up returning false.
        this.isactionuser=true;

        this.tolog("onKeyDown"+event.toString() );

        this.offpub();

        switch (keyCode) {

            case KeyEvent.KEYCODE_UNKNOWN:

                this.gesplayer.ontouch();

                this.tolog("pregesbacka init"+keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    this.tolog("pregesbacka init"+keyCode);
                    this.gesback();

               }else{
                    this.tolog("pregesbackb init"+keyCode);
                }

                return super.onKeyDown(keyCode, event);

            case 4090:

                // When a channel controller exists, makes alterchgrd visible and gives it focus,
                // so the following D-pad keys act on that view.
                if(this.gesplayer.controlsection.controlChanels!=null){
            this.gesplayer.ontouch();
            this.gesplayer.controlsection.controlChanels.alterchgrd.setVisibility(View.VISIBLE);
            this.gesplayer.controlsection.controlChanels.alterchgrd.requestFocus();}

                return super.onKeyDown(keyCode, event);

            // The rewind, fast-forward, play, pause, left and right keys do nothing while a
            // playlist loads and controlChanels is not set.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if(this.gesplayer.controlsection.controlChanels!=null)
                this.gesplayer.controlsection.controlChanels.playervit.rew();

                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if(this.gesplayer.controlsection.controlChanels!=null)
                this.gesplayer.controlsection.controlChanels.playervit.ff();

                return true;

            case KeyEvent.KEYCODE_MEDIA_PLAY:

                if(this.gesplayer.controlsection.controlChanels!=null) {
                if(this.ispaused){this.gesplayer.controlsection.controlChanels.play();
                }
                else {
                    this.gesplayer.controlsection.controlChanels.InitMedio();

                }
                }

                // Set even when controlChanels is null, so the next PLAY after a pause-less press
                // calls InitMedio.
                this.ispaused=false;

                      return true;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if(this.gesplayer.controlsection.controlChanels!=null)
                this.gesplayer.controlsection.controlChanels.pause();
                // Set regardless of whether a controller exists, so the following PLAY calls
                // play().
                this.ispaused=true;

                return true;



            case KeyEvent.KEYCODE_DPAD_UP:


                    // Up opens the channel search dialog, and the key is still passed on to the
                    // framework.
                    if(this.gesplayer.controlsection.controlChanels!=null){
                this.gesplayer.controlsection.controlChanels.buscador.showdialog();
            }

                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                this.gesplayer.ontouch();

                return super.onKeyDown(keyCode, event);
            // Left and right change the channel but still return super.onKeyDown, so the framework
            // may also move focus.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(this.gesplayer.controlsection.controlChanels!=null)
                    this.gesplayer.controlsection.controlChanels.chanelanterior();

                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(this.gesplayer.controlsection.controlChanels!=null)
                       this.gesplayer.controlsection.controlChanels.nextChanel();

                return super.onKeyDown(keyCode, event);

            // Channel up and down move to the next or previous server list.
            case KeyEvent.KEYCODE_CHANNEL_UP:
                this.gesplayer.controlsection.nextlist();
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                this.gesplayer.controlsection.antlist();
                return super.onKeyDown(keyCode, event);







            // BACK leaves the switch, so it reaches ontouch below and returns true. Because
            // super.onKeyDown is not called for it, the framework does not track the key, and its
            // release does not also reach onBackPressed.
            case KeyEvent.KEYCODE_BACK:

                this.tolog("pregesbacknnn init"+keyCode);
                this.gesback();

                break;

            // The colour keys and AVR input first show the panel if it is hidden, then run their
            // action and consume the key.
            case KeyEvent.KEYCODE_PROG_GREEN:
                //screenshot

                if(this.gesplayer.controlsection.controlChanels!=null) {
                    // ontouch is called only when the panel is hidden, so a colour key pressed
                    // while the panel is visible leaves it showing before the action runs.
                    if(!this.gesplayer.isvisible) {
                        this.gesplayer.ontouch();
                    }
                }

                // oncap runs even when controlChanels is null.
                this.gesplayer.oncap();
                return true;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                if(this.gesplayer.controlsection.controlChanels!=null) {
                    if(!this.gesplayer.isvisible) {
                        this.gesplayer.ontouch();
                    }
                }
                this.gesplayer.onbusca();

                return true;

            case KeyEvent.KEYCODE_AVR_INPUT:

                if(this.gesplayer.controlsection.controlChanels!=null) {
                    if(!this.gesplayer.isvisible) {
                        this.gesplayer.ontouch();
                    }
                }
                this.gesplayer.ongrab();

                return true;
            case KeyEvent.KEYCODE_PROG_RED:
                if(this.gesplayer.controlsection.controlChanels!=null) {
                    if(!this.gesplayer.isvisible) {
                        this.gesplayer.ontouch();
                    }
                }

               // Red and AVR input both call ongrab.
               this.gesplayer.ongrab();

                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:

                // Center leaves the switch like BACK, so it is consumed after ontouch.
                break;

            default:

                // Unlisted keys are reported as unhandled, without calling super.
                return false;

        }


        // Reached only by BACK and DPAD_CENTER.
        this.gesplayer.ontouch();

        return true;
    }



    public void gesback(){
        // Playback is stopped in both branches, so backing out of the panel also stops the stream.
        this.gesplayer.stop();

if (this.gesplayer.controlsection.controlChanels!=null){

}
        if(this.gesplayer.isvisible){
            this.tolog("gesback visible list");
            this.gesplayer.notshow();
        }else{
            this.tolog("gesback invisible list");
            // With the panel hidden, finishAffinity closes this activity and those below it in the
            // task that share its affinity.
            this.finishAffinity();
        }

    }

    @Override
    public void onBackPressed() {
        this.tolog("onBackPressed()");
        this.gesback();
    }

    public void showmsg(String mensaje){
        Toast.makeText(this.getApplicationContext(),mensaje,Toast.LENGTH_SHORT).show();
    }

    /**
     * The flags are checked once before the 10-second sleep and not again after it, so a key
     * pressed during the wait does not stop the hide; the sleep blocks whichever thread runs it.
     */
    private class TaskPanel implements Runnable{

            public void run() {
                if(gesplayer.isvisible && !isactionuser){
                    try{
                        Thread.sleep(10000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                   gesplayer.notshow();
                }

            }

    }

    public void onpub(){

        Intent p= new Intent (this, ScreenTvActivity.class);

    }

    public void offpub(){

        Intent p= new Intent (this, ScreenTvActivity.class);

        p.putExtra("EXIT",true);

    }

    /**
     * canal must not be null, since getNombre is called on it for the log line.
     */
    public void setCanalActivo(Canal canal){
        this.canalactivo=canal;
        this.tolog("act canalactivo "+this.canalactivo.getNombre());
          }



}
