package com.brarolia.nicehy.bean;

/**
 * Answer of a head image upload: the stored image's URL.
 */
public class HeadBean {
    private String head;

    public String getHead() {
        return head;
    }
}
