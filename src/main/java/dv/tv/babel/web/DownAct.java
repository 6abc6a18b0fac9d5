/*
 * Downloads each untested playlist server, splits its text into channel entries, probes each
 * channel link, and shows progress on screen. onCreate reads the page and the server list from the
 * intent, sizes the progress bar to the server count, and starts one DownTask for each server
 * whose state is 0. Each task adds its channels to the shared canales list and writes the server's
 * new state and channel count through apk.analitics. onPostExecute then updates the labels. The
 * export button passes the collected canales to Chlisttester, and destroying the activity sends
 * the user back to ServerActivity through finito.
 */
package dv.tv.babel.web;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import dv.tv.babel.Chlisttester;
import dv.tv.babel.R;
import dv.tv.babel.base.BaseActivity;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;
import dv.tv.babel.sys.ent.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DownAct extends BaseActivity {
    public PageFont page;
    private ArrayList<Canal> canales;
    public ArrayList<Servers> servers;
    ProgressBar proservers;
    TextView txservers, txchannels;
    Button btexlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actdown);
        // page is never read here. It is only passed on to Chlisttester and back to
        // ServerActivity.
        page = (PageFont) getIntent().getSerializableExtra("page");
        canales = new ArrayList<>();
        // ServerActivity.initscan must have put an ArrayList of Servers under "servers". The cast
        // and the size calls below depend on it.
        servers = (ArrayList<Servers>) getIntent().getExtras().getSerializable("servers");
        tolog(" servesr " + servers.size());
        txservers = findViewById(R.id.txservers);
        txchannels = findViewById(R.id.txtotalchannels);
        proservers = findViewById(R.id.progresserver);
        // The maximum counts every server, including those with state 1 or -1 that get no task.
        proservers.setMax(servers.size());
        proservers.setProgress(0);
        txservers.setText("PLayList " + servers.size());
        btexlist = findViewById(R.id.btexlist);
        btexlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolog(" EXPORT PLAYLIST");
                Chlisttester tester = new Chlisttester(apk, page, canales);
                tester.execute();
            }
        });
        // Only state 0 (not yet tested) is downloaded. Servers already marked 1 or -1 keep their
        // stored state.
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i).getEstado() == 0) {
                tolog(" servesr DOWN" + i);
                DownTask d = new DownTask(servers.get(i), proservers, i);
                d.execute();
            }
        }
    }

    private class DownTask extends AsyncTask {
        Servers server;
        int pos;
        ProgressBar proservers;

        public DownTask(Servers server, ProgressBar proservers, int pos) {
            this.server = server;
            this.pos = pos;
            this.proservers = proservers;
            // This runs on the UI thread when the task is built, so the loop moves the bar to the
            // last pending position before any download ends. For example, with servers 0 and 3
            // pending out of 5, the bar shows 4 at once.
            proservers.setProgress(pos + 1);

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            int total = 0;
            Document d = null;
            try {
                // HTTP errors are ignored so that error pages still parse, and the timeout is 5
                // seconds. An IOException leaves d null, which takes the "no data" branch below.
                d = Jsoup.connect(String.valueOf(new URL(server.getLink())))
                        .userAgent("Mozilla/5.0 (Windows NT 6.0) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.46 Safari/536.5")
                        .timeout(5000)
                        .ignoreHttpErrors(true)
                        .get();
            } catch (IOException e) {
                e.printStackTrace();
                tolog("TEST SERVER neolink fail connect " + e.getLocalizedMessage());

            }
            if (d != null) {
                // jsoup's text() collapses line breaks into spaces. For that reason entries are
                // cut on the #EXTINF: marker and not on lines.
                if (d.body().text().length() > 0) {
                    Elements body = d.getElementsByTag("body");
                    String data = body.text();
                    data = data.replace("#EXTM3U", "");
                    String lines[] = data.split("#EXTINF:");
                    for (int j = 0; j < lines.length; j++) {
                        String lin = lines[j];
                        tolog("lin" + j + "   " + lin);
                        int posurl = lin.indexOf("http");
                        tolog("lin posurl " + j + "   " + posurl);
                        // A piece needs text before "http". A piece with no URL (-1) or one that
                        // starts with the URL (0) is skipped, and so is the blank first piece.
                        if (posurl > 0) {
                            String name = lin.substring(0, posurl);
                            name = name.replace("GeantSat.com>", "");
                            // replaceAll removes every "-1," and "0," anywhere in the name, not
                            // only the prefix. "-1,News " becomes "News ", and the trailing space
                            // is kept.
                            name = name.replaceAll("-1,", "");
                            name = name.replaceAll("0,", "");
                            tolog("lin name " + j + "   " + name);
                            String url = lin.substring(posurl, lin.length());
                            if (name != null && url != null) {
                                // total counts every parsed entry, whatever the probe below
                                // returns.
                                total++;
                                String idioma = Utils.getidioma(name);
                                Canal canal = new Canal();
                                canal.setNombre(name);
                                canal.setInfo(idioma);
                                canal.setServer(server.getId());
                                canal.setestado(0);
                                canal.setCategoriainfo(server.getCategoria());
                                url = url.replaceAll("\\s", "");
                                if (url.endsWith(".ts")) {

                                }
                                if (url.endsWith(".m3u8")) {

                                }

                                canal.setLink(url.trim());
                                // This is a blocking HEAD request on this background thread.
                                // Channels are probed one after another, each taking up to the
                                // connect plus read timeouts.
                                testchannel(canal);
                                canales.add(canal);
                            }
                        }
                    }
                }
            } else {
                tolog("sin acceso a datos");
            }
            // If nothing parsed, whether from a failed fetch or an empty or unmatched body, the
            // server is marked -1 with 0 channels.
            if (total > 0) {
                server.setEstado(1);
                server.setCanales(total);
            } else {
                server.setEstado(-1);
                server.setCanales(0);

            }
            // The new state is persisted, so WebListAdapter colors this server from it when the
            // list is shown again.
            apk.analitics.updateinfoserver(server);
            return total;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The label shows this task's server position, not how many tasks have finished.
            txservers.setText("PLayList " + (pos + 1) + " / " + servers.size());
            txchannels.setText(canales.size() + "  CHANNELS");
            proservers.setProgress(pos + 1);
        }
    }

    private void finito() {
        Intent act = new Intent(DownAct.this, ServerActivity.class);
        act.putExtra("page", page);
        // The flags clear the task, so ServerActivity becomes the only activity and this one is
        // gone.
        act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(act);
    }

    @Override
    protected void onDestroy() {
        // Every destruction, including back press, relaunches the server list for the same page.
        finito();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void tolog(String msg) {
        Log.d("Babel", "DOWN ACT " + msg);
    }

    /**
     * Sends a HEAD request with 5-second timeouts. A malformed URL or a failed connection leaves
     * the code at 0, and the code is stored on the channel in every case. Only a 200 is passed to
     * updateChannel.
     */
    private void testchannel(Canal canal) {
        HttpURLConnection connection = null;
        int responseCode = 0;

        try {
            URL url = new URL(canal.getLink());
            connection = (HttpURLConnection) url.openConnection();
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
            if (connection != null) {
                connection.disconnect();
            }
        }
        canal.setResponse(responseCode);

        if (responseCode == 200) {
            apk.getAnalitics().updateChannel(canal);
        }
    }
}
