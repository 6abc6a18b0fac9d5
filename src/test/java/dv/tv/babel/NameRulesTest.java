/*
 * Checks the language code and the name reshaping applied to channel names. It covers the static
 * Utils.getidioma and the two paths that store channels: the native player's server test and the
 * web player. Each entry of NAMES becomes channel i of one playlist served at /list.m3u, with the
 * link /i.ts. stored() maps those paths back to the saved name and info, so results can be looked
 * up by index.
 */
package dv.tv.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.sys.ent.Utils;
import dv.tv.babel.tv.DvPlayerVitNeo;
import dv.tv.babel.tv.webplay.DvPlayerWeb;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NameRulesTest {
    /**
     * The index of each name is the number in its link; for example, PT|Sport is /3.ts.
     */
    private static final String[] NAMES = {"ES: Canal", "[UK] News", "FR_Info", "PT|Sport", "ESPN", "DE-Kanal-DE",
            "Plain", "ES_ES_x", "the uk show", "canal deutsch", "movistar", "eeuu news"};
    private final BabelApp apk = (BabelApp) RuntimeEnvironment.getApplication();
    private Local web;

    @Before
    public void serve() throws Exception {
        web = new Local();
        StringBuilder list = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < NAMES.length; i++) {
            list.append("#EXTINF:-1,").append(NAMES[i]).append('\n').append(web.url("/" + i + ".ts")).append('\n');
            // Local streams a GET on a .ts path whatever the map holds; this entry only lets a
            // HEAD request get a 200.
            web.pages.put("/" + i + ".ts", "ts");
        }
        web.pages.put("/list.m3u", list.toString());
    }

    @After
    public void close() {
        web.stop();
        apk.analitics.close();
    }

    private Map<String, String> stored() {
        Map<String, String> names = new TreeMap<>();
        for (Canal c : apk.analitics.getcanales()) {
            // For example, a link ending /3.ts with name Sport-PT and info PT is stored under
            // /3.ts as Sport-PT|PT.
            names.put(c.getLink().trim().substring(c.getLink().lastIndexOf('/')), c.getNombre().trim() + "|" + c.getInfo());
        }
        return names;
    }

    @Test
    public void languageCodesFollowTheLastMatchingRule() {
        assertEquals("US", Utils.getidioma("ES usa"));
        assertEquals("ES", Utils.getidioma("US mexico"));
        assertEquals("ES", Utils.getidioma("SP:noticias"));
        assertEquals("PT", Utils.getidioma("canal-pt"));
        assertEquals("FR", Utils.getidioma(" FR info"));
        assertEquals("UK", Utils.getidioma("reino de unido"));
        assertEquals("PT", Utils.getidioma("IT brasil"));
        // When no rule matches, the result is null, and a null argument throws rather than
        // returning null.
        assertNull(Utils.getidioma("Mexico"));
        assertThrows(NullPointerException.class, () -> Utils.getidioma(null));
    }

    @Test
    public void playerServerTestMovesTheCountryPrefixToASuffix() {
        PageFont page = new PageFont();
        // Section ES together with a server in categoria ES gives the player a server to test.
        page.setName("ES");
        apk.setSection(page);
        apk.setSectionpos(0);
        Servers srv = new Servers();
        srv.setLink(web.url("/list.m3u"));
        srv.setCategoria("ES");
        apk.analitics.updateserver(srv);
        DvPlayerVitNeo player = Robolectric.buildActivity(DvPlayerVitNeo.class).setup().get();
        // The wait ends when controlChanels is set, and the stored rows are read only after that.
        Local.waitFor(() -> player.gesplayer.controlsection.controlChanels != null);
        Map<String, String> names = stored();
        // Prefixes such as ES: and PT| become a -ES or -PT suffix, a bracketed [UK] is dropped
        // without a suffix, and ES_ES_x keeps only x; only the first eight names are checked here.
        assertEquals("Canal-ES|ES", names.get("/0.ts"));
        assertEquals("News|UK", names.get("/1.ts"));
        assertEquals("Info-FR|FR", names.get("/2.ts"));
        assertEquals("Sport-PT|PT", names.get("/3.ts"));
        assertEquals("ESPN-ES|ES", names.get("/4.ts"));
        assertEquals("Kanal-DE|DE", names.get("/5.ts"));
        assertEquals("Plain|not", names.get("/6.ts"));
        assertEquals("x-ES|ES", names.get("/7.ts"));
    }

    @Test
    public void webServerTestHasItsOwnNameAndLanguageRules() {
        PageFont list = new PageFont();
        list.setName(web.url("/list.m3u"));
        ArrayList<PageFont> lists = new ArrayList<>();
        lists.add(list);
        // The web player takes the playlist address from the page name and stores the channels it
        // reads.
        Robolectric.buildActivity(DvPlayerWeb.class,
                new Intent().putExtra("canales", lists).putExtra("canalpos", 0).putExtra("canal", list)).setup();
        // Waits until one row for each name is stored.
        Local.waitFor(() -> apk.analitics.getcanales().size() == NAMES.length);
        Map<String, String> names = stored();
        assertEquals("Canal-ES|ES", names.get("/0.ts"));
        assertEquals("News|UK", names.get("/1.ts"));
        assertEquals("Kanal-DE|DE", names.get("/5.ts"));
        assertEquals("x-ES|ES", names.get("/7.ts"));
        // Lower-case names keep their text and still get a code from a word inside them; for
        // example, the uk show gives UK.
        assertEquals("the uk show|UK", names.get("/8.ts"));
        assertEquals("canal deutsch|DE", names.get("/9.ts"));
        assertEquals("movistar|ES", names.get("/10.ts"));
        assertEquals("eeuu news|US", names.get("/11.ts"));
    }
}
