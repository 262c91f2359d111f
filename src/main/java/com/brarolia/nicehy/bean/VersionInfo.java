package com.brarolia.nicehy.bean;

/**
 * The newest app version: its name (dotted), update type ("0" = no prompt), APK URL and notes.
 */
public class VersionInfo {
    private String newversion;
    private String updtype;
    private String updurl;
    private String updinfo;

    public String getNewversion() {
        return newversion;
    }

    public String getUpdtype() {
        return updtype;
    }

    public String getUpdurl() {
        return updurl;
    }

    public String getUpdinfo() {
        return updinfo;
    }
}
