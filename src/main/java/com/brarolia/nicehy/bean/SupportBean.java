package com.brarolia.nicehy.bean;

/**
 * One service promise of the (stall) support list.
 */
public class SupportBean {
    private String service_content;

    public String getService_content() {
        return service_content;
    }
}
