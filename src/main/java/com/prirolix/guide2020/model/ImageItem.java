package com.prirolix.guide2020.model;

/**
 * One slide: a row of the images table and the asset file that shows it.
 */
public class ImageItem {

    private int id;
    private String title;
    private String detail;
    private String image;

    public ImageItem() {
    }

    /**
     * Leaves detail and image null, so getUrl ends in "null" until setImage is called.
     */
    public ImageItem(int id, String title) {
        this.id = id;
        this.title = title;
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

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileName() {
        return image;
    }

    public String getUrl() {
        return "file:///android_asset/" + image;
    }
}
