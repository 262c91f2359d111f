/*
 * Sends the file as multipart part "file", together with the token, to api/upload_head and parses
 * the answer's data as a HeadBean.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.HeadBean;
import com.brarolia.nicehy.ui.base.BaseView;

import java.io.File;

/**
 * Uploads the merchant head image; delivers HeadBean.
 */
public class UploadHeadPresenter extends BasePresenter {
    public UploadHeadPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    /**
     * With a null file, BasePresenter sends a plain form holding only the token.
     */
    public void upload(File file) {
        request("api/upload_head", null, file, HeadBean.class);
    }
}
