/*
 * Chooses the active playlist, a Servers entry from the activity's listas indexed by act.poslist,
 * and keeps the channel list and current channel index that ControlChanels reads and changes.
 * testlist uses channels already stored by the analytics object, or otherwise starts a ServerTest
 * in the background. Non-empty lists, whether cached or passed to onchannels, go to loadchannels,
 * which replaces the ControlChanels instance. Next and previous playlist wrap around, and an empty
 * result moves on through GesPlayer.PlayListOff.
 */
package dv.tv.babel.tv.controls;

import android.view.View;
import android.widget.Button;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;

import java.util.ArrayList;

public class ControlSection implements View.OnClickListener {
    public ControlChanels controlChanels;
    public ArrayList<Canal> canales;
    public Servers listaactiva;
    GesPlayer gp;
    /**
     * Index of the last playlist, shown as the total in showstate: 5 lists with poslist 2 give
     * "PLAYLIST 2/4".
     */
    int totallist = 0;
    /**
     * Current channel index into canales. ControlChanels writes it directly, and loadchannels
     * resets it to 0.
     */
    int poschlist = 0;
    private Button btaltant, btaltnext, btauto;

    public ControlSection(GesPlayer gp) {
        this.gp = gp;
        btaltant = gp.act.findViewById(R.id.btaltant);
        btaltant.setTag("btaltant");
        btaltnext = gp.act.findViewById(R.id.btaltnext);
        btaltnext.setTag("btaltnext");
        btauto = gp.act.findViewById(R.id.btaltauto);
        btauto.setTag("btauto");
        btaltant.setOnClickListener(this);
        btaltnext.setOnClickListener(this);
        btauto.setOnClickListener(this);
        totallist = gp.act.listas.size() - 1;
        listaactiva = gp.act.listas.get(gp.act.poslist);
        if (listaactiva != null) {
            testlist(listaactiva);
        }
        showstate();
    }

    public void testlist(Servers server) {
        gp.setinfo(server.getTitulo());
        canales = gp.act.apk.analitics.getcanalesserver(server);
        if (canales != null && canales.size() > 0) {
            gp.setsubinfo("Loading Playlist-" + gp.act.poslist + " " + canales.size() + " Channels");
            loadchannels(canales);
        } else {
            // no cached channels: test the server in the background
            gp.setsubinfo("Loading Playlist-" + gp.act.poslist + " wait ...");
            gp.showbar();
            ServerTest st = new ServerTest(server, this);
            st.execute();
        }
        showstate();
    }

    /**
     * A null or empty list triggers PlayListOff, which calls nextlist to try the following
     * playlist.
     */
    public void onchannels(ArrayList<Canal> canales) {
        showstate();
        gp.notbar();
        if (canales != null && canales.size() > 0) {
            loadchannels(canales);
        } else {
            gp.PlayListOff(gp.act.poslist);
        }
    }

    /**
     * The old ControlChanels is destroyed first, so its player stops before the new instance
     * starts at channel 0.
     */
    private void loadchannels(ArrayList<Canal> canales) {
        if (canales != null && canales.size() > 0) {
            this.canales = canales;
            gp.act.tolog("controlsection loadchanels+");
            poschlist = 0;
            if (controlChanels != null) {
                controlChanels.ondestroy();
            }
            controlChanels = new ControlChanels(this);
            controlChanels.setPlayList(this.canales);
        }
    }

    /**
     * Wraps past the end to 0: poslist 4 with 5 lists becomes 0. The current ControlChanels is
     * destroyed and cleared before the next list is tested.
     */
    public void nextlist() {
        if (controlChanels != null) {
            controlChanels.ondestroy();
            controlChanels = null;
        }
        gp.act.poslist++;
        if (gp.act.poslist >= gp.act.listas.size()) {
            gp.act.poslist = 0;
        }
        listaactiva = gp.act.listas.get(gp.act.poslist);
        testlist(listaactiva);
    }

    /**
     * Wraps below 0 to the last list: poslist 0 with 5 lists becomes 4.
     */
    public void antlist() {
        gp.act.poslist--;
        if (gp.act.poslist < 0) {
            gp.act.poslist = gp.act.listas.size() - 1;
        }
        listaactiva = gp.act.listas.get(gp.act.poslist);
        testlist(listaactiva);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals("btauto")) {
            showstate();
        }
        if (v.getTag().equals("btaltnext")) {
            nextlist();
            showstate();
        }
        if (v.getTag().equals("btaltant")) {
            antlist();
            showstate();
        }

    }

    public void showstate() {
        if (gp.act.listas != null) {
            btauto.setText(" PLAYLIST " + gp.act.poslist + "/" + totallist + "  ");
        }
    }

    public void stop() {
        if (controlChanels != null) {
            controlChanels.stop();
        }
    }

    /**
     * Loads the stored channels for the given server and handles them like any other result,
     * including moving on when none exist.
     */
    public void onchannelsserver(Servers server) {
        canales = gp.act.apk.analitics.getcanalesserver(server);
        onchannels(canales);
    }
}
