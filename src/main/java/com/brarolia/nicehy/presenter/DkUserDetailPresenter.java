/*
 * Fetches one user's stall profile from api/dk_detail by user_id and delivers it as a DkUserInfo.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.DkUserInfo;
import com.brarolia.nicehy.ui.base.BaseView;

import java.util.Collections;

/**
 * Loads a user's stall profile; delivers DkUserInfo.
 */
public class DkUserDetailPresenter extends BasePresenter {
    public DkUserDetailPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getUserDetail(String userId) {
        // BasePresenter drops a null userId, so the request then carries only the token.
        request("api/dk_detail", Collections.singletonMap("user_id", userId), null, DkUserInfo.class);
    }
}
