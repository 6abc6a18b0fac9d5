/*
 * Checks a server's playlist in the background. It downloads the server link with Jsoup and splits
 * the page text into M3U entries. Each entry becomes a Canal with a normalised name and a
 * language, and its URL is probed with a HEAD request. Only channels answering 200 are kept and
 * reported to analytics. On the UI thread, onPostExecute marks the server working with that
 * channel count, or failed with zero, and hands it back to ControlSection.
 */
package dv.tv.babel.tv.controls;

import android.os.AsyncTask;

import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.sys.ent.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * A raw AsyncTask: doInBackground runs the network work off the UI thread, and onPostExecute runs
 * on it afterwards.
 */
public class ServerTest extends AsyncTask {
    Servers server;
    ControlSection controlSection;

    public ServerTest(Servers server, ControlSection controlSection) {
        this.server = server;
        this.controlSection = controlSection;
        canales = new ArrayList<>();
    }

    /**
     * Filled only from the background thread, and only with channels that answered 200; read in
     * onPostExecute.
     */
    private ArrayList<Canal> canales;

    @Override
    protected Object doInBackground(Object[] params) {
        // Links not starting with "http" are skipped, leaving the list empty, so the server ends
        // with estado -1.
        if(server.getLink().startsWith("http")){
            Document doc = null;
            try {
                // Timeout 40 s. ignoreHttpErrors and ignoreContentType let error pages and
                // plain-text playlists still be parsed instead of throwing.
                doc = Jsoup.connect(server.getLink()).userAgent("Mozilla/5.0 (Windows NT 6.0) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.46 Safari/536.5")
                        .timeout(40 * 1000).ignoreContentType(true).ignoreHttpErrors(true).get();
                // text() joins the body into one line with single spaces, which is why entries are
                // split on the tag and the URL is found by " http" rather than a line break.
                String content = doc.getElementsByTag("body").text();
                content = content.replace("#EXTM3U", "");
                String[] parts = content.split("#EXTINF:-1,");

                for (int i = 0; i < parts.length; i++) {


                    String r = parts[i];
                    // Requiring an index above 0 drops entries with no name, including the leading
                    // text before the first tag. For "ES: Canal 1 http…" the name is "ES: Canal 1"
                    // and the link starts at the h.
                    int saltolinea = r.indexOf(" http");

                    String nombre = null;
                    String link = null;
                    if (saltolinea > 0) {
                        nombre = r.substring(0, saltolinea);

                        nombre = nombre.replace("GeantSat.com>", "");

                        link = r.substring(saltolinea + 1, r.length());
                    }
                    if (nombre != null && link != null) {

                        String idioma = Utils.getidioma(nombre);
                        String name = getname(nombre);

                        Canal canal = new Canal();
                        canal.setNombre(name);
                        // Strips every whitespace character from the link, including the trailing
                        // space left before the next entry.
                        link = link.replaceAll("\\s", "");
                        canal.setLink(link.trim());
                        canal.setInfo(idioma);
                        canal.setServer(server.getId());
                        canal.setCategoriainfo(server.getCategoria());
                        canal.setestado(0);
                        // Runs serially on this background thread, each probe taking up to 5 s to
                        // connect plus 5 s to read.
                        testchannel(canal);
                    }


                }


            } catch (IOException e) {
                e.printStackTrace();


            }






        }



        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The list is created in the constructor, so only the size decides the outcome.
        if (canales != null && canales.size() > 0) {
            server.setEstado(1);
            server.setCanales(canales.size());
        } else {
            server.setEstado(-1);
            server.setCanales(0);
        }
        controlSection.gp.act.apk.analitics.updateinfoserver(server);
        controlSection.onchannelsserver(server);
    }

    /**
     * Checks run in sequence, so a later matching tag replaces an earlier result. Bare checks such
     * as startsWith("DE") accept any name beginning with those letters, even without a separator.
     */
    private String getname(String nombre) {
        String name = nombre;
        //##############################################################################################################################spanish
        if (nombre.startsWith("SP ") || nombre.startsWith("[SP]") || nombre.startsWith("SP ") || nombre.startsWith("SP_") || nombre.startsWith("SP:")) {
            name = parsename(nombre, "SP");
        }

        //##############################################################################################################################spanish
        if (nombre.startsWith("ES") || nombre.startsWith("[ES]") || nombre.startsWith("ES ") || nombre.startsWith("ES_") || nombre.startsWith("ES:")) {
            name = parsename(nombre, "ES");
        }

        //##############################################################################################################################português
        if (nombre.startsWith("PT") || nombre.startsWith("[PT]") || nombre.startsWith("PT ") || nombre.startsWith("PT_") || nombre.startsWith("PT:")) {

            name = parsename(nombre, "PT");


        }
        //##############################################################################################################################alemán
        if (nombre.startsWith("DE") || nombre.startsWith("[DE]") || nombre.startsWith("DE ") || nombre.startsWith("DE_") || nombre.startsWith("DE:")) {
            name = parsename(nombre, "DE");
        }
        //##############################################################################################################################francés

        if (nombre.startsWith("FR") || nombre.startsWith("[FR]") || nombre.startsWith("FR ") || nombre.startsWith("FR_") || nombre.startsWith("FR:")) {
            name = parsename(nombre, "FR");
        }
        //##############################################################################################################################italiano

        if (nombre.startsWith("IT") || nombre.startsWith("[IT]") || nombre.startsWith("IT ") || nombre.startsWith("IT_") || nombre.startsWith("IT:")) {
            name = parsename(nombre, "IT");
        }
        //##############################################################################################################################británico
        if (nombre.startsWith("UK") || nombre.startsWith("[UK]") || nombre.startsWith("UK ") || nombre.startsWith("UK_") || nombre.startsWith("UK:")) {
            name = parsename(nombre, "UK");
        }

        //##############################################################################################################################usa
        if (nombre.startsWith("US") || nombre.startsWith("[US]") || nombre.startsWith("US ") || nombre.startsWith("US_") || nombre.startsWith("US:")) {
            name = parsename(nombre, "US");
        }


        return name;
    }

    /**
     * For "ES: Canal 1", ':' is at 2, so the name becomes " Canal 1" (leading space kept) and then
     * " Canal 1-ES". For "[ES] Canal", ']' is at 3, giving " Canal" and then " Canal-ES".
     */
    private String parsename(String nombre, String pais) {
        String name = nombre;
        int ll = nombre.length();
        int p = nombre.indexOf(":");
        int p2 = nombre.indexOf("-");
        int p3 = nombre.indexOf("_");

        int p4 = nombre.indexOf("[");
        int p5 = nombre.indexOf("]");

        if (name.startsWith("[") && p4 >= 0 && p4 < 5 && p5 > 0 && p5 < 5) {

            p5++;
            return nombre.substring(p5, ll);

        } else {
            if (nombre.startsWith(pais)) {


                // The separators are applied in the order '-', '_', ':', each within the first
                // five characters, so ':' wins when several are present; for "ES-X:Y" the name
                // starts after the colon.
                if (p2 > 0 && p2 < 5) {
                    p2++;
                    name = nombre.substring(p2, ll);
                }
                if (p3 > 0 && p3 < 5) {
                    p3++;
                    name = nombre.substring(p3, ll);
                }

                if (p > 0 && p < 5) {
                    p++;
                    name = nombre.substring(p, ll);
                }
            }
        }


        // replace removes every occurrence of the tag in the name, not only the leading one.
        if (name.startsWith(pais + "_")) {
            name = name.replace(pais + "_", "");
        }
        if (name.startsWith(pais + ":")) {
            name = name.replace(pais + ":", "");
        }
        if (name.startsWith(pais + "|")) {
            name = name.replace(pais + "|", "");
        }


        // append the country suffix only once
        if (!name.endsWith("-" + pais)) {
            name = name + "-" + pais;
        }
        return name;
    }

    /**
     * Any connection failure leaves responseCode 0, which is still stored on the channel through
     * setResponse.
     */
    private void testchannel(Canal link) {



        HttpURLConnection connection = null;
        int responseCode = 0;
        try {
            URL u = new URL(link.getLink());
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            responseCode = connection.getResponseCode();
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }


        link.setResponse(responseCode);
        // Only exactly 200 counts; any other code, including 0 from a failure, leaves the channel
        // out of the count.
        if (responseCode == 200){
            controlSection.gp.act.apk.getAnalitics().updateChannel(link);
            canales.add(link);
        }
    }


}
