/*
 * Adapter for ServerActivity's list of servers. Each row shows the server id, its HTML-rendered
 * title and a status icon. getView asks apk.analitics for the server's stored channels. If there
 * are any, it marks the server live (state 1) and shows the count; otherwise it colors the row by
 * state 0 or -1. Each bind writes the server back and starts a TestLiveList task, which picks the
 * icon from the state. setmenu and setServers both replace the list reference and do not copy it.
 */
package dv.tv.babel.web;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class WebListAdapter extends BaseAdapter {
    public ArrayList<Servers> servers;
    private int layout = R.layout.griditemlist;
    ServerActivity act;

    public WebListAdapter(ServerActivity a) {
        this.act = a;
        // The list starts empty, so getCount returns 0 until ServerActivity supplies a list.
        this.servers = new ArrayList<Servers>();
    }

    public ArrayList<Servers> getmenu() {
        return servers;

    }

    public void setmenu(ArrayList<Servers> mymenu) {
        this.servers = mymenu;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view property must be set again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
        }
        Servers se = servers.get(position);
        TextView txpagetit = convertView.findViewById(R.id.txpagetit);
        // This text is replaced in both branches below.
        txpagetit.setText("LIST_" + se.getId() + "     " + Html.fromHtml(servers.get(position).getTitulo()));
        ImageView img = convertView.findViewById(R.id.statechgr);
        // This database lookup runs on the UI thread for every row each time it is bound.
        ArrayList<Canal> canales = ServerActivity.apk.analitics.getcanalesserver(se);
        if (canales != null && canales.size() > 0) {
            txpagetit.setText("LIST_" + se.getId() + "     " + Html.fromHtml(se.getTitulo()) + " CH:" + canales.size() + " ");
            // Having stored channels promotes the server to state 1, whatever its earlier state
            // was.
            se.setCanales(canales.size());
            se.setEstado(1);
            txpagetit.setTextColor(ContextCompat.getColor(act, R.color.colorok));
        } else {

            // A state other than 0 or -1 sets no color here, so a recycled row keeps its previous
            // color.
            if (se.getEstado() == 0) {
                txpagetit.setTextColor(ContextCompat.getColor(act, R.color.colortest));
            }
            if (se.getEstado() == -1) {
                txpagetit.setTextColor(ContextCompat.getColor(act, R.color.colorfail));
            }
            txpagetit.setText("LIST_" + se.getId() + "     " + Html.fromHtml(se.getTitulo()) + "");
        }
        // The state set above is persisted on every bind, not only when it changes.
        ServerActivity.apk.analitics.updateinfoserver(se);
        TestLiveList liver = new TestLiveList(img, se, txpagetit);
        liver.execute();
        return convertView;
    }

    public void setServers(ArrayList<Servers> servers) {
        this.servers = servers;
    }

    /**
     * Chooses a row icon from the server's state off the UI thread, then applies it and saves the
     * server on the UI thread.
     */
    private class TestLiveList extends AsyncTask {
        Boolean islive = true;
        ImageView img;
        Servers server;
        TextView tit;

        public TestLiveList(ImageView img, Servers s, TextView tit) {
            this.server = s;
            this.img = img;
            this.tit = tit;
        }

        @Override
        protected Boolean doInBackground(Object[] objects) {
            // No network check is made here. States 0 and -1 map to not live, and any other state
            // to live.
            if (server.getEstado() == 0 || server.getEstado() == -1) {
                islive = false;
            }
            return islive;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            boolean islive = (Boolean) result;
            Drawable icon = null;
            // Below Lollipop icon stays null, so setImageDrawable clears the image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (islive) {
                    icon = act.getDrawable(R.drawable.mediacontroller_play);
                    // This branch is reached only with a state other than 0 or -1, and it sets the
                    // state to 1.
                    server.setEstado(1);
                } else {
                    icon = act.getDrawable(R.drawable.mediacontroller_pause);
                }
            }

            act.apk.analitics.updateinfoserver(server);
            img.setImageDrawable(icon);
        }

        private Boolean testchanel(Servers canal) {
            Boolean islive = false;
            HttpURLConnection connection = null;
            Boolean d = false;
            int responseCode = 0;
            try {
                URL url = new URL(canal.getLink());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                responseCode = connection.getResponseCode();
                connection.disconnect();
                d = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (d && responseCode == 200) {
                islive = true;
            }
            return islive;
        }
    }
}
