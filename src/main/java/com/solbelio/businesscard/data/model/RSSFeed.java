/*
 * Maps an RSS document to Java through Simple XML annotations. The root is rss, read non-strictly
 * so unmapped elements are ignored, and the channel title and item list are read from inside the
 * channel element.
 */
package com.solbelio.businesscard.data.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "rss",strict=false)
public class RSSFeed {

    @Path("channel")
    @Element(name = "title")
    private String channelTitle;
    /**
     * Inline means item elements sit directly under channel with no wrapper element. Setting
     * required to false lets a feed with no items parse, leaving articleList null.
     */
    @Path("channel")
    @ElementList(name = "item",inline = true,required = false)
    private List<Article> articleList;

    public List<Article> getArticleList() {
        return articleList;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
}
