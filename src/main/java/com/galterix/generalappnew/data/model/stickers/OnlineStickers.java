/*
 * Describes a sticker pack as a mutable, Serializable holder of display names, a package name,
 * premium and preview strings, a thumbnail, a showDirectly flag and the pack's list of
 * OnlineStickerItem entries. Each getter returns the stored value and each setter replaces it,
 * with no validation or copying.
 */
package com.galterix.generalappnew.data.model.stickers;

import java.io.Serializable;
import java.util.List;

public class OnlineStickers implements Serializable {
    private String displayName;
    private String displayReference;
    /**
     * The list is kept by reference: setItems stores the caller's list and getItems hands back
     * that same object, so a change made through either side shows in the other. Null until set.
     */
    private List<OnlineStickerItem> items;
    private String packageName;
    private String premium;
    private String preview;
    /**
     * A primitive boolean, so it reads as false when never set, unlike the String fields, which
     * read as null.
     */
    private boolean showDirectly;
    private String thumbnail;


    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayReference() {
        return displayReference;
    }

    public List<OnlineStickerItem> getItems() {
        return items;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPremium() {
        return premium;
    }

    public String getPreview() {
        return preview;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isShowDirectly() {
        return showDirectly;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayReference(String displayReference) {
        this.displayReference = displayReference;
    }

    public void setItems(List<OnlineStickerItem> items) {
        this.items = items;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setShowDirectly(boolean showDirectly) {
        this.showDirectly = showDirectly;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
