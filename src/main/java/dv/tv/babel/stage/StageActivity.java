package dv.tv.babel.stage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import dv.tv.babel.R;
import dv.tv.babel.base.LoaderActivity;
import dv.tv.babel.stage.utils.GridPagesAdapter;
import dv.tv.babel.sys.ent.Menupage;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.web.ServerActivity;

/**
 * Home screen and launcher. After the splash it shows the Menupage pages in a grid; a tap makes
 * the page the section and opens its server list.
 */
public class StageActivity extends LoaderActivity implements AdapterView.OnItemClickListener {
    GridView gridpages;
    GridPagesAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apk.initupservice();
    }

    @Override
    public void init() {
        setContentView(R.layout.stage);
        gridpages = findViewById(R.id.gridpages);
        adapter = new GridPagesAdapter(new Menupage().getmenu(), this);
        gridpages.setAdapter(adapter);
        gridpages.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PageFont page = (PageFont) adapter.getItem(position);
        apk.setSection(page);
        Intent act = new Intent(this, ServerActivity.class);
        act.putExtra("page", page);
        startActivity(act);
    }

    /**
     * A "babel.updates" broadcast refreshes the counts of the grid.
     */
    @Override
    public void update() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
