package com.brarolia.nicehy.bean;

/**
 * Answer of a payment code image upload: the stored image's URL.
 */
public class CodeBean {
    private String photo_code;

    public String getPhoto_code() {
        return photo_code;
    }
}
