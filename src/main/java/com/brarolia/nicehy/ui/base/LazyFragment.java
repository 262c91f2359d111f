package com.brarolia.nicehy.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarolia.nicehy.listener.OnViewClickListener;

/**
 * A page that inflates getLayoutId(), then calls initView, initListener and initData. It calls
 * onLazyLoad the first time it is shown, onVisible each later time and onInvisible when hidden,
 * from the user-visible hint a pager sets (a fragment without a pager is shown at creation).
 */
public abstract class LazyFragment extends Fragment implements BaseView, OnViewClickListener {
    protected boolean isFragmentVisible;
    protected boolean needRefresh;
    private boolean viewCreated;
    private boolean lazyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initListener();
        initData();
        viewCreated = true;
        if (getUserVisibleHint()) {
            changeVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            changeVisibility(isVisibleToUser);
        }
    }

    private void changeVisibility(boolean visible) {
        if (!visible) {
            onInvisible();
        } else if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        } else {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    protected void onLazyLoad() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }
}
