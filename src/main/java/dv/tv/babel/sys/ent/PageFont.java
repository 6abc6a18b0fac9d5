package dv.tv.babel.sys.ent;

import java.io.Serializable;

/**
 * One source page of the menu. It travels in intent extras, so it is Serializable.
 */
public class PageFont implements Serializable {
    private String name;
    private String link;
    private int tipo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
