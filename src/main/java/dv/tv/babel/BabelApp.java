/*
 * Holds process-wide state and starts shared services when the process is created. onCreate gives
 * WebView its own data directory in secondary processes, builds the Analitics instance, writes
 * fixed preference values, starts Flurry, loads the title font and registers MyScheduleReceiver.
 * Activities reach this object through getApplication(): BaseActivity stores itself in stageBase
 * and forwards counter(). update() and onloadservers() both send the "babel.updates" broadcast,
 * which each live BaseActivity turns into a call to its update() hook.
 */
package dv.tv.babel;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;

import dv.tv.babel.base.Aviso;
import dv.tv.babel.base.BaseActivity;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.upserv.Analitics;
import dv.tv.babel.upserv.Serviup;

import java.util.ArrayList;

public class BabelApp extends Application {
    public static final String TAG = "Babel";
    public ArrayList<Canal> canalesok;
    public Typeface mifont, mifontit;
    public int posSection;
    public PageFont section;
    public Analitics analitics;
    public static int counter;
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    public void isaccount(){

    }
    public void isphoneread(){

    }
    public void update(){
        tolog("apk update from SERVIUP");
        Intent intent = new Intent();
        intent.setAction("babel.updates");
        sendBroadcast(intent);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        counter = 0;
        // From Android P, a process other than the main one must give WebView a distinct data
        // directory suffix before any WebView is created there. The main process, whose name
        // equals the package name, keeps the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        analitics = new Analitics(this);
        analitics.deleteservers();
        // Both keys are overwritten with the same fixed strings on every start, in a private
        // preferences file. apply() writes them asynchronously, so the edit does not block
        // startup.
        SharedPreferences prefs = this.getSharedPreferences("Activity_HistoryItem", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("IABConsent_SubjectToGDPR", "0");
        editor.putString("IABConsent_ConsentString", "1");
        editor.apply();

        // A session resumed within 10000 ms (10 s) of leaving the app continues instead of
        // starting a new one. build() has to run before onStartSession.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE)
                .build(this, FLURRY_API_KEY);

        FlurryAgent.onStartSession(this);

        mifont = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Heavy.ttf");

        // Registered on the application context, so the receiver lives as long as the process and
        // is never unregistered. Screen on and off broadcasts are delivered only to receivers
        // registered in code like this.
        final MyScheduleReceiver rcr = new MyScheduleReceiver();
        IntentFilter iff = new IntentFilter();
        iff.addAction("init");
        iff.addAction(Intent.ACTION_POWER_CONNECTED);
        iff.addAction(Intent.ACTION_POWER_DISCONNECTED);
        iff.addAction("android.intent.action.ACTION_BATTERY_LOW");
        iff.addAction("android.intent.action.ACTION_BATTERY_OKAY");
        iff.addAction(Intent.ACTION_SCREEN_OFF);
        iff.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(rcr, iff);
    }

    /**
     * Matches the current pid against the running app processes and returns that entry's name.
     * Returns null for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Re-reads the list from analitics on each call and caches it in canalesok, so the field is
     * only as fresh as the last call.
     */
    public ArrayList<Canal> getCanalesok() {
        canalesok = analitics.getcanalesOK();
        return canalesok;
    }

    public void tolog(String s) {
        Log.d(TAG, "APK " + s);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public Analitics getAnalitics() {
        return analitics;
    }

    public void counter() {
        counter++;
    }

    /**
     * Sends the same "babel.updates" broadcast as update(), so open BaseActivity screens run their
     * update() hook after the toast.
     */
    public void onloadservers() {
        showmsg("SERVERS OK");
        Intent intent = new Intent();
        intent.setAction("babel.updates");
        sendBroadcast(intent);
    }

    public void showmsg(String s) {
        new Aviso(this, s, 10000);
    }

    /**
     * Set by BaseActivity.onCreate, so it holds the most recently created activity; it is never
     * cleared when that activity finishes.
     */
    public BaseActivity stageBase;

    public void setBaseact(BaseActivity b) {
        stageBase = b;
    }

    /**
     * From Android O, the started service has to call startForeground promptly or the system stops
     * it; older versions use a plain startService.
     */
    public void initupservice() {
        Intent intent = new Intent(this, Serviup.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent);
        } else {
            this.startService(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void initapk() {
    }

    public void setSection(PageFont selsection) {
        section = selsection;

    }

    public void setSectionpos(int sec) {
        posSection = sec;
    }
}
