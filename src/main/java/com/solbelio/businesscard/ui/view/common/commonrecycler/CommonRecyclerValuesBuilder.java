/*
 * Builds a CommonRecyclerValues step by step: each setter stores one field and returns this so
 * calls can be chained, and createCommonRecyclerValues copies the current fields into a new
 * object. Fields never set keep Java defaults, null for strings and 0 for the drawables. The
 * builder can be reused, and each later build uses whatever values were set last.
 */
package com.solbelio.businesscard.ui.view.common.commonrecycler;

public class CommonRecyclerValuesBuilder {

    private String textValue1;
    private String textValue2;
    private int imageView1Drawable;
    private String imageView1Url;
    private int imageView2Drawable;
    private String imageView2Url;
    private String fancyButton1Text;
    private String value;


    public CommonRecyclerValues createCommonRecyclerValues() {
        return new CommonRecyclerValues(textValue1, textValue2, imageView1Drawable, imageView1Url, imageView2Drawable, imageView2Url, fancyButton1Text, value);
    }

    public CommonRecyclerValuesBuilder setFancyButton1Text(String fancyButton1Text) {
        this.fancyButton1Text = fancyButton1Text;
        return this;
    }

    public CommonRecyclerValuesBuilder setImageView1Drawable(int imageView1Drawable) {
        this.imageView1Drawable = imageView1Drawable;
        return this;
    }

    public CommonRecyclerValuesBuilder setImageView1Url(String imageView1Url) {
        this.imageView1Url = imageView1Url;
        return this;
    }

    public CommonRecyclerValuesBuilder setImageView2Drawable(int imageView2Drawable) {
        this.imageView2Drawable = imageView2Drawable;
        return this;
    }

    public CommonRecyclerValuesBuilder setImageView2Url(String imageView2Url) {
        this.imageView2Url = imageView2Url;
        return this;
    }


    public CommonRecyclerValuesBuilder setTextValue1(String textValue1) {
        this.textValue1 = textValue1;
        return this;
    }

    public CommonRecyclerValuesBuilder setTextValue2(String textValue2) {
        this.textValue2 = textValue2;
        return this;
    }

    /**
     * The value set here is what CommonRecyclerAdapter passes to onItemClicked when this row is
     * tapped.
     */
    public CommonRecyclerValuesBuilder setValue(String value) {
        this.value = value;
        return this;
    }

}
