/*
 * Serializable group of online templates under one category. It carries display text, a display
 * reference, a flag for whether the group contains a pro ad, and the template list itself, each
 * exposed through plain getters and setters with no checks.
 */
package com.solbelio.businesscard.data.model;

import com.solbelio.businesscard.data.model.templates.OnlineTemplate;

import java.io.Serializable;
import java.util.List;

public class TemplateCategory implements Serializable {

    String category;

    String display;

    String displayReference;

    /**
     * This boolean defaults to false when not set, and its getter uses the is-prefix form,
     * isContainsProAd.
     */
    boolean containsProAd;

    /**
     * The list is held by reference. For Java serialization of this object to succeed,
     * OnlineTemplate and the list implementation must both be serializable.
     */
    List<OnlineTemplate> templates;

    public String getCategory() {
        return category;
    }

    public String getDisplay() {
        return display;
    }

    public String getDisplayReference() {
        return displayReference;
    }

    public List<OnlineTemplate> getTemplates() {
        return templates;
    }

    public boolean isContainsProAd() {
        return containsProAd;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContainsProAd(boolean containsProAd) {
        this.containsProAd = containsProAd;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setDisplayReference(String displayReference) {
        this.displayReference = displayReference;
    }

    public void setTemplates(List<OnlineTemplate> templates) {
        this.templates = templates;
    }
}
