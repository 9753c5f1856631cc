/*
 * Describes one sticker package: display strings, a package name, premium and preview strings, a
 * thumbnail, a showDirectly flag and its list of OnlineStickerItem entries. Each member is a plain
 * field accessor with no validation. The class is Serializable, so a whole package can be
 * serialized together with its items.
 */
package com.solbelio.businesscard.data.model.stickers;

import java.io.Serializable;
import java.util.List;

public class OnlineStickers implements Serializable {
    private String displayName;
    private String displayReference;
    /**
     * Null until setItems is called. getItems returns this same list, so edits through the
     * returned reference change this package.
     */
    private List<OnlineStickerItem> items;
    private String packageName;
    private String premium;
    private String preview;
    /**
     * A primitive, so it reads false until set.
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
