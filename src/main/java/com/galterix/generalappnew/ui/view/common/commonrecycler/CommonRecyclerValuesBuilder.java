/*
 * Collects CommonRecyclerValues fields one at a time through chained setters, then builds the
 * object in one call. Each setter stores its argument and returns the same builder, so calls can
 * come in any order and a later call for a field replaces the earlier one.
 */
package com.galterix.generalappnew.ui.view.common.commonrecycler;

public class CommonRecyclerValuesBuilder {
    private String textValue1,textValue2,imageView1Url,imageView2Url;
    private int imageView1Drawable, imageView2Drawable;
    private String fancyButton1Text;
    private String value;

    /**
     * Passes the current fields positionally in the constructor's order, so fields never set
     * arrive as null, or as 0 for the drawable ids. Each call makes a new object, so the builder
     * can be reused.
     */
    public CommonRecyclerValues createCommonRecyclerValues() {
        return new CommonRecyclerValues(textValue1,textValue2,imageView1Drawable,imageView1Url,imageView2Drawable,imageView2Url,fancyButton1Text,value);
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

    public CommonRecyclerValuesBuilder setValue(String value) {
        this.value = value;
        return this;
    }

}
