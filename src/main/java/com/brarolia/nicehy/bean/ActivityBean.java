package com.brarolia.nicehy.bean;

/**
 * The current promotion (活动): title and image URL.
 */
public class ActivityBean {
    private String title;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
