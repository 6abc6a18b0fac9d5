/*
 * Robolectric tests of the application object. Its onCreate is expected to clear saved servers,
 * write two consent preferences, build the font and register MyScheduleReceiver. Its showmsg is
 * expected to show a custom toast, and the receiver is expected to read the network type on each
 * broadcast. All tests share the single Robolectric application and the receiver's static fields,
 * so each test ends by closing the analitics store and clearing MyScheduleReceiver.apk.
 */
package dv.tv.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import dv.tv.babel.sys.ent.Servers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BabelAppTest {
    private final BabelApp apk = (BabelApp) RuntimeEnvironment.getApplication();

    @After
    public void close() {
        apk.analitics.close();
        MyScheduleReceiver.apk = null;
    }

    @Test
    public void startClearsServersWritesConsentAndRegistersTheReceiver() {
        Servers srv = new Servers();
        srv.setLink("http://127.0.0.1/a.m3u");
        // A server saved before the restart is what proves that onCreate empties the server list.
        apk.analitics.updateserver(srv);
        apk.analitics.close();
        apk.onCreate();
        assertTrue(apk.analitics.getServers().isEmpty());
        SharedPreferences prefs = apk.getSharedPreferences("Activity_HistoryItem", Context.MODE_PRIVATE);
        assertEquals("0", prefs.getString("IABConsent_SubjectToGDPR", null));
        assertEquals("1", prefs.getString("IABConsent_ConsentString", null));
        assertNotNull(apk.mifont);
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(apk).getRegisteredReceivers()) {
            // The |= keeps a match once one is found, and a single filter must hold all three
            // actions for it to count.
            registered |= w.broadcastReceiver instanceof MyScheduleReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)
                    && w.intentFilter.hasAction("init") && w.intentFilter.hasAction(Intent.ACTION_POWER_CONNECTED);
        }
        assertTrue(registered);
    }

    @Test
    public void showmsgShowsTheAvisoLayout() {
        apk.showmsg("SERVERS OK");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txtMensaje);
        assertEquals("SERVERS OK", text.getText().toString());
    }

    @Test
    public void eachBroadcastReadsTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) apk.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // The flag is reset to false first, so a true value afterwards can only come from the
        // broadcast; an Ethernet network is expected to count as WiFi.
        MyScheduleReceiver.isWiFi = false;
        apk.sendBroadcast(new Intent("init"));
        // Broadcasts are delivered on the main looper, so the looper is run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(apk, MyScheduleReceiver.apk);
        assertTrue(MyScheduleReceiver.isWiFi);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A second broadcast of another action, with a mobile network active, must turn the flag
        // back to false, so the network type is read again on each delivery.
        apk.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MyScheduleReceiver.isWiFi);
    }
}
