/*
 * Runs in the background over the service's server list, fetching each untested server's playlist
 * page with Jsoup and turning every #EXTINF entry into a Canal record. downlist parses the page
 * text and hands each channel to testchannel, which sends a HEAD request and saves the response
 * code through the application's analitics object. After a successful fetch, the server's channel
 * count and estado are written back and saved. serviup.update() runs after every server, and
 * Serviup must fill its servers list before execute is called.
 */
package dv.tv.babel.upserv;

import android.os.AsyncTask;
import android.os.Environment;

import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.sys.ent.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class DownChannel extends AsyncTask {

    /**
     * Owning service: supplies the servers list, the log and the update callback.
     */
    Serviup serviup;
    public DownChannel(Serviup ups) {
        serviup = ups;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Walks the service's list by index. Servers whose estado is not 0 are not fetched but
        // still trigger update().
        for (int i = 0; i < serviup.servers.size(); i++) {
            serviup.tolog("testServers()" + i);
            Servers s = serviup.servers.get(i);
            serviup.tolog("testServers(" + s.getTitulo());
            serviup.tolog("testServersid " + s.getId());
             // downlist sets estado to 1 or -1 after a successful fetch, and a failed fetch leaves
             // it at 0.
             if(s.getEstado() == 0) {
                    downlist(s);
            }
            serviup.update();
        }
         serviup.tolog("TEST SERVER load fin ");
        return null;
    }

    private void downlist(Servers servers) {
        String path = servers.getLink().trim();
        if (path.startsWith("http")) {
            serviup.tolog("TEST SERVER ini " + servers.getTitulo());
            try {
                org.jsoup.nodes.Document doc = Jsoup.connect(path)
                        .userAgent("Mozilla/5.0 (Windows NT 6.0) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.46 Safari/536.5")
                        .timeout(40000)
                        .ignoreContentType(true)
                        .ignoreHttpErrors(true)
                        .get();
                Elements body = doc.getElementsByTag("body");
                // text() flattens the body into one whitespace-normalised string, so entries are
                // separated by the #EXTINF marker rather than by line breaks.
                String html = body.text();

                // one entry per #EXTINF line: "<name> <link>"
                html=html.replace("#EXTM3U","");
                String delims = "#EXTINF:-1,";
                String[] lines = html.split(delims);
                int i=0;
                for (int linea = 0; linea < lines.length ; linea++){
                    String li = lines[linea];
                    serviup.tolog("lin" +linea +"   "+li);

                    int startlink = li.indexOf(" http");
                    // startlink > 0 requires a non-empty name, so a piece beginning with " http"
                    // or holding no link at all is skipped.
                    if(startlink > 0){
                        String name= li.substring(0,startlink);
                        name=name.replace("GeantSat.com>","");
                        String sublink = li.substring(startlink+1,li.length());
                        if(name != null  && sublink != null ){
                            String info=Utils.getidioma(name);
                            Canal pack = new Canal();
                            pack.setNombre(name);
                            String slink = sublink.replaceAll("\\s","").trim();
                            pack.setLink(slink);
                            pack.setInfo(info);
                            pack.setServer(servers.getId());
                            pack.setestado(0);
                            pack.setCategoriainfo(servers.getCategoria());
                            // i counts channels parsed, not channels that answered. testchannel
                            // runs synchronously, one HEAD request per channel, before the next
                            // piece is read.
                            i++;
                            testchannel(pack);
                        }
                    }
                }
                serviup.tolog("TEST SERVER fin " + servers.getTitulo());
                serviup.tolog("TEST SERVER total channels" + i);
                servers.setCanales(i);
                // A server that yielded at least one channel becomes 1, and one that yielded none
                // becomes -1.
                if (i > 0)
                    servers.setEstado(1);
                else
                    servers.setEstado(-1);

               Serviup.apk.analitics.updateinfoserver(servers);
            } catch (IOException e) {
                e.printStackTrace();
                serviup.tolog("TEST SERVER neolink fail connect " + e.getLocalizedMessage());
            }

        }
    }
    /**
     * Stores the HTTP status of a HEAD request that uses 5-second connect and read timeouts. A
     * malformed link or an I/O failure leaves code at 0, so a refused connection saves 0 while a
     * missing stream saves 404. The channel is saved in every case.
     */
    private void testchannel(Canal pack) {
        int code = 0;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(pack.getLink());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
             code = connection.getResponseCode();
             connection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects even when getResponseCode throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
        pack.setResponse(code );
        Serviup.apk.getAnalitics().updateChannel(pack);
    }
    /**
     * Recreates babeltv/<titulo>.m3u8 under external storage and copies the raw response of the
     * server link into it through a 1 KB buffer, logging the content length and type. Any existing
     * file of that name is deleted first, so each call starts from an empty file.
     */
    private void initfile(Servers servers) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/babeltv");

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir.getAbsolutePath(), servers.getTitulo() + ".m3u8");
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        serviup.tolog("TEST SERVER link " + servers.getLink());

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            URL url = new URL(servers.getLink());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setReadTimeout(1000);

            conn.connect();
            int size = conn.getContentLength();
            serviup.tolog("TEST SERVER connect contenido size " + size);
            serviup.tolog("TEST SERVER connect contenido tipo " + conn.getContentType());
            serviup.tolog("TEST SERVER connect contenido tipo " + conn.getContent().toString());

            InputStream is = conn.getInputStream();
            DataInputStream dis = new DataInputStream(is);
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, and the loop also stops on a zero-byte read.
            while ((length = dis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            fos.flush();
            fos.close();

        } catch (IOException e) {
            serviup.tolog("TEST SERVER fin fail connection" + servers.getTitulo() + "  " + e.toString());
            e.printStackTrace();
        }

        serviup.tolog("TEST SERVER fin " + servers.getTitulo());
        serviup.tolog("TEST SERVER total channels" + file.length());

        file.setReadable(true);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancel();
    }

    public void cancel() {
        // mayInterruptIfRunning is true, so a running background thread is interrupted.
        this.cancel(true);
    }

}
