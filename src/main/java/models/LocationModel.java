package models;

/**
 * One property of the v=Map reply. Gson fills the fields by name, so each JSON key is the field
 * name. All values are kept as strings, as the map and list code reads them.
 */
public class LocationModel {

    private String stringid;
    private String titulli;
    private String artikulli;
    private String kategoria;
    private String foto;
    private String data;
    private String adresa;
    private String agjenti;
    private String aktiv;
    private String cmimi;
    private String siperfaqe;
    private String dhoma;
    private String banjo;
    private String latutide;
    private String longitude;
    private String icon;
    private String njesite;
    private String totaliPronave;

    public String getStringid() {
        return stringid;
    }

    public String getTitulli() {
        return titulli;
    }

    public String getArtikulli() {
        return artikulli;
    }

    public String getKategoria() {
        return kategoria;
    }

    public String getFoto() {
        return foto;
    }

    public String getData() {
        return data;
    }

    public String getAdresa() {
        return adresa;
    }

    public String getAgjenti() {
        return agjenti;
    }

    public String getAktiv() {
        return aktiv;
    }

    public String getCmimi() {
        return cmimi;
    }

    public String getSiperfaqe() {
        return siperfaqe;
    }

    public String getDhoma() {
        return dhoma;
    }

    public String getBanjo() {
        return banjo;
    }

    public String getLatutide() {
        return latutide;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIcon() {
        return icon;
    }

    public String getNjesite() {
        return njesite;
    }

    public String getTotaliPronave() {
        return totaliPronave;
    }
}
