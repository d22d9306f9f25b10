package com.quanero.model;

/**
 * A label with a selected flag: a language, a sort option or a shipping method.
 */
public class LanguageModel {
    /**
     * Read directly by the list adapters.
     */
    public boolean isSelected;
    private String language;
    private String methodCode;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
