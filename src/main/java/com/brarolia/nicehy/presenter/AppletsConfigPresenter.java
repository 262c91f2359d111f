/*
 * Posts to api/applets with nothing but the token. On code "1" the view gets the parsed WxAppBean
 * through onDataLoaded under this tag.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.WxAppBean;
import com.brarolia.nicehy.ui.base.BaseView;

/**
 * Loads the WeChat mini-program config; delivers WxAppBean.
 */
public class AppletsConfigPresenter extends BasePresenter {
    public AppletsConfigPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        request("api/applets", null, null, WxAppBean.class);
    }
}
