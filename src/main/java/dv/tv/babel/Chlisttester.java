/*
 * Writes the channel list from Analitics to an M3U playlist on external storage as a background
 * task. The constructor reads the channels and toasts their count. doInBackground creates the
 * babeltv folder and writes a "#EXTM3U" header, then one EXTINF line and one link line per
 * channel. onPostExecute runs on the UI thread and toasts success or failure from the result.
 */
package dv.tv.babel;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Chlisttester extends AsyncTask {
    BabelApp apk;
    ArrayList<Canal> canales;
    PageFont page;
    int responseCode;

    public Chlisttester(BabelApp apk, PageFont page, ArrayList<Canal> canalesok) {
        this.apk = apk;
        // A null or empty list shows no count toast and still yields a file holding only the
        // header.
        canales = apk.getAnalitics().getcanales();
        this.page = page;
        if (canales != null) {

            if (canales.size() > 0) {
                this.apk.showmsg(canales.size() + " CHANNELS FOR PLAYLIST");

            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (canales != null) {
            tolog("app canales" + canales.size());
        }
        String root = Environment.getExternalStorageDirectory().toString();
        File fileff = new File(root + "/babeltv");
        if (!fileff.exists()) {
            fileff.mkdirs();

        }
        tolog("------------path file " + fileff.getAbsolutePath());
        // The name is the page name plus "LIST.m3u8", so page "Sports" gives
        // babeltv/SportsLIST.m3u8; page must not be null.
        File file = new File(fileff.getAbsolutePath(), page.getName() + "LIST.m3u8");
        if (file.exists()) {   //if exists then delete and recreate it
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tolog("------------path creado " + file.getAbsolutePath());
        }

        try {
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(new FileOutputStream(file));
            myOutWriter.write("#EXTM3U\n");


            if (canales != null) {
                tolog("app canales" + canales.size());
                for (int i = 0; i < canales.size(); i++) {
                    tolog("test chanels" + i);
                    Canal canal = canales.get(i);
                    tolog("canal " + i + "/" + canal.getEstado() + "/" + canal.getNombre());
                    // Every "-1," is removed first and then every "0,", wherever they occur:
                    // "0,News-1," becomes "0,News" and then "News". The -1 duration in the EXTINF
                    // tag marks a stream of unknown length.
                    myOutWriter.write("\n" + "#EXTINF:-1," + canal.getNombre().replaceAll("-1,", "").replaceAll("0,", "") + "\n");

                    // All whitespace, including inner spaces and line breaks, is stripped so each
                    // link stays on a single playlist line.
                    String canalin = canal.getLink().replaceAll("\\s", "");
                    if (canalin.endsWith(".ts")) {

                    } else if (canalin.endsWith(".m3u8")) {

                    }
                    myOutWriter.write(canalin + "\n");
                }

            }
            myOutWriter.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A null result, when the file could not be written, shows a failure message instead.
        return "0";
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        apk.showmsg(o != null ? "PLAYLIST GENERATE IN BABELTV FOLDER" : "PLAYLIST NOT GENERATED");

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void tolog(String s) {
        Log.d("Babeltv", "-----CHANNELS LIST --  " + s);
    }
}
