/*
 * Feeds a grid with one cell per PageFont in the given list. Each cell shows the entry's name in
 * the app-wide font, plus a line with the server and channel counts that the application's
 * analytics object reports for that same name. getCount, getItem and getItemId all index the same
 * list, so an item's id is simply its position.
 */
package dv.tv.babel.stage.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dv.tv.babel.R;
import dv.tv.babel.stage.StageActivity;
import dv.tv.babel.sys.ent.PageFont;

import java.util.ArrayList;

public class GridPagesAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so entries the caller adds or removes show up on
     * the next redraw once the grid is notified.
     */
    ArrayList<PageFont> menu;

    private int layout;

    StageActivity stageActivity;

    public GridPagesAdapter(ArrayList<PageFont> menu, StageActivity stageActivity) {
        this.menu = menu;
        this.stageActivity = stageActivity;
        this.layout = R.layout.griditem;
    }

    @Override
    public int getCount() {
        return this.menu.size();
    }

    @Override
    public Object getItem(int position) {
        return this.menu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        // A recycled cell is reused and only a null convertView inflates a new one; both paths
        // then overwrite both texts, so no values from the previous position remain.
        if(v==null){
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(this.layout,null);
        }
        TextView txvtit=v.findViewById(R.id.txpagetit);
        String text=this.menu.get(position).getName();
        txvtit.setText(text);
        txvtit.setTypeface(StageActivity.apk.mifont);
        TextView tx2=v.findViewById(R.id.txch);

        // The server figure is the size of the returned list, while the channel figure is whatever
        // getCanalesbyCat returns, concatenated into the text as is.
        tx2.setText( "SERVERS    "+ StageActivity.apk.analitics.getServersbyCat(text).size() +"                            CHANNELS "+ StageActivity.apk.analitics.getCanalesbyCat(text));

        return v;
    }
}
