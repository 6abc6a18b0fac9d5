/*
 * Supplies the channel grid's cells. Each cell shows the channel's index and upper-case name,
 * coloured by its state number. Items are read straight from the given list by position, so grid
 * positions match ControlSection's poschlist.
 */
package dv.tv.babel.tv.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;

import java.util.ArrayList;

public class GridTVAdapter extends BaseAdapter {

    ArrayList<Canal> canales;
    Activity dvPlayer;
    private final int layout = R.layout.griditemtv;
    private Typeface mifont, mifontit;

    public GridTVAdapter(ArrayList<Canal> canales, Activity dvPlayer) {
        this.canales = canales;
        this.dvPlayer = dvPlayer;
    }

    @Override
    public int getCount() {
        return canales.size();
    }

    @Override
    public Object getItem(int position) {
        return canales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused. Because the colour is reset to green and then set again on
        // every call, a recycled cell never keeps the previous channel's colour.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layout, null);

        }
        TextView tt = convertView.findViewById(R.id.ttcanal);
        // Position 3 with name "News" shows "3 - NEWS".
        tt.setText(position+" - "+canales.get(position).getNombre().toUpperCase());
        tt.setTextColor(Color.GREEN);
        // text colour reflects the channel state
        if(canales.get(position).getEstado()==0){
            tt.setTextColor(ContextCompat.getColor(dvPlayer,R.color.colortest));
        }
        if(canales.get(position).getEstado()==1){
            tt.setTextColor(ContextCompat.getColor(dvPlayer,R.color.colorok));
        }
        if(canales.get(position).getEstado()==-1){
            tt.setTextColor(ContextCompat.getColor(dvPlayer,R.color.colorfail));
        }
        if(canales.get(position).getEstado()>1){
            tt.setTextColor(ContextCompat.getColor(dvPlayer,R.color.colorokfav));
        }
        return convertView;
    }
}
