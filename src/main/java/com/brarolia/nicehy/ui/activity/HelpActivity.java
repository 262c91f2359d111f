/*
 * Builds a help center whose tabs come from a catalog list that CatalogPresenter loads for the
 * "type" intent extra, which defaults to 1. initData starts the request. When onDataLoaded
 * receives the list, it adds one HelpFragment page to TabsAdapter and one custom tab view per
 * entry, keeping tabViews in the same order as the pages. The pager listener and the tab listener
 * each move the other to the same index and call selectTab, which restyles every stored tab view.
 * The title bar's left icon closes the screen.
 */
package com.brarolia.nicehy.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.nicehy.R;
import com.brarolia.nicehy.bean.Agreement;
import com.brarolia.nicehy.presenter.CatalogPresenter;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.ui.adapterpager.TabsAdapter;
import com.brarolia.nicehy.ui.base.BaseMVPActivity;
import com.brarolia.nicehy.ui.fragment.HelpFragment;
import com.brarolia.nicehy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseMVPActivity {

    XTabLayout tabLayout;
    ViewPager viewPager;
    TabsAdapter adapter;
    PublicTitle titleBar;
    //列表
    private List<Agreement> agreements = new ArrayList<>();

    /**
     * Holds the custom tab views in the order they were added, so for selectTab index i here is
     * both tab i and page i.
     */
    List<View> tabViews = new ArrayList<>();

    int currentPosition = 0;
    /**
     * Tag given to the presenter, which reports it back as methodName in the load callbacks.
     */
    String presenterTag = "GetCatalogListPresenter";

    int type;
    CatalogPresenter presenter;

    /**
     * 改变tab的选中状态
     *
     * @param position 选中的位置
     */
    private void selectTab(int position) {
        // Walks every tab view. The selected one gets the title_bg_help bottom drawable and 15sp
        // bold dark text; the others get the transparent drawable and 13sp grey text with normal
        // weight. invalidate requests a redraw after the paint's fake-bold flag is changed
        // directly.
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            if (i == position) {
                ((TextView) view.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_help);
                ((TextView) view.findViewById(R.id.title_tv)).setTextSize(15);
                ((TextView) view.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(true);
                (view.findViewById(R.id.title_tv)).invalidate();
                ((TextView) view.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_1d1d1d));
            } else {
                ((TextView) view.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_trans_help);
                ((TextView) view.findViewById(R.id.title_tv)).setTextSize(13);
                ((TextView) view.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(false);
                (view.findViewById(R.id.title_tv)).invalidate();
                ((TextView) view.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_666666));
            }
        }
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initData() {
        // The type read here is sent to the presenter as a string (1 becomes "1") and is also
        // copied into each fragment's bundle in onDataLoaded.
        type = getIntent().getIntExtra("type", 1);
        presenter = new CatalogPresenter(presenterTag, this);
        presenter.getCatalogList(type + "");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("帮助中心");
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        // The adapter is bound to the pager here, but pages are only added later, in onDataLoaded.
        adapter = new TabsAdapter(this, viewPager);
    }

    @Override
    public void initListener() {
        ClickUtil.setOnClick(titleBar.getLeftIv(), this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe, the tabs are restyled and the tab strip is scrolled to the same
                // position with no partial offset.
                viewPager.setCurrentItem(position);
                selectTab(position);
                tabLayout.setScrollPosition(position, 0, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // A tab tap moves the pager, which in turn fires onPageSelected; re-selecting the
                // current tab repeats the same steps.
                viewPager.setCurrentItem(tab.getPosition());
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                selectTab(tab.getPosition());
            }
        });
    }

    @Override
    public void onViewClick(View view, Object data) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        }
    }

    @Override
    public void onLoadFail(String methodName) {

    }

    @Override
    public void onLoadStart(String methodName) {

    }

    @Override
    public void onLoadResult(String methodName, String resultCode, String errorMsg) {

    }

    @Override
    public void onDataLoaded(String methodName, Object data) {
        // The result is cast straight to a list of Agreement. Each entry's id, name, the screen
        // type and the entry's index go into the bundle for its HelpFragment.
        agreements = (List<Agreement>) data;
        for (int i = 0; i < agreements.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", agreements.get(i).getId());
            bundle.putString("name", agreements.get(i).getName());
            bundle.putInt("type", type);
            bundle.putInt("position", i);
            adapter.addTab(HelpFragment.class, bundle);

            //实例化一个Tab
            XTabLayout.Tab newTab = tabLayout.newTab();
            //实例化自定义的TAB视图
            View tabItemView = LayoutInflater.from(this).inflate(R.layout.item_tab_help, null);
            // The tab text comes from the same entry's name, so tab i and page i describe the same
            // item.
            TextView textView = tabItemView.findViewById(R.id.title_tv);
            newTab.setCustomView(tabItemView);
            textView.setText(agreements.get(i).getName());
            tabLayout.addTab(newTab);
            tabViews.add(tabItemView);
        }
        // Styles the first tab as selected because the pager starts on page 0; with an empty list,
        // tabViews is empty and the loop in selectTab does nothing.
        selectTab(0);
    }
}
