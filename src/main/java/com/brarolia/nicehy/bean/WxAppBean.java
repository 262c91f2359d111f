/*
 * Gson fills app_id, app_secrete and original_id from the data of api/applets, as
 * AppletsConfigPresenter requests it, each from the JSON key of the same name.
 */
package com.brarolia.nicehy.bean;

/**
 * The WeChat mini-program (applets) config.
 */
public class WxAppBean {
    private String app_id;
    private String app_secrete;
    private String original_id;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secrete() {
        return app_secrete;
    }

    public String getOriginal_id() {
        return original_id;
    }
}
