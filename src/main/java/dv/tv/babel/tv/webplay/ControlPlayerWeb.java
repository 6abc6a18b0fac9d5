/*
 * Coordinates playback of one channel at a time and decides what happens on success, end of stream
 * and error. setMedio records the channel, shows its name and asks GesPlayer to play its link.
 * mediaok, completion and onError then update the retry counters and either replay the same
 * channel or hand over to ControlChanelsweb for an alternative. It also owns the channel grid,
 * which showlist toggles and onItemClick answers.
 */
package dv.tv.babel.tv.webplay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;

import java.util.ArrayList;

public class ControlPlayerWeb implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    WebPlayer mediaplayer;
    public String emisora,tipochanel,path;
    /**
     * errores counts onError calls since the last setMedio or mediaok, intentos counts play
     * attempts, and transmitiendo becomes true once mediaok has run for the current channel.
     */
    public int errores;
    private int  intentos;
    /**
     * True while the grid is visible, so showlist alternates between opening and closing it.
     */
    private Boolean controlgrid=false;
    private int poschlist=-1;
    public ControlSectionweb controlsection;
    public ControlChanelsweb controlChanels;
    public Canal canalinit,canaloll;
    public GridView alterchgrd;
    TextView  pantalla,pantallasub;
     GesPlayer player;
    boolean transmitiendo;


    public  ControlPlayerWeb(GesPlayer  gp){

        this.player=gp;
         controlsection=new ControlSectionweb(this);
         controlChanels=new ControlChanelsweb(this);
        pantallasub=this.player.activity.findViewById(R.id.txinfoop);
        pantalla=this.player.activity.findViewById(R.id.texttv);
         setinfo("Loading Playlist wait ...");

        alterchgrd = this.player.activity.findViewById(R.id.gridchtv);
        alterchgrd.setVisibility(View.GONE);
        alterchgrd.setOnItemClickListener(this);


         }
    @Override
    public void onClick(View v) {
        }

    public  void setplayer(WebPlayer mp){
        player.tolog("setplayer");
        mediaplayer=mp;
        // Stores this controller in the player's control field before each play.
        mp.control=this;
       setinfo(emisora);
    }

    public void setinfo(String i){ pantalla.setText(i); }
    public  void setsubinfo(String i){ pantallasub.setText(i); }


    public   void setList( int pos,ArrayList<Canal> canales){
        controlChanels.setList(pos,canales);
        setMedio(canales.get(pos));
        controlChanels.infosection();
    }

     public void setMedio(Canal cc) {

         path="";
         errores=0;
         // intentos and transmitiendo reset only when the channel name changes, so retries of the
         // same channel keep counting.
         if(  canaloll!=null && !canaloll.getNombre().contentEquals(cc.getNombre())){ intentos=0; transmitiendo=false;}

         canalinit=cc;
         path=canalinit.getLink() ;
         emisora=canalinit.getNombre().toUpperCase();
         tipochanel=canalinit.getCategoriainfo();
         player.tolog("setMedio           "+emisora);

         setinfo(emisora);
         initplayer();
         controlChanels.infosection();
         canaloll=canalinit;

     }



    /**
     * Each call counts one attempt: a fresh channel goes from 0 to 1 here, and its first retry
     * goes to 2.
     */
    public  void initplayer(){
          player.tolog("initplayer intentos"+intentos);
          player.playVideo(path);
           intentos++;

    }

    private void  reconection(){
        setMedio(canalinit);

    }

    public void fin() {
       }







  public  void completion(){
      player.tolog("completion" );

       reconection();


  }

    public void mediaok(){
        player.tolog( " mediaok()");
        transmitiendo=true;
        canalinit.setestado(2);
         player.apk.getAnalitics().updateinfochannel(canalinit);
        setsubinfo(" ");
        errores=0;
        intentos=0;
    }



/**
 * For a channel that never plays, the first error sees intentos 1 and retries, which makes it 2.
 * The second error sees 2, marks the channel -1, reports it and asks for an alternative. Once
 * transmitiendo is true, every error just replays the channel.
 */
public  void  onError(){

        player.tolog(" error count"+errores);
        player.tolog(" error ESTADO TRANSMISION"+transmitiendo);
        setsubinfo("Fail");
       if(transmitiendo){
            reconection();
       }
        else{
           player.tolog(" error ESTADO TRANSMISION false"+transmitiendo);
           player.tolog(" error ESTADO intento "+intentos);
           // retry until two attempts have failed, then mark the channel down
           if(intentos<2){ reconection(); }
          else{
              transmitiendo=false;
              setsubinfo("Error");
              setinfo("");
              // A channel whose estado is already negative is neither reported again nor replaced
              // by an alternative.
              if( canalinit.getEstado()>=0){
                  canalinit.setestado(-1);
                  player.apk.getAnalitics().updateinfochannel(canalinit);
                  controlChanels.alterchanel();
              }

           }


       }
        errores++;
   }
    public void showlist(ArrayList<Canal> canales,int pos) {

          if(!controlgrid) {
            alterchgrd.setVisibility(View.VISIBLE);
            alterchgrd.setAdapter(new GridTVAdapterweb(canales, player.activity));
            alterchgrd.setSelection(pos);
              controlgrid=true;
          }
        else{
              alterchgrd.setVisibility(View.GONE);
              controlgrid=false;

          }

     }

    /**
     * Resets the current player before switching, and copies the position into ControlChanelsweb
     * so its next and previous buttons continue from the chosen item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        player.releaseMediaPlayer();
        poschlist = position;
        controlChanels.poschlist = position;
        player.tolog("click item section " + poschlist);
        canalinit = (Canal) parent.getAdapter().getItem(position);

        setMedio(canalinit);
        controlChanels.infosection();
        pantallasub.setText(" ");

    }

}
