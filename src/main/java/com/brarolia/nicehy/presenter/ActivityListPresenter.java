/*
 * Posts to api/activity with only the token. BasePresenter parses the data object into an
 * ActivityBean and hands it to the view's onDataLoaded under this presenter's tag.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.ActivityBean;
import com.brarolia.nicehy.ui.base.BaseView;

/**
 * Loads the current promotion; delivers ActivityBean.
 */
public class ActivityListPresenter extends BasePresenter {
    public ActivityListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        request("api/activity", null, null, ActivityBean.class);
    }
}
