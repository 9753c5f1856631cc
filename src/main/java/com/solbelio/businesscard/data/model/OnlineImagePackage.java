/*
 * Serializable data holder for a downloadable image package: its internal and display names, an
 * image count, lists of image and preview-image strings, and a thumbnail. Fields are
 * package-private and have plain getters and setters with no validation.
 */
package com.solbelio.businesscard.data.model;

import java.io.Serializable;
import java.util.List;

public class OnlineImagePackage implements Serializable {

    String packageName;

    String packageDisplayName;

    /**
     * The count is stored on its own and is never derived from or checked against images.size(),
     * so the two can disagree.
     */
    int count;

    /**
     * Both lists are stored and returned by reference, so a caller that changes a returned list
     * changes this object. Java serialization succeeds only if the list implementations themselves
     * are serializable.
     */
    List<String> images;

    String thumbnail;

    List<String> previewImages;

    public int getCount() {
        return count;
    }

    public List<String> getImages() {
        return images;
    }

    public String getPackageDisplayName() {
        return packageDisplayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPreviewImages() {
        return previewImages;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setPackageDisplayName(String packageDisplayName) {
        this.packageDisplayName = packageDisplayName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPreviewImages(List<String> previewImages) {
        this.previewImages = previewImages;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
