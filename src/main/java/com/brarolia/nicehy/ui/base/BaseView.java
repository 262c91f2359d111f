package com.brarolia.nicehy.ui.base;

/**
 * A presenter's answers, each with the tag the presenter was built with: onLoadStart first, then
 * onDataLoaded (code "1") or onLoadResult (another code), and onLoadFail last in every case.
 */
public interface BaseView {
    void onLoadStart(String tag);

    void onLoadFail(String tag);

    void onLoadResult(String tag, String code, String msg);

    void onDataLoaded(String tag, Object data);
}
