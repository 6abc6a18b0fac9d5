/*
 * Downloads an M3U playlist from the address held in the page's name, splits it into channel
 * entries and turns each entry into a Canal with a cleaned-up name and a language code. The work
 * runs in doInBackground on a worker thread, where each channel is also stored through the
 * activity's analytics helper. onPostExecute then hands the collected list to the activity on the
 * UI thread. A page name that does not start with "http", or a failed download, yields an empty
 * list, which is still delivered.
 */
package dv.tv.babel.tv.webplay;

import android.os.AsyncTask;

import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.PageFont;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class ServerTestweb extends AsyncTask {

	PageFont page;
	DvPlayerWeb act;
	/**
	 * Filled only by doInBackground and read by onPostExecute, which AsyncTask runs after it, so
	 * no locking is needed.
	 */
	private ArrayList<Canal> canales;
	
	public ServerTestweb(PageFont page, DvPlayerWeb channelsPlayer) {
		this.page=page;
		this.act=channelsPlayer;
		this.canales=new ArrayList<Canal>();
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (page.getName().startsWith("http")) {
			String url = page.getName();
			try {
				// Content-type and HTTP-status checks are switched off, so a plain-text playlist
				// or an error page is still parsed instead of throwing.
				org.jsoup.nodes.Document  doc = Jsoup.connect(url).ignoreContentType(true).ignoreHttpErrors(true).get();
				Elements body = doc.getElementsByTag("body");
				// Jsoup's text() returns the body with whitespace collapsed, so the playlist
				// arrives as one line. Entries therefore have to be found by their #EXTINF markers
				// and by the " http" that starts each link, not by line breaks.
				String content=body.text().replace("#EXTM3U","");
				// Only entries written exactly as #EXTINF:-1, are separated, and any text before
				// the first marker forms a piece of its own.
				String[] parts= content.split("#EXTINF:-1,");				
				for (int i=0;i<parts.length;i++){
					String text=parts[i];
					int start= text.indexOf(" http");
					if (start>0) {
						
						// The text before the link is the raw channel name, with one fixed label
						// removed.
						String nombre= text.substring(0, start).replace("GeantSat.com>","");						
						// The link runs to the end of the piece, less the space that joins it to
						// the next entry.
						String linkca= text.substring(start+1,text.length()).trim();
						if (nombre!=null && linkca!=null){							
							// The language is read from the raw name before getname rewrites it,
							// because the rewrite strips the prefixes that getidioma looks for.
							String idioma=getidioma(nombre);
							nombre=getname(nombre);
							Canal ca= new Canal();
							ca.setNombre(nombre);
							ca.setLink(linkca);
							ca.setInfo(idioma);
							// updateChannel derives the stored state from the response code, not
							// from the estado set here.
							ca.setServer("");
							ca.setestado(0);
							canales.add(ca);
							// Each channel is written to the database from the worker thread as
							// soon as it is parsed, before the list reaches the activity.
							act.apk.getAnalitics().updateChannel(ca);
						}
					}
				}
			} catch (IOException e) {
				
				// Only the download can throw here, so a failure leaves the list empty, and that
				// empty list is still delivered.
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);			
		// Runs on the UI thread, so the activity may update its views while taking the list.
		act.onchannels(canales);		
	}
	
	
	/**
	 * At most one prefix family can match, since each begins with a different code or bracket. A
	 * name with none of them is returned unchanged.
	 */
	private String getname(String nombre) {
		String name = nombre;
		
		if (nombre.startsWith("SP ") || nombre.startsWith("[SP]") || nombre.startsWith("SP ")
		||nombre.startsWith("SP_")||nombre.startsWith("SP:")){
			name=parsename(nombre,"SP");
		}
		
		if (nombre.startsWith("ES") || nombre.startsWith("[ES]") || nombre.startsWith("ES ")
		||nombre.startsWith("ES_")||nombre.startsWith("ES:")){
			name=parsename(nombre,"ES");
		}
		
		if (nombre.startsWith("PT") || nombre.startsWith("[PT]") || nombre.startsWith("PT ")
		||nombre.startsWith("PT_")||nombre.startsWith("PT:")){
			name=parsename(nombre,"PT");
		}
		
		if (nombre.startsWith("DE") || nombre.startsWith("[DE]") || nombre.startsWith("DE ")
		||nombre.startsWith("DE_")||nombre.startsWith("DE:")){
			name=parsename(nombre,"DE");
		}
		
		if (nombre.startsWith("FR") || nombre.startsWith("[FR]") || nombre.startsWith("FR ")
		||nombre.startsWith("FR_")||nombre.startsWith("FR:")){
			name=parsename(nombre,"FR");
		}
		
		if (nombre.startsWith("IT") || nombre.startsWith("[IT]") || nombre.startsWith("IT ")
		||nombre.startsWith("IT_")||nombre.startsWith("IT:")){
			name=parsename(nombre,"IT");
		}
		
		if (nombre.startsWith("UK") || nombre.startsWith("[UK]") || nombre.startsWith("UK ")
		||nombre.startsWith("UK_")||nombre.startsWith("UK:")){
			name=parsename(nombre,"UK");
		}
		
		if (nombre.startsWith("US") || nombre.startsWith("[US]") || nombre.startsWith("US ")
		||nombre.startsWith("US_")||nombre.startsWith("US:")){
			name=parsename(nombre,"US");
		}
		return name;
	}

	/**
	 * Strips the language prefix and tags the name with -CODE. A bracketed name such as "[PT] RTP"
	 * returns " RTP" at once, with no suffix. If several of '-', '_' and ':' sit in the first five
	 * characters, ':' wins over '_' and '_' over '-'. Example: "ES: Canal 1" becomes " Canal 1"
	 * and then " Canal 1-ES".
	 */
	private String parsename(String nombre, String code) {
		String name = nombre;
		int size=nombre.length();
		int posdp=name.indexOf(":");
		int posgui=name.indexOf("-");
		int posparlei=name.indexOf("_");
		int posp1=name.indexOf("[");
		int posp2=name.indexOf("]");
		
		if (nombre.startsWith("[")
		&&  posp1>=0 && posp1<5
		&&  posp2>0 && posp2<5){
			name=name.substring(posp2+1,size);
			return name;
		}
		
		if (nombre.startsWith(code)){
			
			if (posgui>0 && posgui<5){
				name=nombre.substring(posgui+1,size);
			}
			
			if (posparlei>0 && posparlei<5){
				name=nombre.substring(posparlei+1,size);
			}
			
			if (posdp>0 && posdp<5){
				name=nombre.substring(posdp+1,size);
			}
		}
		
		// If the code is still at the start after that, for example with '|' as separator, it is
		// swapped for a space. replace affects every occurrence, not just the leading one.
		if (name.startsWith(code+"_")){
			name=name.replace(code+"_"," ");
		}
		
		if (name.startsWith(code+":")){
			name=name.replace(code+":"," ");
		}
		
		if (name.startsWith(code+"|")){
			name=name.replace(code+"|"," ");
		}
		
		// A result that already ends in "-CODE" stays as it is.
		if (!name.endsWith("-"+code)){
			name=name+"-"+code;
		}
		return name;
	}

	/**
	 * The tests run in sequence and each match overwrites the previous one, so later rules win:
	 * "FR sports uk" gives UK, and the country words at the end override any prefix. Word tests
	 * are case-sensitive. A name that matches nothing gives null, which updateChannel stores as
	 * "not".
	 */
	private String getidioma(String nombre) {
		String idioma = null;
		
		if (nombre.startsWith("ES") || nombre.startsWith("[ES]") || nombre.startsWith("SP ")
		||nombre.startsWith("SP_")||nombre.startsWith("SP:")
		|| nombre.contains("españa") || nombre.endsWith("-es") || nombre.contains("#0")
		|| nombre.contains("ESPA") || nombre.contains("ESPANHA")
		|| nombre.contains("taquilla") || nombre.contains("movistar")){
			idioma="ES";
		}
		
		if (nombre.startsWith("PT") || nombre.startsWith("[PT]") || nombre.startsWith("PT ")
		||nombre.startsWith("PT_")
		|| nombre.endsWith("-pt") || nombre.contains("portugal")){
			idioma="PT";
		}
		
		if (nombre.startsWith("DE") || nombre.startsWith("[DE]") || nombre.startsWith("DE ")
		||nombre.startsWith("DE_")
		|| nombre.endsWith("-de") || nombre.contains("deut")){
			idioma="DE";
		}
		
		if (nombre.startsWith("FR") || nombre.startsWith(" FR") || nombre.startsWith("FR:") 
		|| nombre.startsWith("[FR]") || nombre.startsWith("FR ")||nombre.startsWith("FR_")
		|| nombre.endsWith("-fr") || nombre.contains("fran")){
			idioma="FR";
		}
		
		if (nombre.startsWith("IT") || nombre.startsWith("[IT]") || nombre.startsWith("IT ")
		||nombre.startsWith("IT_")
		|| nombre.endsWith("-it") || nombre.contains("italia")){
			idioma="IT";
		}
		
		if (nombre.startsWith("UK") || nombre.startsWith("[UK]") || nombre.startsWith("UK ")
		||nombre.startsWith("UK_")
		|| nombre.endsWith("-uk") || nombre.contains("uk") ){
			idioma="UK";
		}
		
		if (nombre.startsWith("US") || nombre.startsWith("[US]") || nombre.startsWith("US ")
		||nombre.startsWith("US_")
		|| nombre.contains("usa") || nombre.endsWith("-us") || nombre.contains("eeuu") ){
			idioma="US";
		}
		
		if (   nombre.contains("mexico") || nombre.contains("argentina")
			|| nombre.contains("cuba") || nombre.contains("latino")
			|| nombre.contains("chile") || nombre.contains("colombia")
			|| nombre.contains("venezuela") || nombre.contains("españa")){
			idioma="ES";
		}
		
		if (nombre.contains("brasil") || nombre.contains("portugal") ){
			idioma="PT";
		}
		
		if (nombre.contains("reino") && nombre.contains("unido") ){
			idioma="UK";
		}
		return idioma;
	}
	
}
