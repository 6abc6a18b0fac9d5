/*
 * Builds the server list from the pages given by Menupage and stores each discovered playlist link
 * as a Servers record with estado 0 through the application's analitics object. Each page goes to
 * one of three scrapers: links containing ko.php go to downpagenew, other pages with tipo 0 go to
 * downpage, and the rest go to downblog. All three pull links out of the page body text, attach a
 * date parsed as dd-MM-yyyy and pass each link to newserver. When the background work ends,
 * onPostExecute calls Serviup.onloadservers, which starts channel testing.
 */
package dv.tv.babel.upserv;

import android.os.AsyncTask;

import dv.tv.babel.sys.ent.Menupage;
import dv.tv.babel.sys.ent.PageFont;
import dv.tv.babel.sys.ent.Servers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DownTotalServers extends AsyncTask {
    Serviup ups;
    Document doc;
    /**
     * Overwritten with the page link by downpage and downpagenew before each fetch.
     */
    String path = "http://updates.example/sp/babel/all.html";
    /**
     * Read from Serviup.apk at construction, so the service's onCreate must already have set apk.
     */
    Analitics analitics;
    Menupage menu;
    Date date;

    public DownTotalServers(Serviup serviup) {
        ups = serviup;
        analitics = Serviup.apk.analitics;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Menupage menu = new Menupage();
        // The ko.php test comes first, so such a page uses downpagenew whatever its tipo.
        for (int i = 0; i < menu.getmenu().size(); i++) {
            ups.tolog("testServers()" + i);
            PageFont page = menu.getmenu().get(i);
            if (page.getLink().contains("ko.php")) {
                downpagenew(page);
            } else {
                if (page.getTipo() == 0) {
                    downpage(page);
                } else {
                    downblog(page);
                }
            }
        }
        return null;
    }

    private void downblog(PageFont page) {
        String userAgent = "Mozilla/5.0";
        date = new Date();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int a = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH)+1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        System.out.println("date año "+ a);
        System.out.println("date mes "+ m);
        System.out.println("date dia "+ d);
        // Gives d-M-yyyy without zero padding, such as 5-3-2026. The dd-MM-yyyy pattern still
        // parses it, because SimpleDateFormat ignores field widths when parsing fields that have
        // separators.
        String numero = d +"-"+ m+"-"+a;
        ups.tolog("fecha española"+ numero);
         try {
            Document item = Jsoup.connect(page.getLink())
                    .userAgent(userAgent)
                    .timeout(100000)
                    .followRedirects(false)
                    .get();
            String cuerpo = item.body().text();
            // Puts a break before every link, so a link written directly after other text starts
            // its own piece in later steps.
            cuerpo = cuerpo.replaceAll("http", "\nhttp");
            String[]  addresslist = cuerpo.split(" ");
               cuerpo ="";
            // keep only the words that carry a link, starting at "http"
            for (int i = 0; i < addresslist.length; i++) {
                String item1 = addresslist[i].trim();
                if (item1.contains("http")) {

                    int st = item1.indexOf("http");
                    if (st > 0) {
                        String tx = item1.substring(st, item1.length());
                        // Kept words are joined with no separator, and the split on "http" below
                        // separates them again.
                        cuerpo += tx;
                        System.out.println("item" + i + "  " + tx);

                    } else {
                        cuerpo += item1;
                        System.out.println("item" + i + "  " + item1);
                    }
                }
            }

          String[]  links = cuerpo.replaceAll(",", " ").split("http");
            for (int i = 0; i < links.length; i++) {
                String item1 = links[i].trim();
                // Drops pieces of at most one character, such as the empty piece before the first
                // link, and newserver receives each remaining piece with "http" restored.
                if(item1 != null && item1.length() >1) {
                    System.out.println("item" + i + " http" + item1);
                    newserver(page, page.getName() ,"http" + item1,todate(numero));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * In the first "entry-content" block, each child div whose text contains the current year,
     * e.g. ".2026", is parsed whole by parsedata.
     */
    private void downpagenew(PageFont page) {
        path = page.getLink();
        ups.tolog("dv info path   " + path);
        date = new Date();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int a = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH)+1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        System.out.println("date año "+ a);
        System.out.println("date mes "+ m);
        System.out.println("date dia "+ d);
        try {
            doc = Jsoup.connect(path)
                    .userAgent("Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)")
                    .timeout(100000)
                    .ignoreContentType(true)
                    .ignoreHttpErrors(true)
                    .get();
            if (doc != null) {
                ups.tolog("connect ok");
                Element contente = doc.body().getElementsByClass("entry-content").first();
                // Only the first entry-content element is read, so a page without one adds
                // nothing.
                if(contente != null && contente.children() != null ){
                    Iterator<Element> it = contente.children().iterator();
                    String fecha =  d+"."+m+"." +a;
                    ups.tolog("fecha"+ fecha);
                    while (it.hasNext()) {
                        Element item = it.next();
                        if(item.tag().getName().contains("div")) {
                            String texto=null;
                            // The test needs a dot before the year, so "05.03.2026" matches while
                            // the year after a space does not.
                            if(item.text().contains("." + a))
                                texto=item.text();
                            if(texto != null) {
                                parsedata(page,page.getName(), texto);
                            }
                        }
                    }
                }
            }
        }
        catch(IOException e){
            e.printStackTrace();
            ups.tolog("fallo page down" );
        }
    }

    private void parsedata(PageFont page,String titulo, String texto) {
        texto=texto.replace("Playlist","");
         if(texto.contains("http")){

            // the text before the first link holds the date
            int start = texto.indexOf("http");
            String date = texto.substring(0,start);
            String body = texto.substring(start,texto.length());
             String[] lin=body.split(" " +"http" );
             System.out.println("total url "+ lin.length);

             for (int i = 0; i < lin.length; i++) {
                 String data= lin[i].trim();
                 if (data.startsWith("://") || data.startsWith("s://")) {
                             data ="http"+data;
                    } else {
                     if (!data.startsWith("http"))
                         data=null;
                 }
                 if(data != null) {
                     int inicio = data.indexOf(" ");
                     if (inicio > 0 && inicio < data.length())
                         data = data.substring(0, inicio);

                     System.out.println(date + "|" +  data);
                     date = date.replace("Playlist", "");
                     date = date.replace(".", "-");
                     newserver(page, titulo + i, data, todateb(date));
                 }
                }
            }
    }

    /**
     * Only the trimmed text up to its first space is parsed. A parse failure returns null.
     */
    private Date todateb(String date) {
        String datetxt=date.trim();
        // Example: "05-03-2026 extra" is cut to "05-03-2026" before parsing.
        int inicio = datetxt.indexOf(" ");
        if (inicio > 0 && inicio < datetxt.length())
            datetxt = datetxt.substring(0, inicio);
        Date datenow=null;
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            datenow = df.parse(datetxt);
            System.out.println(datetxt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datenow;
    }
    /**
     * Children are walked in order. A div containing the current year replaces fecha for the elements after
     * it, so links before any dated div are stored under today's d.m.yyyy. Any tag name containing
     * "p" is read for links.
     */
    public void downpage(PageFont page) {
           date = new Date();
        path = page.getLink();
        ups.tolog("dv info path   " + path);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int a = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH)+1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        System.out.println("date año "+ a);
        System.out.println("date mes "+ m);
        System.out.println("date dia "+ d);
        try {
            doc = Jsoup.connect(path)
                    .userAgent("Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)")
                    .timeout(100000)
                    .ignoreContentType(true)
                    .ignoreHttpErrors(true)
                    .get();
            if (doc != null) {
                ups.tolog("connect ok");
                Element contente = doc.body().getElementsByClass("entry-content").first();
                if(contente != null && contente.children() != null ){
                    Iterator<Element> it = contente.children().iterator();
                    String fecha =  d+"."+m+"." +a;
                    ups.tolog("fecha"+ fecha);
                    while (it.hasNext()) {
                        Element item = it.next();
                        String tag= item.tag().getName();
                        boolean isdiv = tag.contains("div");
                        // a dated div sets the date for the links that follow
                        if(isdiv) {
                            String texto=null;
                            if(item.text().contains("." + a))
                                texto=item.text();
                            if(texto != null)
                                fecha=texto;
                        }
                        boolean isparagraph = tag.contains("p");
                        // fecha is never null here, because it starts as today's date and is only
                        // replaced by non-null text.
                        if(isparagraph && fecha != null) {

                            String texto=item.text();
                            texto=texto.replace("Playlist","");
                            if(texto.contains("http")){
                                int star = texto.indexOf("http");
                                String data = texto.substring(star,texto.length());
                                // Splitting on "http" leaves each link without its leading
                                // letters, so "http" is put back when saving, and a piece counts
                                // only if it contains "://".
                                String[] lin=data.split("http");

                                for (int i = 0; i < lin.length; i++) {
                                    String tx= lin[i];
                                    int inicio = tx.indexOf(" ");
                                    if(tx.contains("://") && inicio > 0 && inicio < tx.length() ){
                                        tx = tx.substring(0,inicio);
                                         System.out.println(fecha +" link |http"+ tx);
                                        String fechad = fecha.replace("Playlist","");
                                        // Turns "05.03.2026" into "05-03-2026". todate parses a
                                        // leading date and ignores any text after it, while text
                                        // that does not begin with a date gives null.
                                        fechad = fechad.replace(".","-");
                                        newserver(page,page.getName()+" 0 "+fecha,"http"+tx,todate(fechad));

                                    }
                                    if(tx.contains("://") && inicio < 0 ){

                                        System.out.println(fecha +"|http"+ tx);
                                        String fechad = fecha.replace("Playlist","");
                                        fechad = fechad.replace(".","-");
                                        newserver(page,page.getName()+" 1 "+fecha,"http"+tx,todate(fechad));

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(IOException e){
            e.printStackTrace();
            ups.tolog("fallo page down" );
        }
    }

    /**
     * Parses a leading dd-MM-yyyy date and returns null on failure. The format is lenient by
     * default, so an out-of-range day such as 32-01-2026 rolls over to 1 February.
     */
    private Date todate(String fecha) {
        Date dt=null;
        SimpleDateFormat  formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {

             dt =formatter.parse(fecha);
            System.out.println(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    private void newserver(PageFont page,String titulo,String link,Date data) {
        if(!link.startsWith("http")){
            link ="http"+link;
            ups.tolog("new server link add http  " + link);
        }
        ups.tolog("new server link final " + link);
        Servers servers = new Servers();
        servers.setTitulo(titulo);
        servers.setLink(link);
        servers.setEstado(0);
        servers.setData(data);
        servers.setCategoria(page.getName());
        analitics.updateserver(servers);
        ups.tolog("new server "+servers.getTitulo());
     }
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Runs on the main thread after every page is done and hands off to the service, which
        // loads the stored servers and starts DownChannel.
        ups.onloadservers();
    }
}
