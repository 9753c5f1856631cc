/*
 * Holds one sticker's premium value, preview string and sticker URL as a mutable, Serializable
 * value with plain getters and setters. Every field stays null until its setter is called.
 */
package com.galterix.generalappnew.data.model.stickers;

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

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }
}
