/*
 * Posts to api/dk_support with only the token and parses the data as List<SupportBean>. The
 * anonymous TypeToken subclass keeps the element type that Gson needs at runtime.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.SupportBean;
import com.brarolia.nicehy.ui.base.BaseView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the stall service promises; delivers List&lt;SupportBean&gt;.
 */
public class DkSupportListPresenter extends BasePresenter {
    public DkSupportListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        request("api/dk_support", null, null, new TypeToken<List<SupportBean>>() {
        }.getType());
    }
}
