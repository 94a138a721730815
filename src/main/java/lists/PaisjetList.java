package lists;

/**
 * One feature (paisje) offered as a filter checkbox on the map.
 */
public class PaisjetList {
    private String title;
    private String id;

    public PaisjetList(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
