/*
 * A holder of thirteen values set once in the constructor and read through getters, with no
 * setters: twelve strings and one Boolean. FragmentRealEstateAgent fills one from each JSON row,
 * in constructor order.
 */
package lists;

/**
 * One row of a {"wisata":[...]} reply. The slots keep the property names, and screens that list
 * other things (agents, chat messages, reviews, stories, slides) put their own values in them.
 */
public class MyData {
    private String id;
    private String titulli;
    private String artikulli;
    private String kategoria;
    private String foto;
    private String data;
    private String adresa;
    private String agjenti;
    /**
     * This is a boxed Boolean, so it holds null if a caller passes null. getAktiv then returns
     * null, and unboxing that result would throw.
     */
    private Boolean aktiv;
    private String cmimi;
    private String siperfaqe;
    private String dhoma;
    private String banjo;

    /**
     * The arguments are positional and mostly Strings, so swapping two of them in a call still
     * compiles but puts the values in the wrong slots.
     */
    public MyData(String id, String titulli, String artikulli, String kategoria, String foto, String data,
                  String adresa, String agjenti, Boolean aktiv, String cmimi, String siperfaqe, String dhoma, String banjo) {
        this.id = id;
        this.titulli = titulli;
        this.artikulli = artikulli;
        this.kategoria = kategoria;
        this.foto = foto;
        this.data = data;
        this.adresa = adresa;
        this.agjenti = agjenti;
        this.aktiv = aktiv;
        this.cmimi = cmimi;
        this.siperfaqe = siperfaqe;
        this.dhoma = dhoma;
        this.banjo = banjo;
    }

    public String getId() {
        return id;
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

    /**
     * FragmentRealEstateAgent compares this value with Profesionist to choose which profile screen
     * to open.
     */
    public String getAgjenti() {
        return agjenti;
    }

    public Boolean getAktiv() {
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
}
