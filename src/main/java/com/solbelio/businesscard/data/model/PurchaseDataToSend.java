/*
 * Serializable carrier for purchase context: the screen and section where the purchase started, a
 * position, a template id and name, and a purchase type. With only the default constructor, every
 * field starts null and is filled through setters.
 */
package com.solbelio.businesscard.data.model;

import java.io.Serializable;

public class PurchaseDataToSend implements Serializable {
    private String screenName, section;
    /**
     * These are boxed Integer rather than int, so an unset position or template id stays null
     * instead of 0. Unboxing a null getter result into an int throws NullPointerException.
     */
    private Integer position, templateId;
    private String purchaseType, templateName;

    public Integer getPosition() {
        return position;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getSection() {
        return section;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
