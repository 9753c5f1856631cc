/*
 * Row holder for the SaveWork table: name is its non-null primary key, the two URLs are nullable
 * text, and isSaveLogo is stored as a non-null integer. The no-argument constructor and setters
 * let rows be filled field by field.
 */
package com.solbelio.businesscard.data.entity;

public class SaveWork {
    private String name;

    private String imageUrl;
    private String fileUrl;
    private boolean isSaveLogo;

    /**
     * Boxed so it can be null, matching the nullable updatedTime column.
     */
    private Long updatedTime;

    public SaveWork() {
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public boolean isSaveLogo() {
        return isSaveLogo;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaveLogo(boolean saveLogo) {
        isSaveLogo = saveLogo;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
