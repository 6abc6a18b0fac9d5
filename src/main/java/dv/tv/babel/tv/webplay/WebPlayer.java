/*
 * Plays a stream inside the activity's WebView by loading a generated HTML page that holds a video
 * element, and listens to that element from Java. The constructor configures the view and
 * registers this object under the name babel. The page's playing, ended and error handlers call
 * that object, and the callbacks record whether playback is running and forward the event to
 * control on the UI thread.
 */
package dv.tv.babel.tv.webplay;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dv.tv.babel.R;

import java.nio.charset.StandardCharsets;

public class WebPlayer extends WebViewClient  {
		DvPlayerWeb act;
		private WebView player;
		private boolean isPlaying=false;
		/**
		 * Receives every playback event. This class never assigns it, so it has to be set before
		 * the page reports its first event.
		 */
		ControlPlayerWeb control;
	 
		public WebPlayer(DvPlayerWeb act) {
			super();
			this.act=act;
			// The activity's layout must already be set, since the view is looked up by id here.
			player = act.findViewById(R.id.wplayer);
			player.getSettings().setPluginState(WebSettings.PluginState.ON);
			player.setWebViewClient(this);			
			// Only methods marked @JavascriptInterface can be reached from the page through this
			// name.
			player.addJavascriptInterface(this, "babel");
			WebSettings webSettings=player.getSettings(); 
			// JavaScript is needed both for the page's init function and for the babel callbacks.
			webSettings.setJavaScriptEnabled(true); 
			webSettings.setLoadWithOverviewMode(true); 
			webSettings.setUseWideViewPort(true); 
			webSettings.setAllowFileAccess(true);			
			webSettings.setDomStorageEnabled(true);
			player.setBackgroundColor(Color.BLACK);
			player.setVerticalScrollBarEnabled(false);
			player.setHorizontalScrollBarEnabled(false);

		}
		
		public void play(String stream){
			// The source is typed as an HLS playlist, and its address is HTML-escaped so that a
			// quote in it cannot end the src attribute.
			String html=
			"<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Strict//EN' "+
	    "'http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd'> "+
	    "<html xmlns='http://www.w3.org/1999/xhtml' lang='en' xml:lang='en'>"+
	    "<head>"+
	    "<script>"+								    	 
	    "function init() {"+	    	
	    	"var video = document.getElementById('video');"+
	    	"video.setAttribute('poster','file:///android_res/mipmap/ic_tv.png');"+
	    	"video.preload='auto';"+ 
	    	"} </script>"+
	    "</head>"+
	    "<body onload='init()'><video id='video'  preload='auto' autoplay='autoplay' width='100%' height='100%'  controls onplaying='babel.onplaying()' onended='babel.onended()'>"+
	    "<source src='"+TextUtils.htmlEncode(stream)+"' type='application/x-mpegurl' onerror='babel.onerror()'>"+
	    "</video></body>"+
	    "</html>";
			// Each call replaces the whole page, so any previous stream stops. The page goes as
			// base64, so escapes and a '#' in the address reach the page unchanged.
			player.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),"text/html; charset=UTF-8","base64"); 
       }

		
		
		/**
		 * The page's video element reports here, off the UI thread: playing, a source error or
		 * the end of the stream.
		 */
		@JavascriptInterface
		public void onplaying() {
			isPlaying=true;
			// Posting keeps all of control's handlers on the UI thread.
			act.runOnUiThread(new Runnable() { public void run() { control.mediaok(); } });
		}

		@JavascriptInterface
		public void onerror() {
			isPlaying=false;
			act.runOnUiThread(new Runnable() { public void run() { control.onError(); } });
		}

		@JavascriptInterface
		public void onended() {
			isPlaying=false;
			act.runOnUiThread(new Runnable() { public void run() { control.completion(); } });
		}

		/**
		 * Reflects only the last event the page reported, and stays false until the first
		 * onplaying.
		 */
		public boolean isPlaying() {
			return isPlaying;
		}

		public void onDestroy() {
		
		}
		
		public void reset() {
			
		}
		

		public void start(){			
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
		}
			
		
}
