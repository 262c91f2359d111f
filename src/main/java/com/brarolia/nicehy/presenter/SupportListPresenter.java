/*
 * Posts to api/support with only the token. The data is parsed as List<SupportBean> through a
 * TypeToken, so the elements come back as SupportBean objects, not maps.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.SupportBean;
import com.brarolia.nicehy.ui.base.BaseView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the merchant service promises; delivers List&lt;SupportBean&gt;.
 */
public class SupportListPresenter extends BasePresenter {
    public SupportListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        request("api/support", null, null, new TypeToken<List<SupportBean>>() {
        }.getType());
    }
}
