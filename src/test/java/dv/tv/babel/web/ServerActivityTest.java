package dv.tv.babel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dv.tv.babel.BabelApp;
import dv.tv.babel.Local;
import dv.tv.babel.R;
import dv.tv.babel.stage.StageActivity;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.tv.DvPlayerVitNeo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {
    private final BabelApp apk = (BabelApp) RuntimeEnvironment.getApplication();
    private final PageFont page = new PageFont();
    private Local web;

    @Before
    public void serve() throws Exception {
        web = new Local();
        web.pages.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,ES: Uno\n" + web.url("/live/1.m3u8") + "\n#EXTINF:-1,Dos\n" + web.url("/dead.m3u8") + "\n");
        web.pages.put("/live/1.m3u8", "#EXTM3U");
        page.setName("ES");
        page.setLink(web.url("/page"));
    }

    @After
    public void close() {
        web.stop();
        apk.analitics.close();
    }

    private void server(String link, int estado) {
        Servers srv = new Servers();
        srv.setTitulo("t" + estado);
        srv.setLink(link);
        srv.setCategoria("ES");
        apk.analitics.updateserver(srv);
        srv = apk.analitics.getServers().get(apk.analitics.getServers().size() - 1);
        srv.setEstado(estado);
        apk.analitics.updateinfoserver(srv);
    }

    private ServerActivity open() {
        return Robolectric.buildActivity(ServerActivity.class, new Intent().putExtra("page", page)).setup().get();
    }

    @Test
    public void listsThePageServersColouredByStateAndOpensThePlayer() {
        server(web.url("/a.m3u"), 0);
        server(web.url("/b.m3u"), -1);
        ServerActivity act = open();
        assertEquals("ES", ((TextView) act.findViewById(R.id.txtAbSubTitulo)).getText().toString());
        ListView list = act.findViewById(R.id.webitemlist);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.statechgr);
        Local.waitFor(() -> icon.getDrawable() != null);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.txpagetit);
        assertEquals(act.getColor(R.color.colortest), row.getCurrentTextColor());
        row = list.getAdapter().getView(1, null, list).findViewById(R.id.txpagetit);
        assertEquals(act.getColor(R.color.colorfail), row.getCurrentTextColor());

        server(web.url("/c.m3u"), 0);
        apk.update();
        Local.waitFor(() -> list.getAdapter().getCount() == 3);

        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(DvPlayerVitNeo.class.getName(), play.getComponent().getClassName());
        assertEquals(1, apk.posSection);
    }

    @Test
    public void aListSavedBeforeItsServersArriveFillsOnResume() {
        ActivityController<ServerActivity> controller = Robolectric.buildActivity(ServerActivity.class,
                new Intent().putExtra("page", page)).setup();
        controller.saveInstanceState(new Bundle());
        server(web.url("/a.m3u"), 0);
        controller.pause().resume();
        ListView list = controller.get().findViewById(R.id.webitemlist);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void scanStoresWorkingChannelsAndExportsThePlaylist() throws Exception {
        server(web.url("/a.m3u"), 0);
        server(web.url("/b.m3u"), 0);
        ServerActivity list = open();
        list.findViewById(R.id.btscan).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(DownAct.class.getName(), scan.getComponent().getClassName());

        ActivityController<DownAct> controller = Robolectric.buildActivity(DownAct.class, scan).setup();
        DownAct down = controller.get();
        Local.waitFor(() -> apk.analitics.getServers().stream().noneMatch(s -> s.getEstado() == 0));
        ArrayList<Servers> stored = apk.analitics.getServersbyCat("ES");
        assertEquals(1, stored.get(0).getEstado());
        assertEquals(2, stored.get(0).getCanales());
        assertEquals(-1, stored.get(1).getEstado());
        ArrayList<Canal> canales = apk.analitics.getcanales();
        assertEquals(1, canales.size());
        Local.waitFor(() -> ((TextView) down.findViewById(R.id.txtotalchannels)).getText().toString().startsWith("2 "));

        down.findViewById(R.id.btexlist).performClick();
        assertTrue(ShadowToast.showedCustomToast("1 CHANNELS FOR PLAYLIST", R.id.txtMensaje));
        File file = new File(Environment.getExternalStorageDirectory(), "babeltv/ESLIST.m3u8");
        Local.waitFor(() -> ShadowToast.showedCustomToast("PLAYLIST GENERATE IN BABELTV FOLDER", R.id.txtMensaje));
        assertEquals("#EXTM3U\n\n#EXTINF:-1,ES: Uno \n" + web.url("/live/1.m3u8") + "\n",
                new String(Files.readAllBytes(file.toPath())));

        controller.pause().stop().destroy();
        assertEquals(ServerActivity.class.getName(), shadowOf(down).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuSharesTheLinkAndResetClearsTheStore() {
        server(web.url("/a.m3u"), 0);
        Canal canal = new Canal();
        canal.setNombre("Uno");
        canal.setLink(web.url("/live/1.m3u8"));
        apk.analitics.updateChannel(canal);
        ServerActivity act = open();
        shadowOf(act).clickMenuItem(R.id.action_settings);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(act.urlapk, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(act).clickMenuItem(R.id.action_reset);
        assertTrue(apk.analitics.getServers().isEmpty());
        assertTrue(apk.analitics.getcanales().isEmpty());
        assertEquals(StageActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
