/*
 * Holds one template's description as a mutable, Serializable value: its id and name, category,
 * size, several URL strings, premium and featured values kept as text, a logo-template flag, and
 * lists of background, font and sticker strings. Each getter returns the stored field and each
 * setter overwrites it with no checks, so any String or list field may be null or empty.
 */
package com.galterix.generalappnew.data.model.templates;

import java.io.Serializable;
import java.util.List;

public class OnlineTemplate implements Serializable {
    private String backUrl;
    /**
     * The backgrounds, fonts and stickers lists are shared by reference with the caller on both
     * set and get, not copied, so outside changes to a passed list show up here.
     */
    private List<String> backgrounds;
    private String category;
    private String featured;
    private List<String> fonts;
    private String frontUrl;
    private String imageUrl;
    /**
     * Defaults to false; it is read through isLogoTemplate() and written through
     * setLogoTemplate(), which assigns this field directly.
     */
    private boolean isLogoTemplate;
    private String offlineTemplateUrl;
    /**
     * Kept as a String, as is featured, so callers compare text rather than test a boolean, and an
     * unset value is null.
     */
    private String premium;
    private String size;
    private List<String> stickers;
    private String templateBaseUrl;
    /**
     * An int, so a template whose id was never set reads as 0 rather than null.
     */
    private int templateId;
    private String templateName;
    private String templateUrl;

    public String getBackUrl() {
        return backUrl;
    }

    public List<String> getBackgrounds() {
        return backgrounds;
    }

    public String getCategory() {
        return category;
    }

    public String getFeatured() {
        return featured;
    }

    public List<String> getFonts() {
        return fonts;
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOfflineTemplateUrl() {
        return offlineTemplateUrl;
    }

    public String getPremium() {
        return premium;
    }

    public String getSize() {
        return size;
    }

    public List<String> getStickers() {
        return stickers;
    }

    public String getTemplateBaseUrl() {
        return templateBaseUrl;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public boolean isLogoTemplate() {
        return isLogoTemplate;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setBackgrounds(List<String> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public void setFonts(List<String> fonts) {
        this.fonts = fonts;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The parameter name differs from the field, so no this qualifier is needed and the assignment
     * still targets the field.
     */
    public void setLogoTemplate(boolean logoTemplate) {
        isLogoTemplate = logoTemplate;
    }

    public void setOfflineTemplateUrl(String offlineTemplateUrl) {
        this.offlineTemplateUrl = offlineTemplateUrl;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStickers(List<String> stickers) {
        this.stickers = stickers;
    }

    public void setTemplateBaseUrl(String templateBaseUrl) {
        this.templateBaseUrl = templateBaseUrl;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }
}
