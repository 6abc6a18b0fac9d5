/*
 * Records a channel's HTTP stream into a file on external storage as a background AsyncTask. The
 * constructor picks the file name, moves any earlier recording aside, opens the output and passes
 * the file path to the channel player's playcap. doInBackground copies the stream byte by byte
 * into the buffered output and reconnects whenever the server ends the stream. fin closes the
 * connection and the file; onPostExecute also calls Gescap.fin, so the toggle state decides
 * whether recording restarts.
 */
package dv.tv.babel.tv.controls.buf;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Taskdv extends AsyncTask {
    private String pathvid; String namech;
     File mypath,myDir;
     HttpURLConnection ucon=null;

    BufferedOutputStream bos;
    FileOutputStream  fos =null;
    private boolean control;
    private int counfile=0;
    Gescap gescap;
    private String pathfile;
    String root ;
    Uri newuri;

    public Taskdv(Gescap g){
        gescap=g;

        pathvid=g.canalactivo.getLink();
        namech=filename(gescap.canalactivo.getNombre());
        initfile();
        if (!isCancelled())
            gescap.gesplayer.controlsection.controlChanels.playervit.playcap(pathfile);
    }

      /**
       * Swaps path separators for underscores, so a channel name like "A/B" yields the file
       * "A_B.mp4" rather than a subdirectory.
       */
      private static String filename(String n){
          return n.replace(File.separatorChar, '_').replace('/', '_');
      }

      private void initfile(){


           root= Environment.getExternalStorageDirectory().toString();
          myDir = new File(root + "/babeltv");
          if(!myDir.exists()){ myDir.mkdirs();}

          mypath=new File( myDir.getAbsolutePath(),  namech+".mp4");

          // An existing file of the same name is first moved aside by newname, so an earlier
          // recording survives and a new empty file is created in its place.
          if (mypath.exists()) {
              newname();
              mypath.delete();

              }
        try {
            mypath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

          pathfile=mypath.getAbsolutePath();

          newuri=Uri.parse( gescap.gesplayer.controlsection.controlChanels.canalactivo.getLink());



    try {
          fos = new FileOutputStream(mypath);
        }catch( FileNotFoundException e) {
            e.printStackTrace();
            // Without a file there is nothing to record: the task is cancelled before it runs,
            // and the toggle is released.
            cancel(false);
            gescap.btrec.setChecked(false);
        }
         bos = new BufferedOutputStream(fos );
     }
     /**
      * Finds the first numbered name that is missing or empty and renames the current file to it.
      * For example, with Canal0.mp4 present and non-empty, counfile becomes 1 and Canal1.mp4 is
      * tested next.
      */
     private  void  newname(){

      File m =new File(myDir.getAbsolutePath(),  namech+counfile+".mp4");
        if(m.exists() && m.length()>0){
            counfile++;
            newname();
        }
         else{
              m =new File(myDir.getAbsolutePath(),  namech+counfile+".mp4");
            mypath.renameTo(m);
        }
      }



    @Override
    protected Object doInBackground(Object[] params) {

        connect();
        return null;
    }
    private void  connect(){
        try {
            URL url = new URL(pathvid);
            ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestMethod("GET");

            ucon.setDoOutput(false);
            // A stall of more than 20 seconds without data raises a timeout, which the inner catch
            // handles like any read error by ending the loop.
            ucon.setReadTimeout(20000);
            ucon.connect();
            control=true;
            try {

                BufferedInputStream bis = new BufferedInputStream(ucon.getInputStream());

                // At end of stream the old stream and connection are closed, and the method
                // reconnects recursively and keeps appending to the same output.
                while (control) {
                    try {
                        int c = bis.read();
                        if (c == -1) {
                            bis.close();
                            ucon.disconnect();
                            // The nested call leaves control false through its finally block. Once
                            // it returns, this level's loop also ends and goes on to fin.
                            connect();

                        } else {
                            bos.write(c);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        control=false;
                    }

                    // A read or write error ends this loop, and so does cancellation.
                    if(isCancelled()){
                        control=false;

                        break;
                    }

                }

                if(control){    connect();}
                else {
                    fin();

                }


            } catch (IOException e) {

                e.printStackTrace();
            }
        }  catch (IOException e){
            control = false;
            e.printStackTrace();
        }finally { control = false; }
    }
     /**
      * Disconnects and clears the connection, then flushes the buffer before closing it and the
      * file stream beneath it, so bytes still held in the buffer reach the file.
      */
     private void  fin(){
         control=false;
         if (ucon != null) {
             ucon.disconnect();

             ucon = null;

         }
        try {
            if (fos != null) {
                bos.flush();
                bos.close();
            fos .close();
            }
        }  catch (IOException e){
            e.printStackTrace();
        }


     }
    /**
     * Runs only when doInBackground returns without cancellation; Gescap.fin then rereads the
     * toggle and may start a new task.
     */
    @Override
    protected void  onPostExecute(Object result)
    {
        super.onPostExecute(result);
      fin();
        gescap.fin(pathfile);

          }

          /**
           * A cancelled task ends here instead of in onPostExecute, so Gescap is not called back.
           */
          @Override
    protected void onCancelled() {
 fin();
        super.onCancelled();
    }
}
