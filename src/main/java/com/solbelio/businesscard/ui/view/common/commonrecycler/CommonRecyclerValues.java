/*
 * Plain data for one row of the common recycler list: up to two texts, two images given as a
 * drawable resource or a URL, a button text, and the value string the adapter hands to its click
 * listener. The fields are package-private, so the adapter reads them directly.
 */
package com.solbelio.businesscard.ui.view.common.commonrecycler;

public class CommonRecyclerValues {


    String textValue1;
    String textValue2;
    int imageView1Drawable;
    String imageView1Url;
    int imageView2Drawable;
    String imageView2Url;
    String fancyButton1Text;
    String value;

    public CommonRecyclerValues(String textValue1, String textValue2, int imageView1Drawable, String imageView1Url, int imageView2Drawable, String imageView2Url, String fancyButton1Text, String value) {
        this.textValue1 = textValue1;
        this.textValue2 = textValue2;
        this.imageView1Drawable = imageView1Drawable;
        this.imageView1Url = imageView1Url;
        this.imageView2Drawable = imageView2Drawable;
        this.imageView2Url = imageView2Url;
        this.fancyButton1Text = fancyButton1Text;
        this.value = value;
    }
}
