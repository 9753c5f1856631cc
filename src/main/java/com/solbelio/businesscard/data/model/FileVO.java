package com.solbelio.businesscard.data.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class FileVO implements Serializable {

    /**
     * Package-private fields, so code in the same package can bypass the setters.
     */
    String fileName;
    /**
     * The absolute path and the two edit paths are set independently. Nothing here keeps them
     * consistent with fileName.
     */
    String absolutePath;
    String editFilePath;
    String editFileAbsolutePath;
    /**
     * image and imageUri are independent, and either may be null. Holding the Bitmap keeps its
     * pixels in memory for as long as this object is reachable. Neither type is Serializable, so
     * both are left out when the object is serialized.
     */
    transient Bitmap image;
    transient Uri imageUri;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getEditFileAbsolutePath() {
        return editFileAbsolutePath;
    }

    public String getEditFilePath() {
        return editFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getImage() {
        return image;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setEditFileAbsolutePath(String editFileAbsolutePath) {
        this.editFileAbsolutePath = editFileAbsolutePath;
    }

    public void setEditFilePath(String editFilePath) {
        this.editFilePath = editFilePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
