/*
 * Lists the playlist servers of one category page, with a banner and a way to start a scan. The
 * list is always reloaded from apk.analitics by the page name, inside SetAdapter or update(). It
 * is then handed to WebListAdapter, and the loading dialog is dismissed. The scan button or the
 * media play key passes the list to DownAct. Tapping a row opens DvPlayerVitNeo for that server.
 * The banner is created and played in onResume, then paused and released in onPause.
 */
package dv.tv.babel.web;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import dv.tv.babel.R;
import dv.tv.babel.base.BaseActivity;
import dv.tv.babel.pub.ban.BanStage;
import dv.tv.babel.pub.inter.PubEndmob;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.tv.DvPlayerVitNeo;

import java.util.ArrayList;

public class ServerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * This value is read once when the object is built and is only logged.
     */
    int Version = Build.VERSION.SDK_INT;
    ListView webitemlist;
    public ArrayList<PageFont> menu;
    public ArrayList<Servers> servers;
    public PageFont page;
    private ProgressDialog progress;
    WebListAdapter ad;
    private BanStage ban;
    private Button btscan;

    /**
     * Nothing happens when the category has no servers. The task is cleared, so DownAct replaces
     * this activity and later relaunches it through finito.
     */
    private void initscan() {
        servers = apk.analitics.getServersbyCat(page.getName());
        if (servers != null && servers.size() > 0) {
            Intent act = new Intent(ServerActivity.this, DownAct.class);
            act.putExtra("page", page);
            act.putExtra("servers", servers);
            act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(act);
        }
    }

    @Override
    public void update() {
        tolog("Stage update from apk");
        // The adapter's data and notifyDataSetChanged must change on the UI thread, so the reload
        // is posted there. setServers swaps the adapter's list reference.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                servers = apk.analitics.getServersbyCat(page.getName());
                if (ad != null) {
                    ad.setServers(servers);
                    ad.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later lookup uses page.getName(), so this extra must be present.
        page = (PageFont) getIntent().getSerializableExtra("page");
        setContentView(R.layout.activity_server);
        gesbar();
        btscan = findViewById(R.id.btscan);
        btscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolog("click autoscan---------------------");
                initscan();
            }
        });
        settitle(page.getName().toUpperCase());
        webitemlist = findViewById(R.id.webitemlist);
        webitemlist.setOnItemClickListener(this);
        ad = new WebListAdapter(ServerActivity.this);
        // The dialog closes only when SetAdapter finds at least one server. With an empty category
        // it stays on screen.
        progress = new ProgressDialog(this);
        progress.setMessage("FIND PLAYLIST, WAIT...");
        progress.show();
        progress.setContentView(R.layout.custom_progressdialog);
        tolog("init  load ");
        // This is already on the UI thread, so runOnUiThread runs SetAdapter right away.
        runOnUiThread(new SetAdapter(ad));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Servers server = (Servers) parent.getAdapter().getItem(position);
        // The position is stored on apk before the player starts.
        apk.setSectionpos(position);
        loadplayer(server, position);
    }

    private void loadplayer(Servers server, int position) {
        tolog(" VERSION ANDROID " + Build.VERSION.RELEASE);
        tolog(" VERSION ANDROID int" + Version);
        tolog(" VERSION ANDROID int limit" + Build.VERSION_CODES.N);
        // The server travels under "canal", with mode "chserver" and its list position. The task
        // is cleared, so this activity does not stay behind the player.
        Intent act = new Intent(ServerActivity.this, DvPlayerVitNeo.class);
        act.putExtra("modo", "chserver");
        act.putExtra("canal", server);
        act.putExtra("canalpos", position);
        act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(act);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            servers = (ArrayList<Servers>) savedInstanceState.getSerializable("list");
            if (servers != null && servers.size() > 0) {
                // resmenu ignores the restored list and reloads from apk.analitics through
                // SetAdapter. The saved list only decides whether a reload happens.
                resmenu(servers);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        if (webitemlist != null) {
            // The cast requires the list's adapter to be a WebListAdapter. That holds once
            // SetAdapter has set one, and before that getAdapter returns null.
            WebListAdapter shown = (WebListAdapter) webitemlist.getAdapter();
            if (shown != null) {
                out.putSerializable("list", shown.getmenu());
            }
        }
    }

    @Override
    public void tolog(String msg) {
        Log.d("Babel", "ServerACT " + msg);
    }

    private void resmenu(ArrayList<Servers> servers) {
        runOnUiThread(new SetAdapter(ad));
    }

    @Override
    protected void onPause() {
        // The banner is paused before it is stopped. offban sets it to null, so the next onResume
        // builds a new one.
        pauseban();
        offban();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onban must run before playban, because playban does nothing while ban is null.
        onban();
        playban();
        if (ad != null) {
            runOnUiThread(new SetAdapter(ad));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        publanding();

    }

    /**
     * Reloads the servers for the page and, only if there are any, attaches the adapter, fills it,
     * closes the dialog and focuses the list. With no servers the old list stays as it was.
     */
    public class SetAdapter implements Runnable {
        WebListAdapter adapter;

        public SetAdapter(WebListAdapter ad) {
            this.adapter = ad;
        }

        @Override
        public void run() {
            servers = apk.analitics.getServersbyCat(page.getName());
            if (servers != null && servers.size() > 0) {
                if (adapter != null) {
                    tolog("servers in bd " + servers.size());
                    // The adapter is set again on each run, before setmenu, and this resets the
                    // list view.
                    webitemlist.setAdapter(adapter);
                    adapter.setmenu(servers);
                    adapter.notifyDataSetChanged();
                    if (progress != null) {
                        progress.cancel();
                    }
                    webitemlist.requestFocus();
                }
            }
        }
    }

    public void onban() {

        if (ban == null) {
            ban = new BanStage(ServerActivity.this);
        }
    }


    public void offban() {
        if (ban != null) {
            ban.stop();
            ban = null;
        }
    }


    public void pauseban() {
        if (ban != null) {
            ban.pause();
        }
    }

    public void playban() {
        if (ban != null) {
            ban.play();
        }
    }

    public void interload() {
        Intent intent = new Intent(ServerActivity.this, PubEndmob.class);
        // CLEAR_TOP finishes any activities above an existing PubEndmob in the task instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The media play key starts the same scan as the button. Every key still goes on to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                initscan();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
