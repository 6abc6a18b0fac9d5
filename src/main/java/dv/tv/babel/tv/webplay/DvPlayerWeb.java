/*
 * Activity that hosts the web player. It reads a list of playlists, a start position and a first
 * playlist from the intent extras, builds the GesPlayer and runs ServerTestweb on that first
 * playlist. onchannels plays the first channel of a loaded list, while nextlist and antlist move
 * through menu and load each playlist the same way.
 */
package dv.tv.babel.tv.webplay;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dv.tv.babel.BabelApp;
import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;

import java.util.ArrayList;

public class DvPlayerWeb extends AppCompatActivity {
      public BabelApp apk;
     public ArrayList<PageFont> menu;
    public GesPlayer myplayer;
    public   int poslist;
     private   ArrayList<Canal> canales;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerweblay);
         apk=(BabelApp)getApplication();
        menu  = (ArrayList<PageFont>)getIntent().getExtras().getSerializable("canales");
        poslist = getIntent().getExtras().getInt("canalpos");
        myplayer=new GesPlayer(this,apk);
        testlist((PageFont)getIntent().getExtras().getSerializable("canal"));



    }

    public  void  testlist(PageFont canal){

        ServerTestweb ptw=new ServerTestweb(canal,this);
        ptw.execute();
    }



    public void onchannels(ArrayList<Canal> cls) {

        canales=cls;
        // A null or empty result skips to the next playlist, so empty playlists are passed over
        // one after another.
        if(canales!=null && canales.size()>=1){
             myplayer.setList(0,canales);
        }
        else nextlist();

     }
    public void notchannel() {  }
    public void conectok() {   }
     public void nextlist() {
        poslist++;
        // Past the last playlist the position returns to 0, but nothing is loaded.
        if (poslist < menu.size()) {
            testlist(menu.get(poslist));

        } else {
            poslist = 0;
         }
    }
    public void antlist() {
        poslist--;
        // Going back from 0 clamps the position to 0 and reloads the first playlist.
        if (poslist >= menu.size() || poslist<=-1) {
            poslist = 0;
         }
        testlist(menu.get(poslist));
     }

     public void sync() {

      }
public void counter(){
    apk.counter();
}

    @Override
    protected void onDestroy() {
        if(myplayer!=null){ myplayer.destroy();}
         super.onDestroy();
    }
}
