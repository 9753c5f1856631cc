/*
 * Serializable list of OnlineImagePackage entries plus a separate totalPackages count; the setters
 * store each one independently, so the count need not equal the list's size.
 */
package com.solbelio.businesscard.data.model;

import java.io.Serializable;
import java.util.List;

public class Backgrounds implements Serializable {

    List<OnlineImagePackage> packages;
    int totalPackages;

    public List<OnlineImagePackage> getPackages() {
        return packages;
    }

    public int getTotalPackages() {
        return totalPackages;
    }

    public void setPackages(List<OnlineImagePackage> packages) {
        this.packages = packages;
    }

    public void setTotalPackages(int totalPackages) {
        this.totalPackages = totalPackages;
    }
}
