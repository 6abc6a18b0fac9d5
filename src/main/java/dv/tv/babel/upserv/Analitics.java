/*
 * Keeps the app's SQLite store of playlist servers, channels, update stamps and favourites, and
 * maps rows to Servers and Canal objects. The helper opens its writable database as soon as it is
 * built. On first use it creates the four tables, and on any version change it drops and recreates
 * all of them, so stored rows do not survive an upgrade. Channels come in through updateChannel,
 * which classifies each one and derives its state from the HTTP response. They go out through the
 * query methods, which hand their cursor to decodecursoschannels for conversion and closing.
 */
package dv.tv.babel.upserv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import dv.tv.babel.sys.ent.Canal;
import dv.tv.babel.sys.ent.Servers;

import java.util.ArrayList;
import java.util.Date;

public class Analitics extends SQLiteOpenHelper { 
	    private static final String DATABASE_NAME = "analitics";
	    /**
	     * Changing this value makes SQLite call onUpgrade, which wipes and recreates every table.
	     */
	    private static int version = 7;
	    private String statestch;
	    /**
	     * Taken once when the helper is built, so getTimeUpdate measures ages against this
	     * instant, not against the time of the call.
	     */
	    private Date fechaActual=new Date();
		
	    /**
	     * Replaced with a new list on each getServers or getServersbyCat call, so a list returned
	     * earlier is not changed by a later query.
	     */
	    ArrayList<Servers>servers=new ArrayList<Servers>();
	    ArrayList<Canal>canales=new ArrayList<Canal>();
	    
	    /**
	     * fecha defaults to the insert time, so nuevoupdate only has to supply clase and
	     * categoria.
	     */
	    String sqldateupdates = "CREATE TABLE updates ("	
			    +"_id INTEGER PRIMARY KEY AUTOINCREMENT, " 	
			    +" clase TEXT, " 
			    +" categoria TEXT, " 
			    +" fecha TIMESTAMP NOT NULL DEFAULT current_timestamp "							
			    +" )";
	
	String initservers = "CREATE TABLE servers ("	
		    +"_id INTEGER PRIMARY KEY AUTOINCREMENT, " 	
		    +" titulo TEXT, " 
		    +" link TEXT, " 
		    +" canales INTEGER, " 
		    +" estado INTEGER, " 
		    +" lista   TEXT,"
		    +" fecha NUMERIC,"
		    +"cat TEXT"
		    +")";	
	
	
	String initcanales = "CREATE TABLE canales ("	
		    +"_id INTEGER PRIMARY KEY AUTOINCREMENT, " 	
		    +" titulo TEXT, " 
		    +" link TEXT, " 
		    +" server TEXT, "
		    +" idioma TEXT, "
		    +" estado INTEGER, "
		    +" pic TEXT,"
		    +"response INTEGER,"
		    +"cat TEXT"
		    +") ";
	
	String initfavoritos =  "CREATE TABLE favoritos ("	
		    +"_id INTEGER PRIMARY KEY AUTOINCREMENT, " 	
		    +" titulo TEXT, " 
		    +" link TEXT, " 
		    +" server TEXT, "
		    +" idioma TEXT, "
		    +" estado TEXT, "
		    +" pic TEXT,"
		    +"counter INTEGER"
		    +") ";
	
	
	/**
	 * Field initialisers run after the superclass constructor and in source order. The helper
	 * therefore already has its context, and the four CREATE strings above are set when this call
	 * may run onCreate. Declaring this field above them would hand onCreate null strings.
	 */
	public 	SQLiteDatabase db=this.getWritableDatabase();
	
	public Analitics(Context context) {
	       super(context, "estrenos", null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		    db.execSQL(initservers);
		    db.execSQL(sqldateupdates);
		    db.execSQL(initcanales);
		    db.execSQL(initfavoritos);   
	}
	
	/**
	 * Drops all four tables and recreates them empty, in the same order as onCreate, so every row
	 * is lost.
	 */
	public void resetbd(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS servers");
		db.execSQL("DROP TABLE IF EXISTS canales");
		db.execSQL("DROP TABLE IF EXISTS updates");
		db.execSQL("DROP TABLE IF EXISTS favoritos");
		db.execSQL(initservers);
	    db.execSQL(sqldateupdates);
	    db.execSQL(initcanales);
	    db.execSQL(initfavoritos);  
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		resetbd(db);
	}

	public Long getTimeUpdate (String clase,String categoria){
		java.util.Date pastdate;
		Long msec=0L;
		// strftime('%s') turns the stored timestamp into seconds since the epoch, and multiplying
		// by 1000 gives milliseconds to match Date.getTime().
		Cursor c=db.rawQuery(" SELECT (strftime('%s',fecha)*1000)  FROM updates WHERE clase=? and categoria=? ", new String[]{clase,categoria});
	   if (c.getCount()>0){
	       // When several stamps share the class and category, only the first row the query yields
	       // is used.
	       c.moveToFirst();
	       pastdate= new Date(c.getLong(0));
	       msec=(this.fechaActual.getTime()-pastdate.getTime());
	   }
	   c.close();
	   // No stamp, or a stamp not older than the helper's creation, gives 0. Example: a stamp
	   // written 90 s before the helper was built gives 90000.
	   if (msec<0 || msec==0 ){
		   return 0L;
	   }
	   return msec;
	}

	public void nuevoupdate(String clase, String categoria) {
		 // String.valueOf turns a null argument into the text "null" instead of leaving the column
		 // NULL.
		 db.execSQL("INSERT INTO updates (clase,categoria) VALUES (?,?)", new Object[]{String.valueOf(clase),String.valueOf(categoria)});		
	}

	public void delupdates() {
		db.delete("updates", null, null); 
	}

	public void deletechannelsall() {
		db.delete("canales", null, null); 		
	}

	public void deleteservers() {
		db.execSQL("DROP TABLE IF EXISTS servers");
		db.execSQL(initservers);
	    tolog("delete servers off");
	}
	
	public void deletechannelsoff() {
		tolog("delete channels off");
		// Only channels marked with estado -1 are removed; rows with 0 or a positive estado stay.
		String[] ar= {"-1"};
		db.delete("canales","estado=?", ar);	
	}
	
	
	public void updateserver(Servers srv) {
		// A server is inserted only when no row has the same link. An existing row is left as it
		// is, so new title, date or category values from srv are not stored here.
		if (!getidserver(srv)){
				ContentValues valuesdb=new ContentValues();			
				valuesdb.put("titulo", srv.getTitulo());
				valuesdb.put("link",  srv.getLink());
				valuesdb.put("canales", 0);
				// The string "0" lands in an INTEGER column, where SQLite's type affinity stores
				// it as the number 0.
				valuesdb.put("estado", "0");
				valuesdb.put("lista", "0");
				if (srv.getData() != null) valuesdb.put("fecha", srv.getData().getTime());
				valuesdb.put("cat", srv.getCategoria());
				db.insert("servers", null, valuesdb); 
		}
	}
	
	public void updateinfoserver(Servers srv){
		String[] ar={srv.getId()};
		ContentValues valuesdb=new ContentValues();		
		valuesdb.put("_id", srv.getId());		
		valuesdb.put("canales", srv.getCanales());
		valuesdb.put("estado", srv.getEstado());
		valuesdb.put("lista", srv.getLista());
		valuesdb.put("titulo", srv.getTitulo());
		valuesdb.put("link", srv.getLink());
		valuesdb.put("cat", srv.getCategoria());
		tolog(" SERVER UPDATE "+srv.getId()+" "+srv.getTitulo());
		// Writes the row whose _id equals srv's id, which is placed directly into the where
		// clause. Putting _id in the values rewrites it to the same value.
		db.update("servers", valuesdb, "_id="+ar[0],null);
	}
	
	private boolean getidserver(Servers srv) {  
		boolean isthere = false;
		Cursor c = null;
		try {
			// Any row with this link counts, so the ordering does not affect the yes/no answer.
			c = db.rawQuery("SELECT  *  FROM servers where link=?  order by _id asc", new String[]{String.valueOf(srv.getLink())});
		    if (c != null && c.moveToFirst()) 				{
		    	isthere=true;
			}
		} finally {
			if (c != null) c.close();
		}
		return isthere; 
	}
	
	public void updateinfochannel(Canal ca){
		String[] ar={ca.getId()};
		ContentValues valuesdb=new ContentValues();		
		valuesdb.put("estado", ca.getEstado());								
		// Only estado is written back; every other field of ca is ignored.
		db.update("canales", valuesdb, "_id="+ar[0],null);				
	}
	
	
	public ArrayList<Servers> getServers() {
		servers=new ArrayList<Servers>();
		String qry = null;
		qry="SELECT  *  FROM servers order by _id asc,fecha desc";
		Cursor c = null;
		c = db.rawQuery(qry, null);
	    if (c != null && c.moveToFirst()) 				{
			do {
				 	    	Servers srv = new Servers();    	
				 	    	srv.setId(c.getString(c.getColumnIndex("_id")));
				 	    	srv.setTitulo(c.getString(c.getColumnIndex("titulo")));
				 	    	srv.setLink(c.getString(c.getColumnIndex("link")));
						    srv.setEstado(c.getInt(c.getColumnIndex("estado")));
						    srv.setCanales(c.getInt((c.getColumnIndex("canales"))));
						    srv.setLista(c.getString(c.getColumnIndex("lista")));
						    srv.setCategoria(c.getString((c.getColumnIndex("cat"))));
					    	servers.add(srv); 
			} while (c.moveToNext());
			  if (c != null) {
			  c.close();
			  }
			  return servers; 
		}
		if (c != null) c.close();
		return servers; 
	}
	
public ArrayList<Servers> getServersbyCat(String cat) {
		servers=new ArrayList<Servers>();
		String qry = null;
		// Servers in the category are ranked by stored channel count, then by estado, with
		// insertion order breaking ties.
		qry="SELECT  _id,titulo,link,canales,estado,lista,cat  FROM servers where cat=? order by canales desc,estado desc,_id asc ";
		Cursor c = null;
		c = db.rawQuery(qry, new String[]{String.valueOf(cat)});
	    if (c != null && c.moveToFirst()) 				{
			do {
				 	    	Servers srv = new Servers();    	
				 	    	srv.setId(c.getString(c.getColumnIndex("_id")));
				 	    	srv.setTitulo(c.getString(c.getColumnIndex("titulo")));
				 	    	srv.setLink(c.getString(c.getColumnIndex("link")));
						    srv.setEstado(c.getInt(c.getColumnIndex("estado")));
						    srv.setCanales(c.getInt((c.getColumnIndex("canales"))));
						    srv.setLista(c.getString(c.getColumnIndex("lista")));
						    srv.setCategoria(c.getString((c.getColumnIndex("cat"))));
					    	servers.add(srv); 
			} while (c.moveToNext());
			  if (c != null) {
			  c.close();
			  }
			  return servers; 
		}
		if (c != null) c.close();
		return servers; 
	}
	
	/**
	 * Converts each row of c into a Canal appended to canal, then closes c, so callers must not
	 * use the cursor afterwards. The pic column fills both the category info and the image link.
	 * estado fills both the media type, as text, and the numeric state. Each Canal gets the
	 * current time as its update date. A null or empty cursor leaves canal unchanged.
	 */
	public void decodecursoschannels(Cursor c,ArrayList<Canal> canal){
		if (c != null && c.moveToFirst()) 				{
		do {
				 Canal ca = new Canal();
				 
					 ca.setNombre(c.getString(c.getColumnIndex("titulo")));						 	
					 ca.setLink(c.getString(c.getColumnIndex("link")));					 	
					 ca.setCategoriainfo(c.getString(c.getColumnIndex("pic")));					 	
					 ca.setFechaAct(new Date());					 	
					 ca.setInfo(c.getString(c.getColumnIndex("idioma")));					 	 
					 ca.setServer(c.getString(c.getColumnIndex("server")));
					 ca.setTipoMedio(c.getString(c.getColumnIndex("estado")));
					 ca.setestado(c.getInt(c.getColumnIndex("estado")));
					 ca.setImgLink(c.getString(c.getColumnIndex("pic")));
					 ca.setId(c.getString(c.getColumnIndex("_id")));
					 canal.add(ca); 
				 
		} while (c.moveToNext());			
		}
	     if (c != null) {
	     c.close(); 
	     } 
	}
	
	public ArrayList<Canal> getcanalesOK() {
	    ArrayList<Canal> canal=new ArrayList<Canal> ();
	    String qry=null;
	      // Only channels whose last check succeeded (estado above 0) are returned, with the
	      // highest state first.
	      qry="select * from canales where estado>0 order by estado desc,_id asc";	      
	   Cursor c=db.rawQuery(qry, null);
	   decodecursoschannels(c,canal);
	    return canal;
	}
	
	public int getCanalesbyCat(String cat) {
		ArrayList<Canal> canal=new ArrayList<Canal> ();
		String qry;          
        qry="SELECT  *  FROM canales where cat=? and estado>0 order by estado desc,_id asc";
        Cursor c=db.rawQuery(qry, new String[]{String.valueOf(cat)});
        // Counts the working channels of a category by building the full list and taking its size.
        decodecursoschannels(c,canal);
        return canal.size();
		}
	
	public ArrayList<Canal> getcanales() {
	      ArrayList<Canal> canal=new ArrayList<Canal> ();
	      String qry;          
	          qry="SELECT  *  FROM canales order by estado desc,_id asc";
	      Cursor c=db.rawQuery(qry, null);
	      decodecursoschannels(c,canal);	      
	      return canal;
    }
	
	
	public ArrayList<Canal> getcanalesserver(Servers srv) {
		ArrayList<Canal> canal=new ArrayList<Canal> ();
		String qry;          
        	qry="SELECT  *  FROM canales where server=? and cat=?      order by estado desc,_id asc";
        // The server column is matched against the server's id, as text, together with its
        // category.
        Cursor c=db.rawQuery(qry, new String[]{String.valueOf(srv.getId()),String.valueOf(srv.getCategoria())});
        decodecursoschannels(c,canal);
        return canal;
	}
	
	public ArrayList<Canal> getchannelslist(String cat) {
		ArrayList<Canal> canal=new ArrayList<Canal> ();
		String qry;
		String[] args={cat};
		      // By default a language code such as "ES" selects that language's TV channels,
		      // sorted by title. Each if below replaces both the query and its arguments, so a
		      // special key such as MOVIES or ALL overrides this default.
		      qry="SELECT  *  FROM canales where idioma=? and pic='tv' order by estado desc,titulo asc,_id asc";
		      if (cat.contentEquals("MORE")){
		    	  qry="select * from canales where idioma='not' order by estado desc, _id asc";
		    	  args=null;
		      }
		      if (cat.contentEquals("MOVIES")){
		    	  qry="select * from canales where link like'%movie%' or pic='movie' or pic='series'order by estado desc,titulo asc,_id asc";
		    	  args=null;
		      }
		      if (cat.contentEquals("AD")){
		    	  qry="SELECT  *  FROM canales where titulo like'%adu%' or titulo like'%porn%' order by estado desc,_id asc";
		    	  args=null;
		      }
		      if (cat.contentEquals("MUSIC")){
		    	  qry="SELECT  *  FROM canales where titulo like'%music%' order by estado desc,_id asc";
		    	  args=null;
		      }
		      if (cat.contentEquals("ALL")){
		    	  qry="SELECT  *  FROM canales  order by titulo asc,estado desc,_id asc";
		    	  args=null;
		      }
		      if (cat.startsWith("busca-")){
		    	  // Example: "busca-news" becomes the title pattern %news%. replace removes every
		    	  // occurrence of "busca-", not only the prefix.
		    	  String search=cat.replace("busca-", "");
		    	  tolog("buscando  "+search);
		    	  qry="SELECT  *  FROM canales where titulo like ?  order by _id asc";
		    	  args=new String[]{"%"+search+"%"};
		      }
		// args is null for the fixed queries because they have no placeholders.
		Cursor c=db.rawQuery(qry, args);
		decodecursoschannels(c,canal);
		return canal;
	}
	
	public void updateChannel(Canal ca) {
		// Links of 100 characters or more are dropped without any insert.
		if (ca.getLink().length()<100){
				ContentValues valuesdb=new ContentValues();			
				valuesdb.put("titulo", ca.getNombre());
				valuesdb.put("link",  ca.getLink());
				valuesdb.put("server",ca.getServer());
				// Without a language, the name decides: "-es" gives ES and "-pt" gives PT, with PT
				// winning when both appear. Anything else is stored as "not", which is the key the
				// MORE list selects.
				if (ca.getInfo()==null){
					valuesdb.put("idioma","not");
					if(ca.getNombre().contains("-es")){
						valuesdb.put("idioma", "ES");
					}
					
					if(ca.getNombre().contains("-pt")){
						valuesdb.put("idioma", "PT");
					}
				}else{
					valuesdb.put("idioma",ca.getInfo());	
				}
				
				
				// The kind defaults to tv, and later checks override earlier ones. Example: the
				// name "radio uno" with a link containing "movie" is stored as movie.
				valuesdb.put("pic", "tv");
				if (ca.getNombre().contains("radio")){
					valuesdb.put("pic", "radio");
				}
				
				if (ca.getLink().contains("movie")){
					valuesdb.put("pic", "movie");
				}
				
				if (ca.getNombre().contains("series")){
					valuesdb.put("pic", "movie");
				}
				
				valuesdb.put("response", ca.getResponse());
				valuesdb.put("cat", ca.getCategoriainfo());
				// Only a 200 response marks the channel as working (estado 1); the Canal's own
				// estado is not used.
				if (ca.getResponse()==200){
					valuesdb.put("estado", 1);	
				}else{
					valuesdb.put("estado", 0);
				}
				// Each call adds a new row, and nothing here looks for an earlier row with the
				// same link. Names that still start with an #EXTINF header are not stored.
				if (!ca.getNombre().startsWith("#EXTINF")){
					db.insert("canales", null, valuesdb); 	
				}								
		}
	}
	
	
	private int getidchannel(Canal canal) {  
		String id="";
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT  *  FROM canales where link=?  order by _id asc", new String[]{String.valueOf(canal.getLink())});
		    if (c != null && c.moveToFirst()) 				{
		    	id=c.getString(c.getColumnIndex("_id"));
			}
		} finally {
			if (c != null) c.close();
		}
		
		if(id.contentEquals("")){
			return -1;
		}else{
			return Integer.parseInt(id); 
		}
		
	}
	
	public void tolog(String msn) {
		// All messages share the Babeltv tag with an ANALITICS prefix, so they can be filtered
		// together in logcat.
		Log.d("Babeltv", "ANALITICS "+msn);
	}

}
