/*
 * Runs the web player activity on playlists served by Local. The player loads each channel into a
 * WebView, and the page reports back through the JavaScript interface babel. Its onerror and
 * onplaying calls drive retries, moves and channel states. open() builds the three extras the
 * activity reads, and shown() recovers the loaded page text whichever encoding was used.
 */
package dv.tv.babel.tv.webplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import dv.tv.babel.BabelApp;
import dv.tv.babel.Local;
import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DvPlayerWebTest {
    private final BabelApp apk = (BabelApp) RuntimeEnvironment.getApplication();
    private Local web;

    @After
    public void close() {
        web.stop();
        apk.analitics.close();
    }

    /**
     * Opens the web player on the given playlist addresses, starting at the first.
     */
    private DvPlayerWeb open(String... urls) {
        ArrayList<PageFont> lists = new ArrayList<>();
        for (String url : urls) {
            PageFont page = new PageFont();
            page.setName(url);
            lists.add(page);
        }
        // The playlist list, the start index and the current playlist all travel as extras, and
        // each PageFont name holds a playlist address.
        Intent intent = new Intent().putExtra("canales", lists).putExtra("canalpos", 0).putExtra("canal", lists.get(0));
        return Robolectric.buildActivity(DvPlayerWeb.class, intent).setup().get();
    }

    /**
     * The page as the WebView reads it: text that is not base64 is taken as a URL, its escapes
     * decoded and a '#' ending it.
     */
    private static String shown(WebView view) {
        ShadowWebView.LoadData load = shadowOf(view).getLastLoadData();
        return "base64".equals(load.encoding) ? new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(load.data.split("#")[0]);
    }

    @Test
    public void loadsThePlaylistPlaysInTheWebViewAndMovesOnFromAFailedChannel() throws Exception {
        web = new Local();
        // The second link keeps a literal %2C, so the check below holds only if that escape
        // survives into the loaded page.
        web.pages.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,Uno\n" + web.url("/1.m3u8") + "\n#EXTINF:-1,Dos\n" + web.url("/2%2C.m3u8") + "\n");
        web.pages.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,Tres\n" + web.url("/3.m3u8") + "\n");
        DvPlayerWeb player = open(web.url("/a.m3u"), web.url("/b.m3u"));
        WebView view = player.findViewById(R.id.wplayer);
        Local.waitFor(() -> shadowOf(view).getLastLoadData() != null);
        assertTrue(shown(view).contains(web.url("/1.m3u8")));
        assertEquals(2, apk.analitics.getcanales().size());

        WebPlayer page = (WebPlayer) shadowOf(view).getJavascriptInterface("babel");
        // One error retries the same channel, and a second error moves to the next one.
        page.onerror();
        assertTrue(shown(view).contains(web.url("/1.m3u8")));
        page.onerror();
        assertTrue(shown(view).contains(web.url("/2%2C.m3u8")));
        page.onplaying();
        player.findViewById(R.id.btcanales).performClick();
        GridView grid = player.findViewById(R.id.gridchtv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The failed channel is marked -1, and the one reported as playing is marked 2.
        assertEquals(-1, ((Canal) grid.getAdapter().getItem(0)).getEstado());
        assertEquals(2, ((Canal) grid.getAdapter().getItem(1)).getEstado());
        player.findViewById(R.id.btantsect).performClick();
        assertTrue(shown(view).contains(web.url("/1.m3u8")));
        // Two more errors on the first channel must leave Error in the info text.
        page.onerror();
        page.onerror();
        assertEquals("Error", ((TextView) player.findViewById(R.id.txinfoop)).getText().toString());
        grid.performItemClick(null, 1, 1);
        assertEquals("1/1", ((Button) player.findViewById(R.id.btcanales)).getText().toString());

        // btaltnext moves to the next playlist, /b.m3u, so its channel loads and poslist becomes
        // 1.
        player.findViewById(R.id.btaltnext).performClick();
        Local.waitFor(() -> shown(view).contains(web.url("/3.m3u8")));
        assertEquals(1, player.poslist);
    }

    @Test
    public void withNoChannelsTheButtonsDoNothing() throws Exception {
        web = new Local();
        // /none.m3u is not served, so there are no channels and none of the three buttons may load
        // a page.
        DvPlayerWeb player = open(web.url("/none.m3u"));
        for (int id : new int[]{R.id.btnextsect, R.id.btantsect, R.id.btcanales}) player.findViewById(id).performClick();
        assertNull(shadowOf((WebView) player.findViewById(R.id.wplayer)).getLastLoadData());
    }
}
