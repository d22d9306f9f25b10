/*
 * Mutable holder for a country name and code, a visibility flag, and its states kept in two forms:
 * a list of StateModel objects and a list of strings. The two lists start empty and are set
 * independently, so nothing keeps them in step.
 */
package com.quanero.model;

import java.util.ArrayList;

public class CountryModel {
    private String countryName,countryCode;
    private boolean isVisible;

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Getters return these lists themselves, so edits made by callers change the model.
     */
    private ArrayList<StateModel> stateModels = new ArrayList<>();
    private ArrayList<String >stateArray = new ArrayList<>();
    public void setStateModels(ArrayList<StateModel> stateModels) {
        this.stateModels = stateModels;
    }

    public ArrayList<StateModel> getStateModels() {
        return stateModels;
    }

    public void setStateArray(ArrayList<String> stateArray) {
        this.stateArray = stateArray;
    }

    public ArrayList<String> getStateArray() {
        return stateArray;
    }
}
