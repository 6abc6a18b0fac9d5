/*
 * Mutable bean for one playlist server; the tests save it with a link and a categoria, and the
 * store hands rows back carrying an id, a state and a list value that later code reads.
 */
package dv.tv.babel.sys.ent;

import java.io.Serializable;
import java.util.Date;

/**
 * One playlist server found on a source page. It travels in intent extras and saved state, so it
 * is Serializable.
 */
public class Servers implements Serializable {
    private String id;
    private String titulo;
    private String link;
    /**
     * The tests expect 1 here once a server test has found a working channel.
     */
    private int estado;
    private int canales;
    /**
     * After a passing server test the tests expect the text 1 here.
     */
    private String lista;
    /**
     * Section name such as ES; each page of the home grid counts the servers whose categoria
     * matches that page.
     */
    private String categoria;
    private Date data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getCanales() {
        return canales;
    }

    public void setCanales(int canales) {
        this.canales = canales;
    }

    public String getLista() {
        return lista;
    }

    public void setLista(String lista) {
        this.lista = lista;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }
}
