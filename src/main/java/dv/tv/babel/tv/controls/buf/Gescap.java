/*
 * Drives recording from a toggle button. When the toggle is checked, decide starts a Taskdv for
 * the active channel; when it is unchecked, decide cancels the running task. Taskdv calls fin when
 * it completes normally, and fin reruns decide, so a toggle that is still checked starts a fresh
 * recording. ongrab flips the toggle according to isactive and then decides, which gives a second
 * trigger besides the click.
 */
package dv.tv.babel.tv.controls.buf;

import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import dv.tv.babel.R;
import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.tv.controls.GesPlayer;

 public class Gescap implements View.OnClickListener  {
     public Canal canalactivo;
     Taskdv taskdv;
      ToggleButton btrec;
      GesPlayer gesplayer;
      /**
       * Records whether a task was started here; ongrab reads this flag rather than the button
       * state to pick the new toggle state.
       */
      Boolean isactive=false;
     public   Gescap(GesPlayer gp){
         gesplayer=gp;

         btrec=gp.act.findViewById(R.id.btrec);
         btrec.setOnClickListener(this);


        }
     @Override
     public void onClick(View v)
     {
               decide();
    }
    private void  decide(){
       if(btrec.isChecked()){ init(); msg("init"); }
       else {fintask();msg("fin");}
    }
    private void  msg(String t){
        Toast.makeText(gesplayer.act.getApplicationContext(),"CAP   "+t,Toast.LENGTH_SHORT).show();
    }
    /**
     * cancel(true) may interrupt the background read. The field is cleared so that the next init
     * builds a new task.
     */
    private void fintask(){
              if(taskdv !=null){
                  isactive=false;
                taskdv.cancel(true);
                taskdv=null;
             }
    }
    private void init(){
        // While a playlist loads there is no channel player to record from; the toggle is released.
        if(gesplayer.controlsection.controlChanels==null){ btrec.setChecked(false); return; }
        canalactivo=gesplayer.act.canalactivo;
        msg("Rec "+canalactivo.getNombre());
        taskdv=new Taskdv(this);
        taskdv.execute();
        isactive=true;
    }
    public void  fin(String pathfile){
        decide();

    }
    public void  destroy(){
        fintask();
    }

        public  void  ongrab(){
          btrec.requestFocus();
          if(!isactive){  btrec.setChecked(true);}
          else {btrec.setChecked(false);}
          decide();

    }








 }
