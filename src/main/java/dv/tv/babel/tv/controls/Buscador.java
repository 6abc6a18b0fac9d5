/*
 * Lets the user search channels. The search button or onbusca opens SearchActivity for a result.
 * busqueda turns a query into a channel list from the analytics object, and showbusqueda passes
 * any non-empty result to ControlSection.onchannels, so it loads the same way as a playlist. All
 * activity access goes through ControlChanels.gesplayer.act.
 */
package dv.tv.babel.tv.controls;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import dv.tv.babel.R;
import dv.tv.babel.SearchActivity;
import dv.tv.babel.sys.ent.Canal;

import java.util.ArrayList;

public class Buscador {
    ControlChanels controlch;
    ArrayList<Canal> canales;
    Button btbusca;
    public boolean modobusca;
    /**
     * Request code sent with the SearchActivity launch.
     */
    private static final int SEARCH_REQUEST_CODE = 0;

    public Buscador(ControlChanels controlch) {
        this.controlch = controlch;
        modobusca = false;
        btbusca = controlch.gesplayer.act.findViewById(R.id.btbusca);
        btbusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog();
            }
        });
    }

    public void showdialog() {
        Intent intent = new Intent(controlch.gesplayer.act, SearchActivity.class);
        controlch.gesplayer.act.startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    public void busqueda(String dc){
        // The query is prefixed, so dc "news" looks up "busca-news". A null or empty result is
        // only logged, and the current channel list stays.
        ArrayList<Canal> canales = controlch.gesplayer.act.apk.analitics.getchannelslist("busca-" +dc);
        if(canales!=null&&canales.size()>0){
            controlch.gesplayer.act.tolog("BUSQUEDA ok "+ canales.size());
            showbusqueda(canales);
        }else{
            controlch.gesplayer.act.tolog("BUSQUEDA NULL ");
        }
    }

    public void showbusqueda(ArrayList<Canal> canales) {
        controlch.gesplayer.act.tolog("BUSQUEDA  ");
        this.canales = canales;
        modobusca = true;
        controlch.section.onchannels(canales);
    }

    /**
     * Moves focus to the search button, then opens the same search screen a click on it would.
     */
    public void onbusca() {
        btbusca.requestFocus();
        showdialog();
    }
}
