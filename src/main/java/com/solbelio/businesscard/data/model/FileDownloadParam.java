/*
 * Bundles a download URL and destination folder, set together by the two-argument constructor or
 * separately by setters, with resultFile, which stays null until setResultFile is called. The
 * no-argument constructor leaves all three null.
 */
package com.solbelio.businesscard.data.model;

import java.io.File;

public class FileDownloadParam {
    private String downloadUrl;
    private File destFolder;
    private File resultFile;

    public FileDownloadParam() {

    }

    public FileDownloadParam(String downloadUrl, File destFolder) {
        this.downloadUrl = downloadUrl;
        this.destFolder = destFolder;
    }

    public File getDestFolder() {
        return destFolder;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getResultFile() {
        return resultFile;
    }

    public void setDestFolder(File destFolder) {
        this.destFolder = destFolder;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setResultFile(File resultFile) {
        this.resultFile = resultFile;
    }


}
