/*
 * Plays channels in the native player activity against the loopback server, and checks the state
 * it leaves in the store, the keys and buttons, search, capture and recording. Each test sets
 * section ES with two servers. The first, /a.m3u, lists three channels: a live .ts, a dead .m3u8
 * that answers 404 and a working .m3u8. The second, /b.m3u, is never served. play() starts the
 * activity and waits until the section control has a channel list that is live, and captures and
 * recordings land in the babeltv folder of external storage.
 */
package dv.tv.babel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import dv.tv.babel.BabelApp;
import dv.tv.babel.Local;
import dv.tv.babel.R;
import dv.tv.babel.SearchActivity;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.tv.controls.ControlSection;
import dv.tv.babel.tv.controls.PlayerVitNeo;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode makes Robolectric draw real pixels, so a captured frame encodes to a
 * non-empty JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DvPlayerVitNeoTest {
    private final BabelApp apk = (BabelApp) RuntimeEnvironment.getApplication();
    private final File babeltv = new File(Environment.getExternalStorageDirectory(), "babeltv");
    private Local web;

    @Before
    public void serve() throws Exception {
        web = new Local();
        web.pages.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,ES: Uno\n" + web.url("/live/1.ts") + "\n#EXTINF:-1,Dos\n"
                + web.url("/dead.m3u8") + "\n#EXTINF:-1,Tres\n" + web.url("/live/3.m3u8") + "\n");
        web.pages.put("/live/1.ts", "ts");
        web.pages.put("/live/3.m3u8", "#EXTM3U");
        PageFont page = new PageFont();
        page.setName("ES");
        apk.setSection(page);
        apk.setSectionpos(0);
        for (String path : new String[]{"/a.m3u", "/b.m3u"}) {
            Servers srv = new Servers();
            srv.setTitulo(path);
            srv.setLink(web.url(path));
            srv.setCategoria("ES");
            apk.analitics.updateserver(srv);
        }
    }

    @After
    public void close() {
        web.stop();
        apk.analitics.close();
    }

    private ControlSection section(DvPlayerVitNeo player) {
        return player.gesplayer.controlsection;
    }

    private DvPlayerVitNeo play() {
        DvPlayerVitNeo player = Robolectric.buildActivity(DvPlayerVitNeo.class).setup().get();
        // Both checks are needed: controlChanels stays null until channels are listed, and
        // ischlive waits for a channel to go live.
        Local.waitFor(() -> section(player).controlChanels != null && section(player).controlChanels.ischlive);
        return player;
    }

    @Test
    public void testsTheServerThenPlaysAWorkingChannel() {
        DvPlayerVitNeo player = play();
        ArrayList<Canal> canales = section(player).canales;
        // Only two of the three playlist channels are listed, and ES: Uno is renamed Uno-ES and
        // marked 2.
        assertEquals(2, canales.size());
        assertEquals("Uno-ES", canales.get(0).getNombre().trim());
        assertEquals(2, canales.get(0).getEstado());
        Servers srv = apk.analitics.getServersbyCat("ES").get(0);
        // A passing test is saved on the server row as state 1 and lista 1.
        assertEquals(1, srv.getEstado());
        assertEquals("1", srv.getLista());
        GridView grid = player.findViewById(R.id.gridchtv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        TextView cell = (TextView) grid.getAdapter().getView(0, null, grid);
        // A working channel's cell uses the colorokfav colour.
        assertEquals(player.getColor(R.color.colorokfav), cell.getCurrentTextColor());
        PlayerVitNeo vit = section(player).controlChanels.playervit;
        // After fast-forward and an error, playback must resume at 5000 rather than from the
        // start.
        vit.ff();
        vit.onError(vit.mediaplayer, 1, 0);
        Local.waitFor(() -> vit.mediaplayer.isPlaying());
        assertEquals(5000, vit.getposition());

        // Right moves the selection in the channel control to the second channel, while btantsect
        // takes the player itself back to the first.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertSame(canales.get(1), section(player).controlChanels.canalactivo);
        player.findViewById(R.id.btantsect).performClick();
        assertSame(canales.get(0), player.canalactivo);

        // Channel-up switches to the next server, /b.m3u, so poslist becomes 1.
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals(1, player.poslist);
        player.findViewById(R.id.btcap).performClick();
        player.onKeyDown(KeyEvent.KEYCODE_PROG_YELLOW, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_YELLOW));
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ToggleButton rec = player.findViewById(R.id.btrec);
        // The record toggle must not stay checked here.
        rec.performClick();
        assertFalse(rec.isChecked());
        // The test waits for the player to be back on server 0 with a channel control in place.
        Local.waitFor(() -> player.poslist == 0 && section(player).controlChanels != null);
        Canal playing = player.canalactivo;
        // Channel-down followed by left must leave the same channel playing.
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertSame(playing, player.canalactivo);
        Local.waitFor(() -> player.poslist == 0 && section(player).controlChanels != null);
        // The first back press hides the controls, and only the second finishes the activity.
        player.onBackPressed();
        assertEquals(View.GONE, player.findViewById(R.id.controlstv).getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aDeadChannelIsMarkedFailedAndThePlayerMovesOn() {
        // Two channels are saved for server a before playing, the dead one first; the played
        // channel carries the name set here, so these saved rows are used instead of the playlist
        // names.
        Servers srv = apk.analitics.getServersbyCat("ES").get(0);
        for (String path : new String[]{"/dead.m3u8", "/live/3.m3u8"}) {
            Canal canal = new Canal();
            canal.setNombre(path);
            canal.setLink(web.url(path));
            canal.setServer(srv.getId());
            canal.setCategoriainfo("ES");
            apk.analitics.updateChannel(canal);
        }
        DvPlayerVitNeo player = play();
        assertEquals("/live/3.m3u8", player.canalactivo.getNombre());
        // The dead channel is marked -1 in the list; in the store, the working one reads 2 and the
        // dead one -1, in that order.
        assertEquals(-1, section(player).canales.get(0).getEstado());
        ArrayList<Canal> stored = apk.analitics.getcanalesserver(srv);
        assertEquals(2, stored.get(0).getEstado());
        assertEquals(-1, stored.get(1).getEstado());
    }

    @Test
    public void searchReplacesTheListAndAnEmptySearchChangesNothing() {
        DvPlayerVitNeo player = play();
        ArrayList<Canal> before = section(player).canales;
        // btbusca opens SearchActivity for a result.
        player.findViewById(R.id.btbusca).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), asked.intent.getComponent().getClassName());

        SearchActivity empty = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        empty.findViewById(R.id.btbuscar).performClick();
        // An empty search cancels, and the player keeps the very same list object.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        shadowOf(player).receiveResult(asked.intent, Activity.RESULT_CANCELED, shadowOf(empty).getResultIntent());
        assertSame(before, section(player).canales);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.etbusca)).setText("tres");
        // The lower-case query tres matches the channel Tres, and the list is replaced by that one
        // match.
        search.findViewById(R.id.btbuscar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(player).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(1, section(player).canales.size());
        assertEquals("Tres", section(player).canales.get(0).getNombre().trim());
    }

    @Test
    public void captureSavesTheFrameAndRecordCopiesTheStream() throws Exception {
        DvPlayerVitNeo player = play();
        String name = player.canalactivo.getNombre();
        // btcap writes the frame as the channel name plus 0.jpg, and PROG_GREEN writes the next
        // index, 1.jpg.
        player.findViewById(R.id.btcap).performClick();
        assertTrue(new File(babeltv, name + "0.jpg").length() > 0);
        player.onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
        assertTrue(new File(babeltv, name + "1.jpg").exists());

        File rec = new File(babeltv, name + ".mp4");
        // Recording must grow the file past 2048 bytes and open more than one new .ts stream
        // beyond this count.
        int probes = web.streams;
        player.findViewById(R.id.btrec).performClick();
        Local.waitFor(() -> rec.length() > 2048 && web.streams > probes + 1);
        player.findViewById(R.id.btrec).performClick();
        int streams = web.streams;
        // No new stream may open in the 500 ms after the toggle is turned off.
        Thread.sleep(500);
        assertEquals(streams, web.streams);
        // AVR_INPUT moves the recording to the name plus 0.mp4; Local streams only zeros, so every
        // copied byte must be 0.
        player.onKeyDown(KeyEvent.KEYCODE_AVR_INPUT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_AVR_INPUT));
        File moved = new File(babeltv, name + "0.mp4");
        assertTrue(moved.length() > 2048);
        for (byte b : Files.readAllBytes(moved.toPath())) assertEquals(0, b);
        player.onKeyDown(KeyEvent.KEYCODE_PROG_RED, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
    }

    @Test
    public void recordingWithNoFolderToWriteReleasesTheToggle() throws Exception {
        // A plain file named babeltv blocks creating the folder, so recording must switch itself
        // off without opening a stream.
        assertTrue(babeltv.createNewFile());
        DvPlayerVitNeo player = play();
        int probes = web.streams;
        ToggleButton rec = player.findViewById(R.id.btrec);
        rec.performClick();
        Local.waitFor(() -> !rec.isChecked());
        // The pause gives any late stream request time to show in the count.
        Thread.sleep(300);
        assertEquals(probes, web.streams);
    }
}
