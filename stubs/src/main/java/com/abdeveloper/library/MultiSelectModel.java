// Stand-in for com.abdeveloper.library.MultiSelectModel (Android-Multi-Select-Dialog library).
package com.abdeveloper.library;

/** One choice of a MultiSelectDialog. */
public class MultiSelectModel {
    private final int id;
    private final String name;

    public MultiSelectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
