/*
 * Carries the data for one online template: front, back, image, offline and base URLs, its name,
 * id, category and size, premium and featured strings, and lists of the backgrounds, fonts and
 * stickers it names. Each field has a getter and a setter that read or store it directly, with no
 * conversion or checks. Being Serializable, an instance can be serialized whole inside an
 * AllTemplates list.
 */
package com.solbelio.businesscard.data.model.templates;

import java.io.Serializable;
import java.util.List;

public class OnlineTemplate implements Serializable {

    private String  backUrl;
    /**
     * The three List fields are null until set. Their setters keep the caller's list itself rather
     * than a copy, so later changes to that list show up here.
     */
    private List<String> backgrounds;
    private String category;
    private String featured;
    private List<String> fonts;
    private String frontUrl;
    private String imageUrl;
    /**
     * Read through isLogoTemplate() and written through setLogoTemplate(). As a primitive, it is
     * false until set.
     */
    private boolean isLogoTemplate;
    private String offlineTemplateUrl;
    private String premium;
    private String size;
    private List<String> stickers;
    private String templateBaseUrl;
    /**
     * A primitive int, so a template whose id was never set reports 0.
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

    /**
     * Writes backUrl. The parameter name differs from the field, so no this. prefix is needed.
     */
    public void setBackUrl(String back) {
        backUrl = back;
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

    /**
     * Follows the same pattern as setBackUrl, writing frontUrl.
     */
    public void setFrontUrl(String front) {
        frontUrl = front;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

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
