/*
 * Shows the user's profile screen: a header with avatar, nickname and account, a set of entries
 * that open other screens or dialogs, and one native ad slot. initView binds views and registers
 * for RxBus events, initListener sends taps into onViewClick, and initData creates the NativeExpressAD
 * instance and decides from the channel and preference flags whether to load an ad. loadExpressAd
 * picks the NativeExpressAD path or the GMUnifiedNativeAd path from KEY_AD_TYPE, and both paths
 * fill or hide expressContainer, their shared state. Header text is refilled from
 * AMTApplication.getUserInfo() on lazy load, on becoming visible when needRefresh is set, and on
 * login, payment and refresh events.
 */
package com.brarolia.nicehy.ui.fragment;

import android.animation.ValueAnimator;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.presenter.IndexImgPresenter;
import com.brarolia.nicehy.utils.ClipboardUtil;
import com.brarolia.nicehy.utils.ToastUtil;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.utils.ShapeUtil;
import com.brarolia.nicehy.utils.DensityUtils;
import com.brarolia.nicehy.utils.ImageLoader;
import com.brarolia.nicehy.utils.ActivityUtils;
import com.brarolia.nicehy.utils.AppUtils;
import com.brarolia.nicehy.utils.ChannelUtil;
import com.brarolia.nicehy.utils.SpUtil;
import com.brarolia.nicehy.rxbus.EventThread;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.rxbus.RxSubscribe;
import com.brarolia.nicehy.ui.activity.ApplySJOrDKActivity;
import com.brarolia.nicehy.ui.activity.CollectActivity;
import com.brarolia.nicehy.ui.activity.ControlActivity;
import com.brarolia.nicehy.ui.activity.EditUserInfoShopActivity;
import com.brarolia.nicehy.ui.activity.HelpActivity;
import com.brarolia.nicehy.ui.activity.SeeActivity;
import com.brarolia.nicehy.ui.activity.SettingActivity;
import com.brarolia.nicehy.ui.activity.VipCenterActivity;
import com.brarolia.nicehy.ui.base.LazyFragment;
import com.brarolia.nicehy.ui.dialog.ServiceDialog;

import java.util.List;

/**
 * Acts as its own NativeExpressADListener, so the NativeExpressAD built in initData reports load,
 * close and no-ad results straight to the methods below.
 */
public class MineFragment2 extends LazyFragment implements NativeExpressAD.NativeExpressADListener {
    ImageView headImageView;
    TextView nameTextView;
    TextView accountTextView;
    TextView editTextView;
    ImageView copyImageView;
    LinearLayout infoLayout;
    RelativeLayout serviceLayout;
    RelativeLayout applyLayout;
    RelativeLayout shopLayout;
    RelativeLayout settingLayout;
    RelativeLayout seeLayout;
    RelativeLayout collectLayout;
    RelativeLayout vipLayout;
    RelativeLayout helpLayout;
    ImageView vipImageView;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Created on the first tap that needs it and then reused by the apply, service and shop
     * entries.
     */
    private IndexImgPresenter presenter;
    private String presenterTag = "IndexImgPresenter";


    /**
     * The one ad slot, filled by both ad paths. Each path empties it before adding a new view and
     * hides it (GONE) when there is no ad or the ad is dismissed.
     */
    private FrameLayout expressContainer;
    /**
     * Keeps the current express ad view so the next successful load can destroy it before putting
     * a new one in its place.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Replaced by a new instance on every loadGMAd call, so only the latest request is held.
     */
    private GMUnifiedNativeAd gmUnifiedAd;

    /**
     * Width is the screen width in dp less 30, as ADSize takes dp. For example, a 360 dp screen
     * gives an ad width of 330.
     */
    private ADSize createAdSize() {
        int adWidth = DensityUtils.getScreenWidthDp() - 30;
        return new ADSize(adWidth, -2);
    }

    /**
     * A KEY_AD_TYPE of 1 (also the default) loads through nativeExpressAD, 2 loads through the GM
     * path, and any other value loads nothing and leaves the container as it is. nativeExpressAD
     * must already exist, which initData ensures before its first call.
     */
    private void loadExpressAd(String adPosId) {
        if ((int) SpUtil.get("KEY_AD_TYPE", 1) == 1) {
            // 调用loadAD即开始广告拉取
            try {
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .build());
                // Requests one ad. The result arrives later in onADLoaded or onNoAD, and a thrown
                // exception is only printed, so the container keeps its current state.
                nativeExpressAD.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((int) SpUtil.get("KEY_AD_TYPE", 1) == 2) {
            loadGMAd();
        }
    }

    private void loadGMAd() {
        // The unit id comes from preferences under KEY_GM_MINE_AD_ID. The ad is tied to the
        // current activity, so this must run while the fragment is attached.
        gmUnifiedAd = new GMUnifiedNativeAd(getActivity(), (String) SpUtil.get("KEY_GM_MINE_AD_ID", ""));
        //广点通模板广告
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(40), DensityUtils.dp2px(13), Gravity.RIGHT | Gravity.TOP);
        GMAdSlotGDTOption.Builder gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
        // Asks for up to 3 ads at the screen width in dp less 30. For example, 360 gives 330. At
        // most one of the returned ads is shown.
        GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder().setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOption.build()).setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()).setAdStyleType(1)
                .setImageAdSize(DensityUtils.getScreenWidthDp() - 30, 0).setAdCount(3)
                .build();
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setAdCount(2);
        gmUnifiedAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull List<GMNativeAd> list) {
                // An empty list changes nothing. Otherwise the container is made visible and
                // cleared, so ads from repeated loads never stack up.
                if (list.size() > 0) {
                    if (expressContainer.getVisibility() != View.VISIBLE) {
                        expressContainer.setVisibility(View.VISIBLE);
                    }
                    if (expressContainer.getChildCount() > 0) {
                        expressContainer.removeAllViews();
                    }
                    // Uses the first ad when it has an express view and falls back to the second
                    // only when there are at least two and it has one. Otherwise it returns with
                    // the container visible but empty.
                    if (list.get(0).getExpressView() != null) {
                        expressContainer.addView(list.get(0).getExpressView());
                        list.get(0).render();
                        // Picking a dislike reason removes the ad and hides the slot until a later
                        // load fills it again.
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
                    } else if (list.size() > 1 && list.get(1).getExpressView() != null) {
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
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                // The null check covers a failure that arrives before initView has bound the
                // container.
                if (expressContainer != null) {
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 创建广告实例
        nativeExpressAD = new NativeExpressAD(getActivity(), createAdSize(),
                "YOUR_GDT_NATIVE_POS_ID", this);
        // Two channels show ads only when their own preference flag is non-zero (the default is 0,
        // meaning no ad and a hidden slot). Every other channel always tries to load. This reads
        // expressContainer, so initView must have run first.
        if (TextUtils.equals(ChannelUtil.getChannel(), "huawei")) {
            if ((int) SpUtil.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadExpressAd("YOUR_GDT_NATIVE_POS_ID");
            }
        } else if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
            if ((int) SpUtil.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadExpressAd("YOUR_GDT_NATIVE_POS_ID");
            }
        } else {
            loadExpressAd("YOUR_GDT_NATIVE_POS_ID");
        }
    }

    /**
     * Reacts to RxBus code 180 on the main thread. Only position 2 triggers a fresh ad load under
     * the same channel rules as initData, so each return to that tab replaces the ad.
     */
    @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
    public void changeTab(int position) {
        if (position == 2) {
            if (TextUtils.equals(ChannelUtil.getChannel(), "huawei")) {
                if ((int) SpUtil.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                    expressContainer.setVisibility(View.GONE);
                } else {
                    loadExpressAd("YOUR_GDT_NATIVE_POS_ID");
                }
            } else if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
                if ((int) SpUtil.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                    expressContainer.setVisibility(View.GONE);
                } else {
                    loadExpressAd("YOUR_GDT_NATIVE_POS_ID");
                }
            } else {
                loadExpressAd("YOUR_GDT_NATIVE_POS_ID");
            }
        }
    }

    @Override
    protected void initListener() {
        // ClickUtil routes these taps to onViewClick(View, Object) below, keyed by view id.
        ClickUtil.setOnClick(collectLayout, this);
        ClickUtil.setOnClick(seeLayout, this);
        ClickUtil.setOnClick(settingLayout, this);
        ClickUtil.setOnClick(applyLayout, this);
        ClickUtil.setOnClick(serviceLayout, this);
        ClickUtil.setOnClick(shopLayout, this);
        ClickUtil.setOnClick(vipLayout, this);
        ClickUtil.setOnClick(headImageView, this);
        ClickUtil.setOnClick(nameTextView, this);
        ClickUtil.setOnClick(accountTextView, this);
        ClickUtil.setOnClick(copyImageView, this);
        ClickUtil.setOnClick(editTextView, this);
        ClickUtil.setOnClick(helpLayout, this);
        // Long-pressing the name or account copies it and shows a toast. Returning true consumes
        // the long press, so no ordinary click follows.
        nameTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyText(getActivity(), AMTApplication.getUserInfo().getNickName(), "商家名称复制成功", v);
                return true;
            }
        });

        accountTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyText(getActivity(), AMTApplication.getUserInfo().getUserId(), "账号复制成功", v);
                return true;
            }
        });
    }

    @Override
    public void onViewClick(View v, Object object) {
        switch (v.getId()) {
            // presenter.request() runs before the activity is started, but its result is not read
            // here, so the start happens in the same call either way.
            case R.id.apply_rl:
                if (presenter == null) {
                    presenter = new IndexImgPresenter(presenterTag, this);
                }
                presenter.request();
                ActivityUtils.startActivity(getActivity(), ApplySJOrDKActivity.class, false);
                break;
            case R.id.collect_rl:
                ActivityUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.vip_rl:
                ActivityUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                break;
            case R.id.setting_rl:
                ActivityUtils.startActivity(getActivity(), SettingActivity.class, false);
                break;
            case R.id.see_rl:
                ActivityUtils.startActivity(getActivity(), SeeActivity.class, false);
                break;
            case R.id.service_rl:
                if (presenter == null) {
                    presenter = new IndexImgPresenter(presenterTag, this);
                }
                presenter.request();
                ServiceDialog dialog = new ServiceDialog(getActivity(), 0);
                dialog.showDialog();
                break;
            case R.id.head_iv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoShopActivity.class, false);
                break;
            case R.id.name_tv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoShopActivity.class, false);
                break;
            // The account text and the copy icon both copy the user id as a string (+ "" turns the
            // id into text). The toast is shown before the copy.
            case R.id.account_tv:
                ToastUtil.show("账号复制成功");
                UserInfo uf2 = AMTApplication.getUserInfo();
                ClipboardUtil.copyText(getActivity(), uf2.getUserId() + "");
                break;
            case R.id.edit_tv:
                ActivityUtils.startActivity(getActivity(), EditUserInfoShopActivity.class, false);
                break;
            case R.id.copy_tv:
                ToastUtil.show("账号复制成功");
                UserInfo uf = AMTApplication.getUserInfo();
                ClipboardUtil.copyText(getActivity(), uf.getUserId() + "");
                break;
            case R.id.shop_rl:
                if (presenter == null) {
                    presenter = new IndexImgPresenter(presenterTag, this);
                }
                presenter.request();
                // When both KEY_IS_VIP and KEY_IS_DK are 0 (also their defaults), the service
                // dialog is shown instead and the method returns. If either flag is non-zero,
                // ControlActivity opens.
                if ((int) SpUtil.get("KEY_IS_VIP", 0) == 0 && (int) SpUtil.get("KEY_IS_DK", 0) == 0) {
                    ServiceDialog vipDialog = new ServiceDialog(getActivity(), 0);
                    vipDialog.showDialog();
                    return;
                }
                ActivityUtils.startActivity(getActivity(), ControlActivity.class, false);
                break;
            case R.id.help_rl:
                // Passes type 1 as an extra for HelpActivity to read.
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registers first so the @RxSubscribe methods receive events. onDestroy unregisters to
        // balance this call.
        RxBus.getDefault().register(this);
        serviceLayout = view.findViewById(R.id.service_rl);
        seeLayout = view.findViewById(R.id.see_rl);
        collectLayout = view.findViewById(R.id.collect_rl);
        infoLayout = view.findViewById(R.id.ll);
        copyImageView = view.findViewById(R.id.copy_tv);
        vipImageView = view.findViewById(R.id.vip_iv);

        headImageView = view.findViewById(R.id.head_iv);
        nameTextView = view.findViewById(R.id.name_tv);
        accountTextView = view.findViewById(R.id.account_tv);
        applyLayout = view.findViewById(R.id.apply_rl);
        editTextView = view.findViewById(R.id.edit_tv);
        settingLayout = view.findViewById(R.id.setting_rl);
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        shopLayout = view.findViewById(R.id.shop_rl);
        vipLayout = view.findViewById(R.id.vip_rl);
        helpLayout = view.findViewById(R.id.help_rl);
        // Every view must be bound before the shimmer and background setup below and before
        // initData or onLazyLoad read them.
        expressContainer = view.findViewById(R.id.express_container);

        // Configures a flat, linear shimmer with no tilt that restarts every 3000 ms at 0.7 base
        // alpha.
        shimmerLayout.setTilt(0);
        shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
        shimmerLayout.setBaseAlpha(0.7f);
        shimmerLayout.setDuration(3000);
        shimmerLayout.setDropoff(0.3f);
        shimmerLayout.setRepeatMode(ValueAnimator.RESTART);
        shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerLayout.startShimmerAnimation();

        ShapeUtil.setShape(editTextView, 0, 0, 2, R.color.color_ffffff);
        ShapeUtil.setShape(infoLayout, 0, 0, 6, R.color.color_ffffff);

        // Sets the apply entry's background from an image location stored under KEY_SUPPLY_IMG3,
        // with white as the fallback color.
        ImageLoader.getInstance().loadBackground(applyLayout, SpUtil.get("KEY_SUPPLY_IMG3", ""), R.color.color_ffffff);

        // The VIP entry shows on one channel only. INVISIBLE, unlike GONE, keeps its space in the
        // layout on the others.
        if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on RxBus code 14 and refills the header from the stored user. The avatar is reloaded
     * only when a head image is set, so an empty value keeps the current image.
     */
    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String msg) {
        UserInfo uf = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(uf.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headImageView, uf.getHeadImg(), 0);
        }
        nameTextView.setText(uf.getNickName());
        accountTextView.setText("账号: " + uf.getUserId());

        // Only one channel shows the member badge, visible when getIs_member() is 1. On other
        // channels the badge is left as the layout set it.
        if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
            if (uf.getIs_member() == 1) {
                vipImageView.setVisibility(View.VISIBLE);
            } else {
                vipImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so a destroyed fragment gets no more events that would touch its views, and
        // releases the ads it holds.
        RxBus.getDefault().unregister(this);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (gmUnifiedAd != null) {
            gmUnifiedAd.destroy();
        }
    }

    /**
     * Built in initData and reused by every later loadExpressAd call.
     */
    private NativeExpressAD nativeExpressAD;

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Releases the previous ad view before a new one replaces it, even when the new list is
        // empty.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // Only the first ad in the list is shown, which matches the single ad requested by
        // loadAD(1).
        if (list.size() > 0) {
            if (expressContainer.getVisibility() != View.VISIBLE) {
                expressContainer.setVisibility(View.VISIBLE);
            }
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            nativeExpressADView = list.get(0);
            expressContainer.addView(nativeExpressADView);
            nativeExpressADView.render();
        }
    }

    /**
     * Render results, exposure, clicks and leaving the app need no handling here, since the view
     * is already in the container before render() is called.
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Hides the slot only when it still holds a view, so a close after a dislike or failure
        // changes nothing.
        if (expressContainer != null && expressContainer.getChildCount() > 0) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        // No ad available: clears and hides the slot so no blank space is left.
        if (expressContainer != null) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine2;
    }

    @Override
    protected void onLazyLoad() {
        // Sets the inherited visibility flag and fills the header and badge on the first visible
        // load, using the same steps as loginSuc.
        isFragmentVisible = true;
        UserInfo uf = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(uf.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headImageView, uf.getHeadImg(), 0);
        }
        nameTextView.setText(uf.getNickName());
        accountTextView.setText("账号: " + uf.getUserId());

        if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
            if (uf.getIs_member() == 1) {
                vipImageView.setVisibility(View.VISIBLE);
            } else {
                vipImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onInvisible() {
        isFragmentVisible = false;
    }

    /**
     * Runs on RxBus code 153 and only updates the member badge, since a payment can change
     * membership but not the name or avatar.
     */
    @RxSubscribe(code = 153, observeOnThread = EventThread.MAIN)
    public void paySuc(String msg) {
        UserInfo uf = AMTApplication.getUserInfo();
        if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
            if (uf.getIs_member() == 1) {
                vipImageView.setVisibility(View.VISIBLE);
            } else {
                vipImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onVisible() {
        isFragmentVisible = true;
        // needRefresh is cleared before refilling, so one request gives one refresh. When the flag
        // is false, becoming visible only sets isFragmentVisible.
        if (needRefresh) {
            needRefresh = false;
            UserInfo uf = AMTApplication.getUserInfo();
            if (!TextUtils.isEmpty(uf.getHeadImg())) {
                ImageLoader.getInstance().loadImage(headImageView, uf.getHeadImg(), 0);
            }
            nameTextView.setText(uf.getNickName());
            accountTextView.setText("账号: " + uf.getUserId());

            if (TextUtils.equals(ChannelUtil.getChannel(), "oppo")) {
                if (uf.getIs_member() == 1) {
                    vipImageView.setVisibility(View.VISIBLE);
                } else {
                    vipImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs on RxBus code 61 and updates only the avatar and nickname. The account text and badge
     * are left alone.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String msg) {
        UserInfo uf = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(uf.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headImageView, uf.getHeadImg(), 0);
        }
        nameTextView.setText(uf.getNickName());
    }

    /**
     * These four callbacks are left empty, so nothing they report changes this screen.
     */
    @Override
    public void onLoadResult(String tag, String resultCode, String errorMsg) {

    }

    @Override
    public void onDataLoaded(String tag, Object data) {

    }

    @Override
    public void onLoadFail(String tag) {

    }

    @Override
    public void onLoadStart(String tag) {

    }
}
