/*
 * Plays the channels of the active playlist held by ControlSection. It reads and changes that
 * section's canales list and poschlist index, picks the channel at poschlist and builds a
 * PlayerVitNeo for it. The player reports back through onMediook and onError, which store channel
 * and server state through the analytics object and then reconnect or move on. Next, previous and
 * grid clicks all change poschlist and call InitMedio. ControlSection builds a new instance for
 * every loaded list, so the playback position is kept in a static field.
 */
package dv.tv.babel.tv.controls;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;

import java.util.ArrayList;

public class ControlChanels implements View.OnClickListener, AdapterView.OnItemClickListener {
    public ControlSection section;
    public GesPlayer gesplayer;
    public String sn, server;
    public Canal canalactivo;
    public GridView alterchgrd;
    public PlayerVitNeo playervit;
    private Button btcanales, btnextsect, btantsect;
    public Buscador buscador;
    /**
     * True while the channel grid is shown; only showlist flips it.
     */
    private Boolean controlgrid = false;
    /**
     * When true, a channel that fails before going live is skipped instead of retried.
     */
    public boolean autonext = true;
    /**
     * Set by onMediook and cleared by InitMedio for each new channel; onError uses it to choose
     * between reconnecting and skipping.
     */
    public boolean ischlive = false;
    /**
     * Static, so the value survives when ControlSection replaces this object. nextChanel and
     * chanelanterior reset it to 0.
     */
    private static long posplayer;

    public ControlChanels(ControlSection section) {
        this.section = section;
        gesplayer = section.gp;
        buscador = new Buscador(this);
        alterchgrd = gesplayer.act.findViewById(R.id.gridchtv);
        alterchgrd.setVisibility(View.GONE);
        alterchgrd.setOnItemClickListener(this);
        btcanales = gesplayer.act.findViewById(R.id.btcanales);
        btcanales.setTag("canales");
        btnextsect = gesplayer.act.findViewById(R.id.btnextsect);
        btnextsect.setTag("nextsect");
        btantsect = gesplayer.act.findViewById(R.id.btantsect);
        btantsect.setTag("antsect");
        btnextsect.setOnClickListener(this);
        btantsect.setOnClickListener(this);
        btcanales.setOnClickListener(this);
        ischlive = false;
    }

    /**
     * A fresh instance starts with controlgrid false, so showlist opens the grid here. InitMedio
     * then starts the channel at poschlist, which loadchannels has set to 0.
     */
    public void setPlayList(ArrayList<Canal> canales) {
        gesplayer.setPlayList(canales);
        if (canales != null && canales.size() > 0) {
            server = canales.get(0).getServer();
            gesplayer.act.tolog("setPlayList server oll " + server);
            gesplayer.act.tolog("setPlayList init" + canales.size());
        }
        showlist();
        InitMedio();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals("nextsect")) {
            nextChanel();
        }
        if (v.getTag().equals("antsect")) {
            chanelanterior();
        }
        if (v.getTag().equals("canales")) {
            showlist();
        }
    }

    public void InitMedio() {
        ischlive = false;
        gesplayer.showbar();
        // A missing list or an out-of-range index leaves canalactivo unchanged, so the previous
        // channel is replayed, or nothing starts if there was none.
        if (section.canales != null && section.poschlist >= 0 && section.poschlist < section.canales.size()) {
            canalactivo = section.canales.get(section.poschlist);
            gesplayer.act.setCanalActivo(canalactivo);
        }
        if (canalactivo != null) {
            gesplayer.setinfo(section.poschlist + " " + canalactivo.getNombre());
            gesplayer.setsubinfo("Connect...");
            alterchgrd.setSelection(section.poschlist);
            infosection();
            // Any old player is destroyed before a new one is built, so only one PlayerVitNeo runs
            // per instance.
            if (playervit == null) {
                playervit = new PlayerVitNeo(this);
            } else {
                playervit.destroy();
                playervit = new PlayerVitNeo(this);

            }
        }
    }

    /**
     * Each confirmed playback raises the channel state: 0, 1 or -1 become 2, and 2 becomes 3. So
     * values above 1 count successful plays.
     */
    public void onMediook() {
        gesplayer.setsubinfo("onMedio ok ACTIVE");
        ischlive = true;
        if (canalactivo.getEstado() <= 1) {
            updateinfochannel(canalactivo, 2);
        } else {
            updateinfochannel(canalactivo, canalactivo.getEstado() + 1);
        }
        gesplayer.act.tolog("onMediook() " + canalactivo.getNombre());
        gesplayer.act.tolog("onMediook() estado  " + canalactivo.getEstado());
    }

    /**
     * Saves the channel state. For states above 1 it also sets the active server's state to 1 and
     * increments the number kept as text in its lista, e.g. "4" becomes "5", while a negative
     * value such as "-1" is saved unchanged. parseInt runs before the state check and throws
     * NumberFormatException if lista is not an integer.
     */
    private void updateinfochannel(Canal ch, int estado) {
        ch.setestado(estado);
        gesplayer.act.apk.getAnalitics().updateinfochannel(ch);
        Servers srv = section.listaactiva;
        int op = Integer.parseInt(srv.getLista());
        if (estado > 1) {
            if (op >= 0) {
                op++;
            }
            srv.setEstado(1);
            srv.setLista("" + op);
            gesplayer.act.apk.getAnalitics().updateinfoserver(srv);
        }
    }

    /**
     * Errors on a live channel always reconnect. Before going live, with autonext on, a channel
     * still at state 0 is marked -1 and saved, then the next channel starts. With autonext off,
     * the same channel is retried.
     */
    public void onError() {
        gesplayer.notbar();
        if (ischlive) {
            gesplayer.act.tolog("error en canal transmitiendo");
            playervit.reconection();
        } else {
            gesplayer.act.tolog("error en canal cerrado");
            gesplayer.setsubinfo(" INACTIVE");
            if (autonext) {
                if (canalactivo.getEstado() == 0) {
                    canalactivo.setestado(-1);
                    gesplayer.act.apk.getAnalitics().updateinfochannel(canalactivo);
                }
                nextChanel();
            } else {
                playervit.reconection();
            }
        }
    }

    /**
     * Past the last channel the index wraps to 0: with 10 channels, index 9 becomes 0. In auto
     * mode the next playlist is also requested before InitMedio runs.
     */
    public void nextChanel() {
        gesplayer.showbar();
        posplayer = 0;
        section.poschlist++;
        gesplayer.act.tolog("nextChanel poslist" + section.poschlist);
        if (section.canales != null) {
            gesplayer.act.tolog("next channel canales size" + section.canales.size());
            if (section.poschlist >= section.canales.size()) {
                section.poschlist = 0;
                if (gesplayer.act.isAutomode) {
                    gesplayer.controlsection.nextlist();
                }
            }
        } else {
            gesplayer.act.tolog("next channel canales null " + section.poschlist);
        }
        gesplayer.act.tolog("next channel " + section.poschlist);
        InitMedio();
    }

    /**
     * Below the first channel the index wraps to the last: index 0 with 10 channels becomes 9.
     * With no list it stays negative, and InitMedio keeps the current channel.
     */
    public void chanelanterior() {
        posplayer = 0;
        section.poschlist--;
        if (section.poschlist < 0 && section.canales != null) {
            section.poschlist = section.canales.size() - 1;
        }
        gesplayer.act.tolog("ant chanel " + section.poschlist);
        InitMedio();
    }

    /**
     * Each call either shows or hides the grid. Showing rebuilds the adapter, so state colours are
     * current, and moves the selection to the playing channel.
     */
    public void showlist() {
        if (!controlgrid) {
            alterchgrd.setVisibility(View.VISIBLE);
            alterchgrd.setAdapter(new GridTVAdapter(section.canales, gesplayer.act));
            alterchgrd.setSelection(section.poschlist);
            alterchgrd.requestFocus();
            controlgrid = true;
        } else {
            alterchgrd.setVisibility(View.GONE);
            controlgrid = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        section.poschlist = position;
        InitMedio();
    }

    /**
     * The button shows the current index over the last index, e.g. "3/9" for the fourth of ten
     * channels.
     */
    public void infosection() {
        if (section.canales != null) {
            if (section.canales.size() > 0) {
                btcanales = gesplayer.act.findViewById(R.id.btcanales);
                btcanales.setText(section.poschlist + "/" + (section.canales.size() - 1));
            }
        }
    }

    public void ondestroy() {
        if (playervit != null) {
            playervit.destroy();
        }
    }

    public boolean islistvisible() {
        return controlgrid;
    }

    /**
     * pause and play act only when both a player and its media player exist; otherwise they do
     * nothing.
     */
    public void pause() {
        if (playervit != null) {
            if (playervit.mediaplayer != null) {
                playervit.mediaplayer.pause();
            }
        }
    }

    public void play() {
        if (playervit != null) {
            if (playervit.mediaplayer != null) {
                playervit.mediaplayer.start();
            }
        }
    }

    public void stop() {
        ondestroy();
    }

    public void setpositionplayer(long posplayer) {
        gesplayer.act.tolog("control chanel recibe posplayer " + posplayer);
        ControlChanels.posplayer = posplayer;
    }

    public long getpositionplayer() {
        return posplayer;
    }
}
