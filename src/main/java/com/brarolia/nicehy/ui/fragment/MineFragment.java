package com.brarolia.nicehy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.presenter.IndexImgPresenter;
import com.brarolia.nicehy.utils.ActivityUtils;
import com.brarolia.nicehy.utils.AppUtils;
import com.brarolia.nicehy.utils.ChannelUtil;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.utils.ClipboardUtil;
import com.brarolia.nicehy.utils.ImageLoader;
import com.brarolia.nicehy.utils.DensityUtils;
import com.brarolia.nicehy.utils.ShapeUtil;
import com.brarolia.nicehy.utils.SpUtil;
import com.brarolia.nicehy.utils.ToastUtil;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.brarolia.nicehy.ui.activity.ApplyGoodsActivity;
import com.brarolia.nicehy.ui.activity.AttentionActivity;
import com.brarolia.nicehy.ui.activity.CollectActivity;
import com.brarolia.nicehy.ui.activity.EditUserInfoShopActivity;
import com.brarolia.nicehy.ui.activity.HelpActivity;
import com.brarolia.nicehy.ui.activity.SeeActivity;
import com.brarolia.nicehy.ui.activity.SettingActivity;
import com.brarolia.nicehy.ui.activity.VipCenterActivity;
import com.brarolia.nicehy.ui.base.LazyFragment;
import com.brarolia.nicehy.ui.dialog.ServiceDialog;

import java.util.List;

/**
 * Shows the signed-in user's avatar, nickname and ID, routes taps to other screens, and fills
 * expressContainer with at most one native ad. The ad comes from either NativeExpressAD or
 * GMUnifiedNativeAd, chosen by the stored KEY_AD_TYPE. Profile texts are redrawn from
 * AMTApplication.getUserInfo() whenever the fragment becomes visible, on resume when needRefresh
 * is set, and on RxBus events 14 and 61. The ad is reloaded on event 180 with index 2.
 */
public class MineFragment extends LazyFragment implements NativeExpressAD.NativeExpressADListener {

    RelativeLayout collectLayout;
    RelativeLayout seeLayout;
    RelativeLayout attentionLayout;
    RelativeLayout vipLayout;
    LinearLayout listContainer;//线性布局
    ImageView settingView;
    ImageView helpView;
    ImageView headImage;
    TextView nameText;
    TextView accountText;
    TextView editText;
    ImageView copyButton;
    ImageView applyView;
    ImageView kefuView;
    /**
     * loginChecker is created lazily with this tag on the first tap of apply_iv or mine_kefu, then
     * reused. Both taps call request() before opening their screen.
     */
    private String presenterTag = "IndexImgPresenter";
    private IndexImgPresenter loginChecker;

    /**
     * expressAd is rebuilt on every initData call. expressAdView holds the ad view currently shown,
     * so the next onADLoaded can destroy it before replacing it.
     */
    private NativeExpressAD expressAd;
    private FrameLayout expressContainer;
    private NativeExpressADView expressAdView;

    //优量汇模板广告尺寸：屏幕宽度减去边距，高度自适应
    private ADSize getAdSize() {
        // Example: a 360 dp screen gives a width of 330 dp. ADSize takes dp, as the GM request does.
        final int containerWidth = DensityUtils.getScreenWidthDp() - 30;
        return new ADSize(containerWidth, -2);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; the @RxSubscribe methods below receive
        // bus events only in between.
        RxBus.getDefault().register(this);
        vipLayout = view.findViewById(R.id.vip_rl);
        seeLayout = view.findViewById(R.id.see_rl);
        collectLayout = view.findViewById(R.id.collect_rl);
        attentionLayout = view.findViewById(R.id.attention_rl);
        listContainer = view.findViewById(R.id.ll);
        expressContainer = view.findViewById(R.id.express_container);
        copyButton = view.findViewById(R.id.copy_tv);
        headImage = view.findViewById(R.id.head_iv);
        nameText = view.findViewById(R.id.name_tv);
        accountText = view.findViewById(R.id.account_tv);
        applyView = view.findViewById(R.id.apply_iv);
        editText = view.findViewById(R.id.edit_tv);
        settingView = view.findViewById(R.id.mine_setting);
        helpView = view.findViewById(R.id.mine_help);
        kefuView = view.findViewById(R.id.mine_kefu);
        ShapeUtil.setShape(editText, 0, 0, 4, R.color.color_ffed75);

        // The VIP entry is shown only on the "oppo" channel; its click handler is still
        // registered, but a GONE view cannot be tapped.
        if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 加载广告数据
     */
    @Override
    protected void initData() {
        // changeTab reuses this instance through loadAdByType without creating one. initData must
        // therefore have run before a tab event selects ad type 1.
        expressAd = new NativeExpressAD(getActivity(), getAdSize(), "YOUR_GDT_POS_ID", this);
        // The huawei and oppo channels load only when their stored switch is non-zero, with a
        // default of 0 (off); every other channel always loads. Example: channel "huawei" with
        // KEY_IS_HUAWEI_AD_OPEN never written reads 0, so the container is hidden and no request
        // is made.
        if (TextUtils.equals(ChannelUtil.getChannel(), "huawei")) {
            if ((int) SpUtil.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadAdByType("YOUR_GDT_POS_ID");
            }
        } else if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
            if ((int) SpUtil.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadAdByType("YOUR_GDT_POS_ID");
            }
        } else {
            loadAdByType("YOUR_GDT_POS_ID");
        }
    }

    private void loadAdByType(String adCodeId) {
        // KEY_AD_TYPE defaults to 1. A value of 1 requests from NativeExpressAD and 2 from the GM
        // path; any other value requests nothing and leaves the container as it was.
        if ((int) SpUtil.get("KEY_AD_TYPE", 1) == 1) {
            try {
                // Any exception from setting options or starting the load is caught and printed,
                // so a failure leaves the ad area unchanged instead of crashing. A result arrives
                // later at onADLoaded or onNoAD.
                expressAd.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1).build());//设置广点通视频相关参数
                // Asks for a single ad; onADLoaded shows only the first entry anyway.
                expressAd.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((int) SpUtil.get("KEY_AD_TYPE", 1) == 2) {
            loadGmAd();
        }
    }

    @Override
    protected void initListener() {
        // Each registered view is handled by the id switch in onViewClick.
        ClickUtil.setOnClick(collectLayout, this);
        ClickUtil.setOnClick(seeLayout, this);
        ClickUtil.setOnClick(attentionLayout, this);
        ClickUtil.setOnClick(applyView, this);
        ClickUtil.setOnClick(vipLayout, this);
        ClickUtil.setOnClick(settingView, this);
        ClickUtil.setOnClick(helpView, this);
        ClickUtil.setOnClick(headImage, this);
        ClickUtil.setOnClick(nameText, this);
        ClickUtil.setOnClick(accountText, this);
        ClickUtil.setOnClick(copyButton, this);
        ClickUtil.setOnClick(editText, this);
        ClickUtil.setOnClick(kefuView, this);
        // Returning true consumes the long press, so the view's ordinary click does not also fire
        // after the copy.
        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyText(getActivity(), AMTApplication.getUserInfo().getNickName(), "商家名称复制成功", v);
                return true;
            }
        });
        accountText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyText(getActivity(), AMTApplication.getUserInfo().getUserId(), "商家ID已复制", v);
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewClick(View v, Object tag) {
        // Dispatches on the tapped view's id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.apply_iv:
                // The presenter is created once and shared by the apply and customer-service taps.
                if (null == loginChecker) {
                    loginChecker = new IndexImgPresenter(presenterTag, this);
                }
                loginChecker.request();
                Intent intent = new Intent(getActivity(), ApplyGoodsActivity.class);
                // Both ApplyGoodsActivity and HelpActivity receive the extra "type" = 1; the other
                // screens are opened through ActivityUtils.startActivity with false.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.collect_rl:
                ActivityUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.mine_setting:
                ActivityUtils.startActivity(getActivity(), SettingActivity.class, false);
                break;
            case R.id.mine_help:
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                helpIntent.putExtra("type", 1);
                startActivity(helpIntent);
                break;
            case R.id.see_rl:
                ActivityUtils.startActivity(getActivity(), SeeActivity.class, false);
                break;
            case R.id.mine_kefu:
                if (null == loginChecker) {
                    loginChecker = new IndexImgPresenter(presenterTag, this);
                }
                loginChecker.request();
                ServiceDialog dialog = new ServiceDialog(getActivity(), 0);
                dialog.showDialog();
                break;
            case R.id.head_iv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoShopActivity.class, false);
                break;
            // head_iv, name_tv and edit_tv all open the same profile editor.
            case R.id.name_tv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoShopActivity.class, false);
                break;
            // account_tv and copy_tv behave identically. The toast is shown before the copy, and +
            // "" turns the user ID into a String for the clipboard.
            case R.id.account_tv:
                ToastUtil.show("商家ID已复制");
                UserInfo userInfo = AMTApplication.getUserInfo();
                ClipboardUtil.copyText(getActivity(), userInfo.getUserId() + "");
                break;
            case R.id.edit_tv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoShopActivity.class, false);
                break;
            case R.id.copy_tv:
                ToastUtil.show("商家ID已复制");
                UserInfo userInfo2 = AMTApplication.getUserInfo();
                ClipboardUtil.copyText(getActivity(), userInfo2.getUserId() + "");
                break;
            case R.id.vip_rl:
                ActivityUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                break;
            case R.id.attention_rl:
                ActivityUtils.startActivity(getActivity(), AttentionActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisible() {
        // needRefresh is a base-class flag. It is cleared before the reload, so the profile is
        // redrawn once per time it is set.
        isFragmentVisible = true;
        if (needRefresh) {
            needRefresh = false;
            UserInfo userInfo = AMTApplication.getUserInfo();
            // An empty avatar URL skips the load and leaves whatever image headImage already
            // shows. The name and account texts are still updated.
            if (!TextUtils.isEmpty(userInfo.getHeadImg())) {
                ImageLoader.getInstance().loadImage(headImage, userInfo.getHeadImg(), 0);
            }
            nameText.setText(userInfo.getNickName());
            // The account line is "账号: " followed by the user ID.
            accountText.setText("账号: " + userInfo.getUserId());
        }
    }

    @Override
    protected void onLazyLoad() {
        // Unlike onVisible, this always redraws the avatar, name and account, whatever
        // needRefresh is.
        isFragmentVisible = true;
        UserInfo userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headImage, userInfo.getHeadImg(), 0);
        }
        nameText.setText(userInfo.getNickName());
        accountText.setText("账号: " + userInfo.getUserId());
    }

    @Override
    protected void onInvisible() {
        isFragmentVisible = false;
    }

    /**
     * Event 180 carries a tab index, and only index 2 reloads the ad. It uses the same channel
     * gating as initData but reuses the existing expressAd.
     */
    @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
    public void changeTab(int index) {
        if (index == 2) {
            if (TextUtils.equals(ChannelUtil.getChannel(), "huawei")) {
                if ((int) SpUtil.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                    expressContainer.setVisibility(View.GONE);
                } else {
                    loadAdByType("YOUR_GDT_POS_ID");
                }
            } else if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
                if ((int) SpUtil.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                    expressContainer.setVisibility(View.GONE);
                } else {
                    loadAdByType("YOUR_GDT_POS_ID");
                }
            } else {
                loadAdByType("YOUR_GDT_POS_ID");
            }
        }
    }

    /**
     * Event 14 redraws the same three profile fields as onLazyLoad, without touching
     * isFragmentVisible.
     */
    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String msg) {
        UserInfo userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headImage, userInfo.getHeadImg(), 0);
        }
        nameText.setText(userInfo.getNickName());
        accountText.setText("账号: " + userInfo.getUserId());
    }

    /**
     * Event 61 redraws only the avatar and nickname; the account text keeps its previous value.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String msg) {
        UserInfo userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headImage, userInfo.getHeadImg(), 0);
        }
        nameText.setText(userInfo.getNickName());
    }

    /**
     * 广点通广告回调
     *
     * @param list
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // The previous ad view is destroyed first because expressAdView is overwritten below.
        if (expressAdView != null) {
            expressAdView.destroy();
        }
        if (list.size() > 0) {
            if (expressContainer.getVisibility() != View.VISIBLE) {
                expressContainer.setVisibility(View.VISIBLE);
            }
            // The container is emptied first so it never holds more than one ad view, including a
            // leftover GM ad.
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            expressAdView = list.get(0);
            expressContainer.addView(expressAdView);
            // Rendering starts only after the view is attached. Its outcome goes to
            // onRenderSuccess or onRenderFail, which have empty bodies.
            expressAdView.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
    }

    @Override
    public void onADClicked(NativeExpressADView view) {

    }

    /**
     * When the user closes the ad, the container is cleared and hidden, but only if it still holds
     * a view.
     */
    @Override
    public void onADClosed(NativeExpressADView view) {
        if (expressContainer != null && expressContainer.getChildCount() > 0) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        // With no ad returned, the container is emptied and hidden so no blank area remains.
        if (expressContainer != null) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery to this fragment and releases the ads it holds.
        RxBus.getDefault().unregister(this);
        if (expressAdView != null) {
            expressAdView.destroy();
        }
        if (gmNativeAd != null) {
            gmNativeAd.destroy();
        }
    }

    /**
     * These callbacks have empty bodies, so anything delivered to them is dropped.
     */
    @Override
    public void onDataLoaded(String tag, Object data) {

    }

    @Override
    public void onLoadStart(String tag) {

    }

    @Override
    public void onLoadFail(String tag) {

    }

    @Override
    public void onLoadResult(String tag, String resultCode, String errorMsg) {

    }

    //穿山甲广告
    private GMUnifiedNativeAd gmNativeAd;

    private void loadGmAd() {
        // The GM placement id is read from preferences under KEY_GM_MINE_AD_ID rather than passed
        // in.
        gmNativeAd = new GMUnifiedNativeAd(getActivity(), (String) SpUtil.get("KEY_GM_MINE_AD_ID", ""));

        // Places the ad-network logo in a 40 x 13 dp box at the top-right corner of the ad.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(40), DensityUtils.dp2px(13), Gravity.RIGHT | Gravity.TOP);
        GMAdSlotGDTOption.Builder gdtOptionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(params);
        GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())//百度平台，模板渲染二级参数
                .setGMAdSlotGDTOption(gdtOptionBuilder.build())//优量汇平台，模板渲染二级参数，主要是设置关于logo和progress的参数
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())//admob所需特殊配置
                .setAdStyleType(1)
                .setImageAdSize(DensityUtils.getScreenWidthDp() - 30, 0)
                .setAdCount(3) // 请求广告数量
                .build();
        AdSlot.Builder adBuilder = new AdSlot.Builder().setAdCount(2);

        // Loading is asynchronous; exactly one of the two callbacks below handles the result.
        gmNativeAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                // The first ad is shown if it has an express view; otherwise the second is tried.
                // Example: three ads where entry 0 has no view, so entry 1 is added. At that point
                // the container has already been made visible and emptied.
                if (list.size() > 0) {
                    if (expressContainer.getVisibility() != View.VISIBLE) {
                        expressContainer.setVisibility(View.VISIBLE);
                    }
                    if (expressContainer.getChildCount() > 0) {
                        expressContainer.removeAllViews();
                    }
                    if (list.get(0).getExpressView() != null) {
                        expressContainer.addView(list.get(0).getExpressView());
                        list.get(0).render();
                        // Choosing a dislike reason removes and hides the ad; the other dislike
                        // callbacks do nothing.
                        list.get(0).setDislikeCallback(getActivity(), new GMDislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSelected(int i, @Nullable String s) {
                                expressContainer.removeAllViews();
                                expressContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                    } else {
                        // With only one ad, or a second with no express view either, the method
                        // returns and nothing is added to the container.
                        if (list.size() <= 1 || list.get(1).getExpressView() == null) {
                            return;
                        }
                        expressContainer.addView(list.get(1).getExpressView());
                        list.get(1).render();
                        list.get(1).setDislikeCallback(getActivity(), new GMDislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSelected(int i, @Nullable String s) {
                                expressContainer.removeAllViews();
                                expressContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                    }

                }
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                // On a failed load the container is cleared and hidden, matching onNoAD on the
                // other path.
                if (expressContainer != null) {
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }
            }
        });
    }
}
