/*
 * Adapter that feeds the channel grid opened by ControlPlayerWeb.showlist. getItem returns the
 * Canal at a position, which onItemClick casts back and plays, and getItemId is the position
 * itself.
 */
package dv.tv.babel.tv.webplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;

import java.util.ArrayList;

public class GridTVAdapterweb extends BaseAdapter {
    private final int layout = R.layout.griditemtv;
    DvPlayerWeb dvPlayer;
    ArrayList<Canal> canales;


    private Typeface mifont,mifontit;


    public GridTVAdapterweb(ArrayList<Canal> canales, DvPlayerWeb dv ) {
        this.canales = canales;
        dvPlayer=dv;

    }

    @Override
    public int getCount() {
        return canales.size();
    }

    @Override
    public Object getItem(int position) {
        return this.canales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its text is replaced; a new one is inflated from
        // griditemtv only when none is supplied.
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layout, null);
        }

        TextView tt = v.findViewById(R.id.ttcanal);
        // Each cell shows the zero-based index and the upper-cased name, for example "3 - NAME".
        tt.setText(position +" - "+canales.get(position).getNombre().toUpperCase());
        tt.setTextColor(Color.GREEN);

        return v;
    }
}
