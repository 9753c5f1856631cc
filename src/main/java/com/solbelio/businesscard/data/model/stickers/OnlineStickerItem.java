/*
 * Holds one sticker's three string values with plain getters and setters and no checks. It is
 * Serializable, so it can be serialized as part of an OnlineStickers item list.
 */
package com.solbelio.businesscard.data.model.stickers;

import java.io.Serializable;

public class OnlineStickerItem implements Serializable {
    private String premium;
    private String preview;
    private String stickerUrl;

    public String getPremium() {
        return premium;
    }

    public String getPreview() {
        return preview;
    }

    public String getStickerUrl() {
        return stickerUrl;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * Stores the string as given. Null is accepted, and null is also the value before any set.
     */
    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }
}
