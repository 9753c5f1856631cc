package com.solbelio.businesscard.data.model;

import org.simpleframework.xml.Root;

/**
 * One item of an RSS channel (see RSSFeed). No element of it is read.
 */
@Root(name = "item", strict = false)
public class Article {
}
