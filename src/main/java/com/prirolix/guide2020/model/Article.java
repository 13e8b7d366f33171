/*
 * Holds one article: its id, title, HTML detail and asset image name; getImageUrl turns the name
 * into an asset URL.
 */
package com.prirolix.guide2020.model;

/**
 * One row of the articles table: the detail is the article's HTML, the image an asset file name.
 */
public class Article {

    /**
     * Has a setter but no getter.
     */
    private int id;
    private String title;
    private String detail;
    private String image;

    public Article() {
    }

    public Article(int id, String title, String detail, String image) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.image = image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the same string as getDetail, the article's HTML.
     */
    public String getHtml() {
        return detail;
    }

    public String getImageUrl() {
        return "file:///android_asset/" + image;
    }
}
