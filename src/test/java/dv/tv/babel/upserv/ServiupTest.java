package dv.tv.babel.upserv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import dv.tv.babel.BabelApp;
import dv.tv.babel.Local;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dv.tv.babel.sys.ent", shadows = LocalMenupage.class)
public class ServiupTest {
    private final BabelApp apk = (BabelApp) RuntimeEnvironment.getApplication();
    private Local web;

    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void serve() throws Exception {
        web = new Local();
        web.pages.put("/blog", "<html><body><p>Lists: " + web.url("/l1.m3u") + ", " + web.url("/l2.m3u") + "</p></body></html>");
        web.pages.put("/paragraph", "<html><body><div class='entry-content'><p>Playlist " + web.url("/l3.m3u")
                + " new</p><div>Updated 12.05." + year + "</div><p>" + web.url("/l4.m3u") + " old</p></div></body></html>");
        web.pages.put("/ko.php", "<html><body><div class='entry-content'><div>Playlist 12.05." + year + " " + web.url("/l5.m3u")
                + " " + web.url("/l6.m3u") + "</div></div></body></html>");
        String list = "#EXTM3U\n#EXTINF:-1,ES: Uno\n" + web.url("/live/1.m3u8") + "\n#EXTINF:-1,Dos\n" + web.url("/dead.m3u8") + "\n";
        for (int i = 1; i <= 6; i++) web.pages.put("/l" + i + ".m3u", list);
        web.pages.put("/live/1.m3u8", "#EXTM3U");
        LocalMenupage.pages.clear();
        LocalMenupage.add("BLOG", web.url("/blog"), 1);
        LocalMenupage.add("PARA", web.url("/paragraph"), 0);
        LocalMenupage.add("DATED", web.url("/ko.php"), 0);
    }

    @After
    public void close() {
        web.stop();
        apk.analitics.close();
    }

    @Test
    public void updateStoresEachPageServersAndProbedChannels() {
        Serviup service = Robolectric.buildService(Serviup.class, new Intent()).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Local.waitFor(() -> {
            ArrayList<Servers> all = apk.analitics.getServers();
            return all.size() == 6 && all.stream().allMatch(s -> s.getEstado() == 1);
        });
        Map<String, String> titles = new HashMap<>();
        for (Servers s : apk.analitics.getServers()) {
            titles.put(s.getLink(), s.getCategoria() + "|" + s.getTitulo());
            assertEquals(2, s.getCanales());
        }
        assertEquals("BLOG|BLOG", titles.get(web.url("/l2.m3u")));
        assertTrue(titles.get(web.url("/l3.m3u")).startsWith("PARA|PARA 0 "));
        assertEquals("PARA|PARA 0 Updated 12.05." + year, titles.get(web.url("/l4.m3u")));
        assertEquals("DATED|DATED1", titles.get(web.url("/l6.m3u")));
        ArrayList<Canal> ok = apk.analitics.getcanalesOK();
        assertEquals(6, ok.size());
        assertEquals("ES", ok.get(0).getInfo());
        assertEquals(12, apk.analitics.getcanales().size());
        assertTrue(apk.analitics.getTimeUpdate("update", "update") >= 0);
        assertTrue(shadowOf(apk).getBroadcastIntents().stream().anyMatch(i -> "babel.updates".equals(i.getAction())));
    }

    @Test
    public void listsOlderThanADayAreCleared() {
        Servers srv = new Servers();
        srv.setLink(web.url("/l1.m3u"));
        apk.analitics.updateserver(srv);
        ContentValues old = new ContentValues();
        old.put("clase", "update");
        old.put("categoria", "update");
        old.put("fecha", "2000-01-01 00:00:00");
        apk.analitics.db.insert("updates", null, old);
        Robolectric.buildService(Serviup.class).create();
        assertTrue(apk.analitics.getServers().isEmpty());
    }
}
