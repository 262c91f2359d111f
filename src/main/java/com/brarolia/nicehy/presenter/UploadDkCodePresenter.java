/*
 * Sends the file as multipart part "file", beside the token, to api/upload_dk_code. The answer's
 * data becomes a CodeBean.
 */
package com.brarolia.nicehy.presenter;

import com.brarolia.nicehy.bean.CodeBean;
import com.brarolia.nicehy.ui.base.BaseView;

import java.io.File;

/**
 * Uploads the stall payment code image; delivers CodeBean.
 */
public class UploadDkCodePresenter extends BasePresenter {
    public UploadDkCodePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    /**
     * With a null file, BasePresenter sends a plain form holding only the token.
     */
    public void upload(File file) {
        request("api/upload_dk_code", null, file, CodeBean.class);
    }
}
