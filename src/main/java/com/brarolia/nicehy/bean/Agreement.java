package com.brarolia.nicehy.bean;

/**
 * One entry of the help catalog: id and tab name.
 */
public class Agreement {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
