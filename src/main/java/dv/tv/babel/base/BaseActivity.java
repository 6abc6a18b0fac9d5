/*
 * Base screen for the app's activities. onCreate registers a receiver for "babel.updates",
 * classifies the screen size, stores itself in BabelApp and takes a full wake lock that finish()
 * releases. Subclasses override update(), call gesbar() before settitle(), and may call
 * publanding(). The options menu either shares a link or resets stored data and restarts
 * StageActivity.
 */
package dv.tv.babel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.ap.ApSmartWall;

import dv.tv.babel.BabelApp;
import dv.tv.babel.R;
import dv.tv.babel.stage.StageActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it; each onCreate overwrites it with the same Application
     * object.
     */
    public static BabelApp apk;
    protected PowerManager.WakeLock wakelock;
    private Toolbar toolbar;
    public static boolean isexit;
    MyReceiver receiver;
    public String urlapk="http://downloads.example/app/";
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            update();
        }



    }
    /**
     * Empty hook, run on the main thread whenever "babel.updates" arrives while this activity's
     * receiver is registered.
     */
    public void update(){

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDetachedFromWindow, so the two calls must stay
        // paired for each instance.
        IntentFilter intfl=new IntentFilter("babel.updates");
        receiver=new MyReceiver() ;
        registerReceiver(receiver, intfl);
        final PowerManager pw = (PowerManager) getSystemService(Context.POWER_SERVICE);
        deterScreenSize();
        apk = (BabelApp) getApplication();
        apk.setBaseact(this);
        try {
            // Keeps the screen and CPU on while the activity lives. A failure here is swallowed
            // and leaves wakelock null, which the try in finish() absorbs.
            wakelock = pw.newWakeLock(PowerManager.FULL_WAKE_LOCK, "babelwak");
            wakelock.acquire();
        } catch (Exception e){

        }


    }

    /**
     * Needs a layout with an appbar toolbar, and must run before settitle(), which uses the
     * toolbar field set here.
     */
    public void gesbar() {
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);

    }

    /**
     * Writes the title to both the toolbar and the txtAbSubTitulo view, which must exist in the
     * current layout.
     */
    public void settitle(String s) {
        toolbar.setTitle(s);
        TextView tvapp = findViewById(R.id.txtAbSubTitulo);
        tvapp.setText(s);

    }

    @Override
    public void finish() {
        try {
            wakelock.release();
        } catch (Exception e){

        }
        super.finish();
    }



    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    public void counter() {
        apk.counter();
    }

    public void tolog(String s) {
        Log.d(BabelApp.TAG, getLocalClassName() + " " + s);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Both EXTRA_TEXT puts use the same key, so the later urlapk value replaces the slogan
            // and only the link is shared.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "BABEL IPTV");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "THE BEST IPTV PLAYLIST");
            shareIntent.putExtra(Intent.EXTRA_TEXT, urlapk);
            startActivity(Intent.createChooser(shareIntent, "Share"));

            return true;
        }
        // Clears three Analitics stores, sets the static isexit flag and relaunches StageActivity.
        // CLEAR_TASK removes every existing activity in the task, and this branch then falls
        // through to the superclass call.
        if (id == R.id.action_reset) {
            apk.analitics.deletechannelsall();
            apk.analitics.delupdates();
            apk.analitics.deleteservers();
             apk.showmsg(" RESET OK");
            apk.initapk();
            isexit=true;
            Intent i = new Intent(this, StageActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }


        return super.onOptionsItemSelected(item);
    }

    private boolean istv;

    /**
     * Large and extra-large screen buckets count as TV; normal, small and undefined buckets do
     * not.
     */
    public void deterScreenSize() {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            istv = true;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            istv = false;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            istv = false;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            istv = true;
        } else {
            istv = false;
        }
    }

    /**
     * On non-TV screens, loads an ad wall and shows it as soon as onLoaded fires; failures are
     * only logged. istv is meaningful only after onCreate has run deterScreenSize().
     */
    public void publanding(){
        if (!istv) {
            ApSmartWall s2s = new ApSmartWall(this);
            s2s.setEventsListener(new ApEventsListener() {
                @Override
                public void onOpened() {
                }
                @Override
                public void onClosed() {
                }
                @Override
                public void onFailed(String error) {
                    tolog(" ------------------fail mobday " + error);
                }

                @Override
                public void onLoaded(ApPreparedAd pad) {
                    pad.show();
                }

                @Override
                public void onClicked() {
                }

                @Override
                public void onLeaveApplication() {

                }
            });
            s2s.load();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }
}
