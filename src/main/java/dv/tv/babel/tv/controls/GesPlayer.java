/*
 * Owns the player activity's control panel: info and sub-info text, progress bar, capture button,
 * and the ControlSection that drives playlists and channels. Other controls report through
 * setinfo, setsubinfo, showbar and notbar. The activity forwards touch, grab, capture, search and
 * lifecycle calls here, and they are passed on to the current ControlSection and its
 * ControlChanels. After media starts, a background thread waits 10 seconds, then hides the bar and
 * panel on the UI thread.
 */
package dv.tv.babel.tv.controls;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dv.tv.babel.R;
import dv.tv.babel.pub.inter.tv.Bantvsps;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.tv.DvPlayerVitNeo;
import dv.tv.babel.tv.controls.buf.Gescap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GesPlayer {

    public DvPlayerVitNeo act;
    private View controlsv;
    TextView pantalla,pantallasub;
    public Gescap gescap;
    public ProgressBar bar;
    private Button btcap;
    private int counpic = 0;
    public ControlSection controlsection;
    /**
     * Toggle state used only by ontouch, separate from isvisible, which show and notshow also
     * change.
     */
    private Boolean estatepanel = false;
    public boolean isvisible = true;
    private Bantvsps bansps;

    public GesPlayer(DvPlayerVitNeo activity) {
        act = activity;
        controlsv = act.findViewById(R.id.controlstv);
        controlsv.setVisibility(View.VISIBLE);
        pantallasub=act.findViewById(R.id.txinfoop);
        pantalla=act.findViewById(R.id.texttv);
        bar=act.findViewById(R.id.PBARvit);
        // The text views and bar are looked up first because the ControlSection constructor
        // already writes info text and may show the bar.
        controlsection=new ControlSection(this);
        gescap=new Gescap(this);
        enablecap();
        if(bansps==null){
           bansps= new Bantvsps(act);
            if(bansps!=null){
                bansps.load();
            }
        }
    }

    /**
     * estatepanel changes only here. A panel hidden by the timed task still counts as shown, so
     * the next touch takes the hiding branch.
     */
    public void ontouch() {
        if(!estatepanel) {
            show();
            controlsv.requestFocus();
            estatepanel=true;
            act.offpub();
        }else{
            notshow();
            estatepanel=false;
            act.onpub();
        }
    }

    /**
     * Also hides the channel grid when a ControlChanels exists.
     */
    public void notshow() {
        controlsv.setVisibility(View.GONE);
        if(controlsection.controlChanels!=null){
            controlsection.controlChanels.alterchgrd.setVisibility(View.GONE);
        }
        isvisible=false;
    }

    public void show() {
        controlsv.setVisibility(View.VISIBLE);
        isvisible=true;
    }

    /**
     * Only reports state: "ACTIVE" for a list with at least one channel, otherwise "INACTIVE".
     * Loading is done by ControlChanels.
     */
    public void setPlayList(ArrayList<Canal> canales) {
        notbar();
        if(canales!=null&&canales.size()>=1){
            setsubinfo( " ACTIVE");
        }else{
            setsubinfo( " INACTIVE");
        }
    }
    /**
     * Marks the list inactive and advances to the next playlist; the bar is hidden after nextlist
     * has run.
     */
    public void PlayListOff(int poslist ){
        setsubinfo( " INACTIVE");
        controlsection.nextlist();
        notbar();
    }
    public void setinfo(String ss){
        pantalla.setText(ss );
    }

    public void setsubinfo(String ss){
        pantallasub.setText(ss);
    }
    public void showbar(){
        if(bar!=null){
            bar.setVisibility(View.VISIBLE);
        }
    }

    public void notbar(){
        if(bar!=null){
            bar.setVisibility(View.GONE);
        }
    }
    private void enablecap(){
        btcap=act.findViewById(R.id.btcap);
        btcap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCapScreen();
            }
        });
    }
    /**
     * Does nothing until a ControlChanels with a player exists. Saves the current frame as a JPEG
     * at quality 100 under external storage /babeltv, named channel name plus counter, e.g.
     * "News3.jpg".
     */
    public void getCapScreen(){
        if(controlsection.controlChanels!=null && controlsection.controlChanels.playervit.mediaplayer!=null){
            Bitmap bitmap=controlsection.controlChanels.playervit.mediaplayer.getCurrentFrame();
            act.tolog("captura W");
            if(bitmap!=null) {
                String root = Environment.getExternalStorageDirectory()
                        .toString();
                File myDir = new File(root + "/babeltv");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                String fname = controlsection.controlChanels.canalactivo.getNombre()+counpic+".jpg";
                File file = new File(myDir, fname);
                // An older file with the same name is replaced.
                if (file.exists()) {
                    file.delete();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    Toast.makeText(act.getApplicationContext(), "CAP  in "+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The counter rises only when a frame was obtained and starts at 0 for each
                // GesPlayer, so names can repeat across instances and overwrite earlier captures.
                counpic++;
            }
        }
    }

    /**
     * Stops capture, the current player and bansps in that order. bansps is cleared so a second
     * call skips it.
     */
    public void onDestroy() {
        if(gescap!=null){
            gescap.destroy();
        }
        if(controlsection.controlChanels!=null) {
            controlsection.controlChanels.ondestroy();
        }
        if(bansps!=null){
            bansps.stop();
            bansps=null;
        }
    }

    public boolean isvisible() {
        return isvisible;
    }

    public void ongrab() {
        // Before the first channel there is nothing to record.
        if(act.canalactivo!=null) {
            act.tolog("gesplayer ongrab " + act.canalactivo.getNombre());
            gescap.ongrab();
        }
    }

    public void oncap() {
        getCapScreen();
    }

    /**
     * Without a loaded ControlChanels there is no Buscador, so the call is ignored.
     */
    public void onbusca() {
        if(controlsection.controlChanels!=null) {
            controlsection.controlChanels.buscador.onbusca();
        }


    }

    public void stop() {
        controlsection.stop();
    }

    /**
     * The wait runs on a new thread so the UI thread is not blocked for 10 seconds. Each call
     * starts its own thread and its own hide.
     */
    public void onmediook() {
        TaskOcult tk=new TaskOcult();
        new Thread(tk).start();
    }

    private class TaskOcult implements Runnable  {
        public TaskOcult (){
        }
        @Override
        public void run() {
            try {
                Thread.sleep(10*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Views may only be changed on the UI thread, so the hiding is posted there.
            act.runOnUiThread(new TaskUIoccult());
        }
    }
    private class TaskUIoccult implements Runnable  {
        public TaskUIoccult (){
        }
        @Override
        public void run() {
            notbar();
            notshow();
        }
        }
}
