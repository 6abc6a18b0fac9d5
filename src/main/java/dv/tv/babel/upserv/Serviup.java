/*
 * Foreground service that refreshes the stored server and channel lists. onCreate stores the
 * application in the static apk field, clears the stored lists when the recorded update value
 * exceeds 24 whole hours, and posts the foreground notification. Each start command runs
 * DownTotalServers, and when that finishes, onloadservers loads the saved servers, starts
 * DownChannel on them and records a new update.
 */
package dv.tv.babel.upserv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import dv.tv.babel.BabelApp;
import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Servers;

import java.util.ArrayList;

public class Serviup extends Service {
    private static final String ANDROID_CHANNEL_ID = "updatetv";
    public  ArrayList<Servers> servers;
    /**
     * Static so both tasks can reach the application and its analitics, and set only in onCreate.
     */
    public static BabelApp apk;
    DownChannel downch;
    DownTotalServers down;

    @Override
    public void onCreate() {
        super.onCreate();
        apk = (BabelApp) getApplicationContext();
        Long time = apk.analitics.getTimeUpdate("update","update");
        if(time != null ){
            tolog("ULTIMO USO "+  time );
            // Uses integer division, so 90,000,000 ms gives 90,000 s, 1,500 min and 25 h, which
            // clears the lists, while 86,400,000 ms gives exactly 24 and keeps them.
            int minseg=(int) (time/1000);
            tolog("ULTIMO USO s"+  minseg );
            int minu=minseg /60;
            tolog("ULTIMO USO m"+  minu );

            int horas=minu/60;
            tolog("ULTIMO USO ho"+  horas );

            // stored lists older than a day are dropped
            if(horas > 24){
                apk.analitics.deleteservers();
                apk.analitics.deletechannelsall();

            }
        }
        // API 26 and later need a notification channel before startForeground, and older versions
        // use the compat builder without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel mChannel = new NotificationChannel(ANDROID_CHANNEL_ID, " TV ",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("UPDATE IPTV SERVICE");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(this, ANDROID_CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("uptv")
                    .setAutoCancel(true)
                    .build();
            startForeground(1, notification);
        } else {
            Notification notif = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name)).setContentText("uptv")
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .build();
            startForeground(1, notif);
        }
       tolog("INIT SERVIUP");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        tolog("Start SERVIUP");
        // Each start creates a new task and replaces the reference to any earlier one, so
        // onDestroy cancels only the latest.
        down  = new DownTotalServers(this);
        down.execute();
        // If the process is killed, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    /**
     * Called from DownTotalServers.onPostExecute. servers must be loaded before DownChannel
     * starts, because that task iterates this list. The new update is recorded when channel
     * testing starts, not when it ends.
     */
    public void onloadservers(){
        servers =apk.analitics.getServers();
        apk.onloadservers();
        downch = new DownChannel(this);
        downch.execute();
         tolog("END SERVIUP");
        apk.analitics.nuevoupdate("update","update");
}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        // Only the channel task is cancelled here.
        if(downch != null)
            downch.cancel();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        tolog("serviup destroy");
        // Both tasks end with the service.
        if(down != null)
            down.cancel(true);
        if(downch != null)
            downch.cancel();
        super.onDestroy();
    }

    public void tolog(String text) {
        Log.d("Babel","Serviup "+text);
    }

    public void update() {
        apk.update();
    }
}
