/*
 * Logs the action of each broadcast it receives and re-checks connectivity. It records in the
 * static isWiFi whether the active network is anything other than mobile data.
 */
package dv.tv.babel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class MyScheduleReceiver extends BroadcastReceiver {
    static boolean isWiFi;
    public static BabelApp apk;

    @Override
    public void onReceive(Context context, Intent intent) {
        tolog(" action " + intent.getAction());
        // apk is static and set by the first broadcast in a process. Every broadcast checks
        // connectivity again.
        if (apk == null) {
            apk = (BabelApp) context.getApplicationContext();
        }
        checkconnect();

    }

    private void checkconnect() {
        if (apk != null) {
            ConnectivityManager cm = (ConnectivityManager) apk.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // isconnected only feeds the log. The branch below needs a network that is both
            // connected and available, not merely connecting.
            boolean isconnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            tolog("is conected? " + isconnected);
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {

                // TYPE_WIFI and TYPE_VPN set true, TYPE_MOBILE (0) sets false, and any other
                // positive type also sets true. When no network is connected, isWiFi keeps the
                // value from the previous broadcast.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWiFi = true;
                }
                if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    isWiFi = true;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isWiFi = false;
                } else if (activeNetwork.getType() > 0) {
                    isWiFi = true;
                }
                tolog("is wifi? " + isWiFi);

            } else {

                tolog("not info wifi " + isWiFi);
            }
        }
    }

    public void tolog(String s) {
        Log.d(BabelApp.TAG, "BR init  " + s);
    }
}
