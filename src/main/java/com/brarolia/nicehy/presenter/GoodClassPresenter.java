package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.ui.base.BaseView;
import com.google.gson.JsonElement;

/**
 * Loads the goods classes; delivers the data as it comes (JsonElement).
 */
public class GoodClassPresenter extends BasePresenter {
    public GoodClassPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        request("api/goods_class", null, null, JsonElement.class);
    }
}
