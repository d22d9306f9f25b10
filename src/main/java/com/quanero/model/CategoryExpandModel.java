/*
 * Holds a name, an id and a selection flag for one entry, all set by the constructor. Only the
 * flag has a setter, though all three fields are public and can be written directly.
 */
package com.quanero.model;

public class CategoryExpandModel {
    public String name, id;
    public boolean isCategorySelect;

    public CategoryExpandModel(String name, String id, boolean isCategorySelect) {
        this.name = name;
        this.id = id;
        this.isCategorySelect = isCategorySelect;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isCategorySelect() {
        return isCategorySelect;
    }

    public void setCategorySelect(boolean categorySelect) {
        isCategorySelect = categorySelect;
    }
}
