/*
 * Builds a fixed, ordered list of playlist sources in the constructor, each a PageFont with a
 * display name and a page address. The grid shows them in this order. Only the first entry sets a
 * type; the others keep PageFont's default. getmenu returns the internal list itself, so every
 * caller shares and can change the same entries.
 */
package dv.tv.babel.sys.ent;

import java.util.ArrayList;

public class Menupage {

    private ArrayList<PageFont> menu;

    public Menupage (){
        this.menu=new ArrayList<PageFont>();
        PageFont page= new PageFont();
        page.setName("ES");
        page.setLink("https://playlists.example/listasiptv/");

        // Only this entry gets tipo 1, so any code that branches on the type treats the first
        // source differently from all later ones.
        page.setTipo(1);
        this.menu.add(page);
        // The variable is pointed at a fresh PageFont before each entry, so every element added to
        // the list is a separate object.
        page= new PageFont();
        page.setName("de");
        page.setLink("https://iptvbin.com/iptv-it-us-de-uk-ca-es/");
        // Several later entries reuse this same address under different names. The name is what
        // tells them apart, since GridPagesAdapter and the player look up servers by name.
        this.menu.add(page);

        page= new PageFont();
        page.setName("bonus");
        page.setLink("https://iptvbin.com/iptv-bonus-playlist-m3u-pastebin/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("MULTI SERVERS");
        page.setLink("https://iptvbin.com/iptv-it-us-de-uk-ca-es/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("download");
        page.setLink("https://iptvbin.com/iptv-it-us-de-uk-ca-es/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("sport");
        page.setLink("https://iptvbin.com/iptv-world-sports-links-playlis/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("music");
        page.setLink("https://iptvbin.com/mtv-playlist-iptv-m3u8/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("PT");
        page.setLink("https://iptvbin.com/iptv-sport-tv-portugal-m3u8-playlis/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("FR");
        page.setLink("https://iptvbin.com/playlist-france-iptv-m3u/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("IT");
        page.setLink("https://iptvbin.com/iptv-italia-playlist-m3u8/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("uk-usa");
        page.setLink("https://iptvbin.com/iptv-it-us-de-uk-ca-es/");
        this.menu.add(page);

        page= new PageFont();

        page= new PageFont();
        page.setName("AFRICAN");
        page.setLink("https://iptvbin.com/iptv-it-us-de-uk-ca-es/");
        this.menu.add(page);

        page= new PageFont();

        page.setName("ASIA");
        page.setLink("https://iptvbin.com/iptv-it-us-de-uk-ca-es/");
        this.menu.add(page);

        page= new PageFont();
        page.setName("ARABIC");
        page.setLink("https://iptvbin.com/iptv-it-us-de-uk-ca-es/");
        this.menu.add(page);
    }

    /**
     * Hands out the internal list rather than a copy.
     */
    public ArrayList<PageFont> getmenu() {
        return menu;
    }
}
