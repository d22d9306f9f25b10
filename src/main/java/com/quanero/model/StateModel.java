/*
 * Holds one picker row's name, code and selection flag, each set and read on its own; selected is
 * a primitive, so a new row starts unselected.
 */
package com.quanero.model;

/**
 * One row of the country, region, city or sub-district picker.
 */
public class StateModel {
    private String name;
    private String countryCode;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
