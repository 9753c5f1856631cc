/*
 * Carries the values for one common recycler row: two texts, two images each given as a drawable
 * id and a URL, a button label and a value string.
 */
package com.galterix.generalappnew.ui.view.common.commonrecycler;

public class CommonRecyclerValues {
    String textValue1,textValue2,imageView1Url,imageView2Url;
    int imageView1Drawable,imageView2Drawable;
    String fancyButton1Text;
    String value;

    /**
     * Each image takes its drawable id before its URL, an order the field list does not follow.
     */
    public CommonRecyclerValues(String textValue1, String textValue2, int imageView1Drawable, String imageView1Url,
                                int imageView2Drawable, String imageView2Url, String fancyButton1Text, String value) {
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
