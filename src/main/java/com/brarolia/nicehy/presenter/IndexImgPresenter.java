package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.ui.base.BaseView;
import com.google.gson.JsonElement;

/**
 * Loads the index images, which needs a signed-in token: screens use it as the sign-in check (code
 * "-1" posts RxBus 4). Delivers the data as it comes (JsonElement).
 */
public class IndexImgPresenter extends BasePresenter {
    public IndexImgPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        request("api/index_imgs", null, null, JsonElement.class);
    }
}
