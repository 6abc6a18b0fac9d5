package dv.tv.babel.upserv;

import dv.tv.babel.sys.ent.Menupage;
import dv.tv.babel.sys.ent.PageFont;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Points the menu at pages of the local test server: a blog page, a paragraph page and a
 * dated-div page.
 */
@Implements(Menupage.class)
public class LocalMenupage {
    static ArrayList<PageFont> pages = new ArrayList<>();

    static void add(String name, String link, int tipo) {
        PageFont page = new PageFont();
        page.setName(name);
        page.setLink(link);
        page.setTipo(tipo);
        pages.add(page);
    }

    @Implementation
    protected ArrayList<PageFont> getmenu() {
        return pages;
    }
}
