/*
 * Hosts three fragment pages in a NoScrollViewPager and keeps the bottom tab bar in step with the
 * shown page, whether the change comes from a tab click or from an RxBus event. initData relies on
 * initView having run first, because it reads the viewPager, tab views and tabTitles that initView
 * sets. initView also starts the applets-config and support-list requests, whose results come back
 * by tag through onDataLoaded and are saved with SpUtil. The login state is computed from the
 * cached user and a saved flag, and RxBus handlers reset it on logout, token expiry or sign-in
 * elsewhere. Activity results and permission results are forwarded on to the fragments.
 */
package com.brarolia.nicehy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.ActivityBean;
import com.brarolia.nicehy.bean.SupportBean;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.bean.WxAppBean;
import com.brarolia.nicehy.presenter.ActivityListPresenter;
import com.brarolia.nicehy.presenter.AppletsConfigPresenter;
import com.brarolia.nicehy.presenter.DkSupportListPresenter;
import com.brarolia.nicehy.presenter.GoodClassPresenter;
import com.brarolia.nicehy.presenter.SupportListPresenter;
import com.brarolia.nicehy.utils.ActivityManager;
import com.brarolia.nicehy.utils.ActivityUtils;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.utils.ProgressHelper;
import com.brarolia.nicehy.utils.SpUtil;
import com.brarolia.nicehy.utils.ToastUtil;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.brarolia.nicehy.ui.base.BaseActivity;
import com.brarolia.nicehy.ui.base.BaseView;
import com.brarolia.nicehy.ui.dialog.ActivityDialog;
import com.brarolia.nicehy.ui.dialog.ConfirmDialog2;
import com.brarolia.nicehy.ui.fragment.MineFragment;
import com.brarolia.nicehy.ui.fragment.ShopFragment;
import com.brarolia.nicehy.ui.fragment.ShopTrendContainerFragment;
import com.brarolia.nicehy.ui.widget.NoScrollViewPager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements BaseView {
    /**
     * Tab to show at start, taken from the "item" intent extra; it defaults to 0, the first tab.
     */
    int tabIndex = 0;
    NoScrollViewPager viewPager;
    RelativeLayout tab1Layout;
    RelativeLayout tab2Layout;
    RelativeLayout tab3Layout;
    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;
    private FragmentPagerAdapter pagerAdapter;
    Disposable disposable;
    /**
     * True only when a cached user with a non-empty id exists and the saved KEY_IS_LOGIN flag is
     * true; it is recomputed in initData and loginSuc and copied into AMTApplication each time.
     */
    private boolean loggedIn;
    SupportListPresenter supportListPresenter;
    DkSupportListPresenter dkSupportListPresenter;
    ActivityListPresenter activityListPresenter;
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * press always show the hint.
     */
    private long lastBackTime = 0L;
    /**
     * Pages in tab order, so indexes 0, 1 and 2 match tab1 to tab3 and the entries of tabTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    GoodClassPresenter goodClassPresenter;
    private ProgressHelper progressHelper;

    String[] tabTitles = new String[3];
    /**
     * Each tag is handed to its presenter and comes back in onDataLoaded, where it is compared
     * with TextUtils.equals to pick the branch, so the tags must differ from one another.
     */
    String supportTag = "SupportListPresenter";
    String dkSupportTag = "DkSupportListPresenter";
    String activityTag = "activityListTag";
    String goodClassTag = "goodClass";
    String appletsTag = "GetAppletsConfigPresenter";
    AppletsConfigPresenter appletsConfigPresenter;

    /**
     * On RxBus code 23, the bar highlights the first tab and the pager jumps to it without a
     * scroll animation.
     */
    @RxSubscribe(code = 23, observeOnThread = EventThread.MAIN)
    public void exitLogin(String str) {
        updateTabs(0);
        viewPager.setCurrentItem(0, false);
    }

    /**
     * 获取活动列表
     */
    private void requestActivityList() {
        activityListPresenter.request();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getTitleType() {
        return 0;
    }


    @Override
    public void onViewClick(View view, Object data) {
        // Every tab click first posts code 180 with the tab index, then highlights that tab and
        // moves the pager there without animation.
        if (R.id.activity_main_tab1_rl == view.getId()) {
            RxBus.getDefault().post(180, 0);
            updateTabs(0);
            viewPager.setCurrentItem(0, false);

        } else if (R.id.activity_main_tab2_rl == view.getId()) {
            RxBus.getDefault().post(180, 1);
            updateTabs(1);
            viewPager.setCurrentItem(1, false);
        } else if (R.id.activity_main_tab3_rl == view.getId()) {
            RxBus.getDefault().post(180, 2);
            updateTabs(2);
            viewPager.setCurrentItem(2, false);
        }
    }

    /**
     * Other code can switch tabs by posting code 189 with an index; it is rebroadcast as code 180,
     * just like a click. Only 0 to 2 change the bar, but any value is still passed to the pager.
     */
    @RxSubscribe(code = 189, observeOnThread = EventThread.MAIN)
    public void changeTab(int position) {
        RxBus.getDefault().post(180, position);
        updateTabs(position);
        viewPager.setCurrentItem(position, false);

    }

    /**
     * Highlights exactly one tab: the chosen tab gets color_000000 text and its pressed icon above
     * the text, and the other two get color_30000000 and their normal icons. Any position other
     * than 0, 1 or 2 leaves all three unchanged.
     */
    private void updateTabs(int position) {
        if (position == 0) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_000000));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_pressed, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);

            tab3Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);

        } else if (position == 1) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_000000));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_pressed, 0, 0);


            tab3Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);


        } else if (position == 2) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);


            tab3Text.setTextColor(getResources().getColor(R.color.color_000000));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_pressed, 0, 0);

        }

    }

    /**
     * 登录成功回调
     */
    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String msg) {
        // The message text is ignored; the state is rebuilt from the cached user and KEY_IS_LOGIN,
        // just as in initData.
        UserInfo userInfo = AMTApplication.getUserInfo();
        loggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && (boolean) SpUtil.get("KEY_IS_LOGIN", false);
        AMTApplication.setLogin(loggedIn);
    }

    /***
     *登录过期回调
     */
    @RxSubscribe(code = 4, observeOnThread = EventThread.MAIN)
    public void tokenFail(String msg) {
        // Once the activity is finishing, nothing is cleared and no screen is opened.
        if (isFinishing()) {
            return;
        }
        // Clears the saved login flag, the cached user and the saved user id (reset to "0"). The
        // login screen is then started before every tracked activity is finished.
        SpUtil.put("KEY_IS_LOGIN", false);
        showMessage(R.string.token_fiale);
        AMTApplication.setUserInfo(null);
        SpUtil.put("KEY_LOGIN_USERID", "0");
        ActivityUtils.startActivity(this, LoginActivity.class, true);
        ActivityManager.getInstance().finishAll();

    }

    /***
     * 登录异地回调
     */
    @RxSubscribe(code = 3, observeOnThread = EventThread.MAIN)
    public void downLine(String msg) {
        // As with token expiry, nothing is done once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        SpUtil.put("KEY_IS_LOGIN", false);
        AMTApplication.setUserInfo(null);
        SpUtil.put("KEY_LOGIN_USERID", "0");
        // Unlike token expiry, this activity is kept open so the dialog can show on it. The dialog
        // is built with code 6, the code dialogSure subscribes to, and has no cancel button.
        ActivityManager.getInstance().finishAllExcept(MainActivity.class);
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(MainActivity.this, 6, msg, null, "", false);
        confirmDialog.hideCancelButton();
        confirmDialog.show();
    }

    /***
     * 弹框确定回调统一处理事件
     */
    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void dialogSure(String type) {
        // Only type "2" clears the cached user and saved id and opens LoginActivity; every other
        // type does nothing.
        if (TextUtils.equals("2", type)) {
            AMTApplication.setUserInfo(null);
            SpUtil.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @Override
    public void initData() {
        activityListPresenter = new ActivityListPresenter(activityTag, this);

        UserInfo userInfo = AMTApplication.getUserInfo();
        loggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && (boolean) SpUtil.get("KEY_IS_LOGIN", false);
        AMTApplication.setLogin(loggedIn);
        // Registers this object's @RxSubscribe handlers; onDestroy unregisters them.
        RxBus.getDefault().register(this);

        tabIndex = getIntent().getIntExtra("item", 0);

        // The adapter reads fragments and tabTitles only when asked, so the list can still be
        // filled after the adapter is created, as long as that happens before setAdapter.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                // tabTitles is filled in initView, and position must stay below 3.
                return tabTitles[position];
            }
        };

        // The starting tab is highlighted before the pager is attached.
        updateTabs(tabIndex);


        fragments.add(new ShopFragment());
        fragments.add(new ShopTrendContainerFragment());
        fragments.add(new MineFragment());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes update only the screen title; the tab bar is kept in step by
                // onViewClick, changeTab and exitLogin.
                setTitle(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Jumps to the starting tab. A limit of 3 pages on each side keeps all three fragments
        // loaded, since there are only three.
        viewPager.setCurrentItem(tabIndex, false);
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void initListener() {
        // All three tab layouts send their clicks to onViewClick, which tells them apart by view
        // id.
        ClickUtil.setOnClick(tab1Layout, this);
        ClickUtil.setOnClick(tab2Layout, this);
        ClickUtil.setOnClick(tab3Layout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // These requests run independently, and each result is matched by its tag in onDataLoaded.
        goodClassPresenter = new GoodClassPresenter(goodClassTag, this);
        goodClassPresenter.request();

        //小程序配置
        appletsConfigPresenter = new AppletsConfigPresenter(appletsTag, this);
        appletsConfigPresenter.request();
        supportListPresenter = new SupportListPresenter(supportTag, this);
        supportListPresenter.request();

        dkSupportListPresenter = new DkSupportListPresenter(dkSupportTag, this);
        dkSupportListPresenter.request();


        // Titles and views must be set here, because initData reads tabTitles, viewPager and the
        // tab text views.
        tabTitles[0] = getString(R.string.main_tab1);
        tabTitles[1] = getString(R.string.main_tab2);
        tabTitles[2] = getString(R.string.main_tab3);
        tab1Text = findViewById(R.id.activity_main_tab1);
        tab2Text = findViewById(R.id.activity_main_tab2);
        tab3Text = findViewById(R.id.activity_main_tab3);
        tab1Layout = findViewById(R.id.activity_main_tab1_rl);
        tab2Layout = findViewById(R.id.activity_main_tab2_rl);
        tab3Layout = findViewById(R.id.activity_main_tab3_rl);
        viewPager = findViewById(R.id.activity_main_vp);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Forwards the returned Intent, which may be null, on RxBus code 5.
        RxBus.getDefault().post(5, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // Visits each fragment held by this activity's manager; dispatchActivityResult then walks
        // that fragment's children.
        for (int i = 0; i < fm.getFragments().size(); i++) {
            Fragment fragment = fm.getFragments().get(i);
            if (fragment != null) {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    // 递归分发给所有子 Fragment
    private void dispatchActivityResult(Fragment topFragment, int requestCode, int resultCode, Intent data) {
        // Delivers to the fragment first and then depth-first to its child fragments, so a
        // fragment nested two levels down still gets the result. Null lists and null children are
        // skipped.
        topFragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> children = topFragment.getChildFragmentManager().getFragments();
        if (children == null)
            return;
        for (Fragment childFragment : children) {
            if (childFragment != null)
                dispatchActivityResult(childFragment, requestCode, resultCode, data);

        }
    }

    @Override
    public void onLoadStart(String tag) {

    }

    @Override
    public void onLoadResult(String tag, String resultCode, String errorMsg) {

    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // A support list needs at least 4 entries: entry 3 goes to KEY_DANBAO_CONTENT, 0 to
        // KEY_SEVEN_CONTENT, 1 to KEY_HUANKUAN_CONTENT and 2 to KEY_HUANMA_CONTENT. A null or
        // shorter list saves nothing and leaves the earlier values in place.
        if (TextUtils.equals(supportTag, tag)) {
            List<SupportBean> list = (List<SupportBean>) data;
            if (list != null && list.size() >= 4) {
                SpUtil.put("KEY_DANBAO_CONTENT", list.get(3).getService_content());
                SpUtil.put("KEY_SEVEN_CONTENT", list.get(0).getService_content());
                SpUtil.put("KEY_HUANKUAN_CONTENT", list.get(1).getService_content());
                SpUtil.put("KEY_HUANMA_CONTENT", list.get(2).getService_content());
            }
        } else if (TextUtils.equals(dkSupportTag, tag)) {
            // Uses the same index-to-key mapping and 4-entry minimum as above, but saves under the
            // _DK keys.
            List<SupportBean> list = (List<SupportBean>) data;
            if (list != null && list.size() >= 4) {
                SpUtil.put("KEY_DANBAO_CONTENT_DK", list.get(3).getService_content());
                SpUtil.put("KEY_SEVEN_CONTENT_DK", list.get(0).getService_content());
                SpUtil.put("KEY_HUANKUAN_CONTENT_DK", list.get(1).getService_content());
                SpUtil.put("KEY_HUANMA_CONTENT_DK", list.get(2).getService_content());
            }
        } else if (TextUtils.equals(activityTag, tag)) {//活动
            // Every activity-list result opens a new ActivityDialog with that bean.
            ActivityBean activityBean = (ActivityBean) data;
            new ActivityDialog(this, activityBean).show();
        } else if (TextUtils.equals(appletsTag, tag)) {//小程序配置
            WxAppBean wxAppBean = (WxAppBean) data;
            // Saves the app id, secret and original id from the applets config for later reads
            // through SpUtil.
            SpUtil.put("KEY_WX_APP_ID", wxAppBean.getApp_id());
            SpUtil.put("KEY_WX_APP_SECRETE", wxAppBean.getApp_secrete());
            SpUtil.put("KEY_WX_APP_USER_ID", wxAppBean.getOriginal_id());
        }
    }

    @Override
    public void onLoadFail(String tag) {

    }

    @Override
    public void onDestroy() {
        // Unregisters before super, so the RxBus handlers stop receiving events for this activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void disposeTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 点击两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key-down of a back press counts, and held-key repeats fall through to
        // super. A press more than 2000 ms after the last hint is consumed and shows the hint
        // again. For example, presses at t and t+1500 ms exit, while presses at t and t+2500 ms
        // show the hint twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                ToastUtil.show(R.string.double_click_exit_hint);
                lastBackTime = System.currentTimeMillis();
                return true;
            } else {
                // On exit, the saved latitude and longitude are cleared and every tracked activity
                // is finished; the key event then still goes on to super.
                SpUtil.put("SEL_KEY_LAT", "");
                SpUtil.put("SEL_KEY_LON", "");
                ActivityManager.getInstance().finishAll();

            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards only to fragments held directly by this activity's manager, not to their
        // children as onActivityResult does.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return;
        }
        //这里就会调用我们Fragment的onRequestPermissionsResult方法
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
