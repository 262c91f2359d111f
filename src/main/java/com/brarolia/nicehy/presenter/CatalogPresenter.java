/*
 * Posts the catalog type to api/catalog. The TypeToken keeps the generic List<Agreement> type, so
 * Gson builds Agreement elements rather than plain maps.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.Agreement;
import com.brarolia.nicehy.ui.base.BaseView;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

/**
 * Loads the help catalog of a type; delivers List&lt;Agreement&gt;.
 */
public class CatalogPresenter extends BasePresenter {
    public CatalogPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getCatalogList(String type) {
        // singletonMap accepts a null value, and BasePresenter drops null values, so a null type
        // sends only the token.
        request("api/catalog", Collections.singletonMap("type", type), null, new TypeToken<List<Agreement>>() {
        }.getType());
    }
}
