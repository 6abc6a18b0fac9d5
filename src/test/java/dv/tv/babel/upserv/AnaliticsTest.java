package dv.tv.babel.upserv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import dv.tv.babel.BabelApp;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnaliticsTest {
    private final Analitics store = ((BabelApp) RuntimeEnvironment.getApplication()).analitics;

    @After
    public void close() {
        store.close();
    }

    private Canal canal(String nombre, String link, String info, int response) {
        Canal ca = new Canal();
        ca.setNombre(nombre);
        ca.setLink(link);
        ca.setInfo(info);
        ca.setResponse(response);
        ca.setCategoriainfo("ES");
        store.updateChannel(ca);
        return ca;
    }

    private String names(ArrayList<Canal> canales) {
        StringBuilder b = new StringBuilder();
        for (Canal c : canales) b.append(c.getNombre()).append(';');
        return b.toString();
    }

    @Test
    public void serversAreStoredOncePerLinkEvenWithoutADate() {
        Servers srv = new Servers();
        srv.setTitulo("one");
        srv.setLink("http://h/one.m3u");
        srv.setCategoria("ES");
        store.updateserver(srv);
        srv.setData(new Date());
        srv.setTitulo("again");
        store.updateserver(srv);
        ArrayList<Servers> all = store.getServers();
        assertEquals(1, all.size());
        assertEquals("one", all.get(0).getTitulo());
        assertEquals(0, all.get(0).getEstado());
        assertEquals("0", all.get(0).getLista());
        assertEquals(1, store.getServersbyCat("ES").size());
        Cursor c = store.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('servers','canales','updates','favoritos')", null);
        assertEquals(4, c.getCount());
        c.close();
    }

    @Test
    public void channelRulesDecideWhatIsStoredAndHow() {
        canal("long", "http://h/" + "x".repeat(100), "ES", 200);
        canal("#EXTINF:-1,bad", "http://h/bad", "ES", 200);
        canal("news-es", "http://h/1", null, 200);
        canal("news-es-pt", "http://h/2", null, 404);
        canal("plain", "http://h/3", null, 0);
        canal("radio uno", "http://h/4", "ES", 200);
        canal("radio movie", "http://h/movie/5", "ES", 200);
        canal("best series", "http://h/6", "FR", 200);
        ArrayList<Canal> all = store.getcanales();
        assertEquals(6, all.size());
        Cursor c = store.db.rawQuery("SELECT titulo, idioma, pic, estado FROM canales ORDER BY _id", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('|').append(c.getInt(3)).append(';');
        }
        c.close();
        assertEquals("news-es|ES|tv|1;news-es-pt|PT|tv|0;plain|not|tv|0;radio uno|ES|radio|1;radio movie|ES|movie|1;best series|FR|movie|1;",
                rows.toString());
        assertEquals(4, store.getCanalesbyCat("ES"));
        assertEquals(4, store.getcanalesOK().size());
    }

    @Test
    public void categoryQueriesSelectTheirChannels() {
        canal("ES news", "http://h/1", "ES", 200);
        canal("ES sport", "http://h/2", "ES", 0);
        canal("ES radio", "http://h/3", "ES", 200);
        canal("film", "http://h/movie/4", null, 200);
        canal("adult", "http://h/5", null, 200);
        canal("music hits", "http://h/6", null, 0);
        assertEquals("ES news;ES sport;", names(store.getchannelslist("ES")));
        assertEquals("film;adult;music hits;", names(store.getchannelslist("MORE")));
        assertEquals("film;", names(store.getchannelslist("MOVIES")));
        assertEquals("adult;", names(store.getchannelslist("AD")));
        assertEquals("music hits;", names(store.getchannelslist("MUSIC")));
        assertEquals("ES news;ES radio;ES sport;adult;film;music hits;", names(store.getchannelslist("ALL")));
        assertEquals("ES sport;", names(store.getchannelslist("busca-SPORT")));
        assertEquals("", names(store.getchannelslist("busca-nothing")));

        ArrayList<Canal> off = store.getcanales();
        off.get(0).setestado(-1);
        store.updateinfochannel(off.get(0));
        store.deletechannelsoff();
        assertEquals(5, store.getcanales().size());
    }

    @Test
    public void timeUpdateMeasuresFromTheStoreOpening() {
        assertEquals(0L, (long) store.getTimeUpdate("update", "update"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        ContentValues hour = new ContentValues();
        hour.put("clase", "update");
        hour.put("categoria", "update");
        hour.put("fecha", utc.format(new Date(System.currentTimeMillis() - 3600000)));
        store.db.insert("updates", null, hour);
        long msec = store.getTimeUpdate("update", "update");
        assertTrue(String.valueOf(msec), msec > 3590000 && msec < 3700000);
        store.delupdates();
        hour.put("fecha", utc.format(new Date(System.currentTimeMillis() + 3600000)));
        store.db.insert("updates", null, hour);
        assertEquals(0L, (long) store.getTimeUpdate("update", "update"));
    }
}
