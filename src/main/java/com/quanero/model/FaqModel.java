/*
 * Holds one support-page row as four independent strings behind plain getters and setters; nothing
 * is checked or derived, so every field stays null until its setter runs.
 */
package com.quanero.model;

/**
 * A row of a support page. isSelected tags the row type: "faq" or "shipping".
 */
public class FaqModel {
    private String faqQuestion;
    private String faqAnswer;
    /**
     * A text tag, not a boolean, so a row's type is tested with equals on the string.
     */
    private String isSelected;
    private String codList;

    public String getFaqQuestion() {
        return faqQuestion;
    }

    public void setFaqQuestion(String faqQuestion) {
        this.faqQuestion = faqQuestion;
    }

    public String getFaqAnswer() {
        return faqAnswer;
    }

    public void setFaqAnswer(String faqAnswer) {
        this.faqAnswer = faqAnswer;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getCodList() {
        return codList;
    }

    public void setCodList(String codList) {
        this.codList = codList;
    }
}
