/*
 * Posts to api/version with only the token. The parsed VersionInfo reaches onDataLoaded; any other
 * code goes to onLoadResult, as with every presenter.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.VersionInfo;
import com.brarolia.nicehy.ui.base.BaseView;

/**
 * Asks for the newest app version; delivers VersionInfo.
 */
public class VersionPresenter extends BasePresenter {
    public VersionPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void checkVersion() {
        request("api/version", null, null, VersionInfo.class);
    }
}
