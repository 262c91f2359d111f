package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.ui.base.BaseView;

import java.util.Map;

/**
 * Signs in with the sign-in service's account (type, unionid, nickname, head_img); delivers
 * UserInfo.
 */
public class LoginPresenter extends BasePresenter {
    public LoginPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void login(Map<String, String> params) {
        request("api/login", params, null, UserInfo.class);
    }
}
