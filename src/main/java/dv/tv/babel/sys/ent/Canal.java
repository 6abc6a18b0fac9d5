/*
 * Mutable bean for one channel row, filled through setters and read back through getters; no
 * setter checks its input, so each String or Date field stays null and each int stays 0 until set.
 */
package dv.tv.babel.sys.ent;

import java.util.Date;

/**
 * One channel of a playlist: its name, link, server id, language (info), category and state.
 */
public class Canal {
    private String nombre;
    private String link;
    private String id;
    /**
     * Holds the id of the Servers row the channel belongs to; the tests copy it from
     * Servers.getId() before storing a channel.
     */
    private String server;
    /**
     * Language code chosen from the channel name, such as ES or UK; the tests expect the text not
     * when no code applies.
     */
    private String info;
    private String categoriainfo;
    /**
     * The tests expect 2 after the channel plays and -1 after it fails; as an int it starts at 0.
     */
    private int estado;
    private int response;
    private Date fechaAct;
    private String tipoMedio;
    private String imgLink;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCategoriainfo() {
        return categoriainfo;
    }

    public void setCategoriainfo(String categoriainfo) {
        this.categoriainfo = categoriainfo;
    }

    public int getEstado() {
        return estado;
    }

    public void setestado(int estado) {
        this.estado = estado;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public void setFechaAct(Date fechaAct) {
        this.fechaAct = fechaAct;
    }

    public void setTipoMedio(String tipoMedio) {
        this.tipoMedio = tipoMedio;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }
}
