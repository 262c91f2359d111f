/*
 * Robolectric tests of MineFragment as MainActivity's third tab, plus static helpers that
 * MineFragment2Test also calls. The helpers act on the shared statics host and page: open() sets
 * them, v() and text() read views from page, and started() takes the next started screen.
 * setUser(), post() and channel() change the signed-in user, send RxBus events and set the CHANNEL
 * meta-data. checkOpens, checkHeader, checkCopy and checkAds each drive a behaviour that both
 * pages share.
 */
package com.brarolia.nicehy.ui.fragment;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.brarolia.nicehy.*;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.rxbus.RxBus;
import com.brarolia.nicehy.ui.activity.*;
import com.brarolia.nicehy.ui.base.LazyFragment;
import com.brarolia.nicehy.ui.dialog.ServiceDialog;
import com.brarolia.nicehy.utils.*;
import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.*;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MineFragment as Main's third tab; the checks on host and page serve MineFragment2Test too. */
public class MineFragmentTest extends TestBase {
    /** Entries of both pages. */
    static final Object[] BOTH = {R.id.collect_rl, CollectActivity.class, R.id.see_rl, SeeActivity.class,
            R.id.head_iv, EditUserInfoShopActivity.class, R.id.name_tv, EditUserInfoShopActivity.class, R.id.edit_tv, EditUserInfoShopActivity.class};
    /**
     * Static so the shared helpers can reach them; each open() replaces both, and a helper called
     * before it sees the previous test's views.
     */
    static Activity host;
    static View page;
    private MineFragment mine;

    private ViewGroup open() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.activity_main_tab3_rl);
        mine = (MineFragment) ((MainActivity) host).getSupportFragmentManager().getFragments().get(2);
        page = mine.getView();
        return (ViewGroup) v(R.id.express_container);
    }

    /**
     * Moves the clock a second before the tap and runs queued main-looper work after it, so the
     * tab switch has happened when this returns.
     */
    private void tab(int id) {
        later();
        host.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    static View v(int id) {
        return page.findViewById(id);
    }

    static String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Consumes the next started intent and returns its class name, or null when nothing was
     * started.
     */
    static String started() {
        Intent i = shadowOf(host).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Gson's fromJson(String) parses leniently, which is why callers can pass unquoted keys and
     * values such as {is_member: 1}.
     */
    static void setUser(String json) {
        AMTApplication.setUserInfo(new Gson().fromJson(json, UserInfo.class));
    }

    static void post(int code, Object event) {
        RxBus.getDefault().post(code, event);
    }

    static void channel(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes into the package info's existing metaData bundle; a null bundle there would throw
        // NullPointerException.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("CHANNEL", name);
    }

    static String clip() {
        return ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Takes id and screen-class pairs; an odd count throws ArrayIndexOutOfBoundsException at the
     * last id. For each pair it advances the clock a second, clicks, and checks the started
     * screen.
     */
    static void checkOpens(Object... idsAndScreens) {
        for (int i = 0; i < idsAndScreens.length; i += 2) {
            later();
            v((int) idsAndScreens[i]).performClick();
            Class<?> screen = (Class<?>) idsAndScreens[i + 1];
            // Peeking leaves the intent for started() on the next line; the type extra must be 1
            // for HelpActivity and ApplyGoodsActivity, and 0 or absent for every other screen.
            assertEquals(screen == HelpActivity.class || screen == ApplyGoodsActivity.class ? 1 : 0, shadowOf(host).peekNextStartedActivity().getIntExtra("type", 0));
            assertEquals(screen.getName(), started());
        }
    }

    /** 61 redraws avatar and name, 14 all; needRefresh redraws once. */
    static void checkHeader(LazyFragment mine, UserInfo me, Runnable showAgain) throws Exception {
        ImageView head = (ImageView) v(R.id.head_iv);
        assertEquals("小李", text(R.id.name_tv));
        assertEquals("账号: " + me.getUserId(), text(R.id.account_tv));
        waitFor(() -> head.getDrawable() != null);
        Object avatar = head.getDrawable();
        // Replacing avatar with guide1 in the image address gives a different picture, so the
        // drawable check below can see the redraw.
        setUser("{userId: 99, nickName: 老王, headImg: '" + me.getHeadImg().replace("avatar", "guide1") + "'}");
        post(61, "");
        waitFor(() -> "老王".equals(text(R.id.name_tv)) && head.getDrawable() != null && head.getDrawable() != avatar);
        assertEquals("账号: " + me.getUserId(), text(R.id.account_tv));
        post(14, "");
        waitFor(() -> "账号: 99".equals(text(R.id.account_tv)));
        // Reads LazyFragment's private field by reflection; if the field is renamed, this throws
        // NoSuchFieldException.
        Field needRefresh = LazyFragment.class.getDeclaredField("needRefresh");
        needRefresh.setAccessible(true);
        needRefresh.set(mine, true);
        // The first showAgain redraws with 阿明; the second, with needRefresh spent, leaves 阿明 on
        // screen although the user is now 阿强.
        for (String nick : new String[]{"阿明", "阿强"}) {
            setUser("{userId: 98, nickName: " + nick + "}");
            showAgain.run();
            assertEquals("阿明", text(R.id.name_tv));
        }
    }

    static void longPress(int id) {
        v(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v(id).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A long press copies with its toast, and nothing else. */
    static void checkCopy(String idToast) {
        UserInfo me = AMTApplication.getUserInfo();
        for (int id : new int[]{R.id.account_tv, R.id.copy_tv}) {
            // The clipboard is emptied first, so the id found afterwards comes from this click.
            ClipboardUtil.copyText(host, "");
            v(id).performClick();
            assertEquals(idToast, ShadowToast.getTextOfLatestToast());
            assertEquals(me.getUserId(), clip());
        }
        longPress(R.id.name_tv);
        assertEquals("商家名称复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(me.getNickName(), clip());
        assertNull(started());
        // After the reset, exactly one toast must follow the long press on account_tv, so it is
        // not also taken as a tap that toasts again.
        ShadowToast.reset();
        later();
        longPress(R.id.account_tv);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(me.getUserId(), clip());
    }

    /** Types 1 and 2 show one ad: closed, reloaded on 180, emptied by no ad or failure; huawei and oppo gate it. */
    static void checkAds(Callable<ViewGroup> open, Runnable noAd) throws Exception {
        SpUtil.put("KEY_AD_TYPE", 3);
        // At xhdpi one dp is two pixels, so a width given in pixels where dp are expected would
        // exceed the screen width checked below.
        RuntimeEnvironment.setQualifiers("+xhdpi");
        ViewGroup slot = open.call();
        assertEquals(0, slot.getChildCount());
        SpUtil.put("KEY_GM_MINE_AD_ID", "gm-mine");
        // Type 1 loads the GDT NativeExpressADView and type 2 a GroMore ad. Round 0 closes the ad
        // through its second child; round 1 empties the slot through the no-ad callback or, for
        // GroMore, by reloading with an empty unit id.
        for (int type = 1; type < 3; type++) {
            SpUtil.put("KEY_AD_TYPE", type);
            boolean gdt = type == 1;
            for (int round = 0; round < 2; round++) {
                post(180, 2);
                waitFor(() -> slot.getChildCount() == 1 && slot.getChildAt(0) instanceof NativeExpressADView == gdt
                        && slot.getVisibility() == VISIBLE);
                assertTrue(slot.getChildAt(0).getLayoutParams().width <= slot.getResources().getDisplayMetrics().widthPixels); // ADSize takes dp
                if (round == 0) {
                    ((ViewGroup) slot.getChildAt(0)).getChildAt(1).performClick();
                } else if (gdt) {
                    noAd.run();
                } else {
                    SpUtil.put("KEY_GM_MINE_AD_ID", "");
                    // With the unit id cleared, the reload fails and the slot must empty.
                    post(180, 2);
                }
                waitFor(() -> slot.getChildCount() == 0 && slot.getVisibility() == GONE);
            }
        }
        SpUtil.put("KEY_AD_TYPE", 1);
        // Each channel reopens the page with KEY_IS_HUAWEI_AD_OPEN or KEY_IS_OPPO_AD_OPEN at 0,
        // then at 1; the slot holds that many ads and is visible only at 1.
        for (String ch : new String[]{"huawei", "oppo"}) {
            channel(ch);
            for (int on = 0; on < 2; on++) {
                SpUtil.put("KEY_IS_" + ch.toUpperCase() + "_AD_OPEN", on);
                ViewGroup g = open.call();
                assertEquals(on, g.getChildCount());
                assertEquals(on == 1 ? VISIBLE : GONE, g.getVisibility());
            }
        }
    }

    @Test
    public void header() throws Exception {
        UserInfo me = signIn("u7");
        open();
        checkHeader(mine, me, () -> {
            tab(R.id.activity_main_tab1_rl);
            tab(R.id.activity_main_tab3_rl);
        });
    }

    @Test
    public void entriesAndLoginCheck() throws Exception {
        signIn("u7");
        open();
        assertEquals(GONE, v(R.id.vip_rl).getVisibility());
        checkOpens(BOTH);
        checkOpens(R.id.mine_setting, SettingActivity.class, R.id.attention_rl, AttentionActivity.class,
                R.id.mine_help, HelpActivity.class, R.id.apply_iv, ApplyGoodsActivity.class);
        settle();
        assertNull(started());
        // With a stale token, the service entry still shows its dialog, but a login screen
        // follows.
        SpUtil.put("KEY_TOKEN", "stale");
        v(R.id.mine_kefu).performClick();
        assertTrue(((ServiceDialog) ShadowDialog.getLatestDialog()).isShowing());
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started());
    }

    /** A screen opened from the page closes when the login check answers "-1". */
    @Test
    public void expiredSessionClosesOpenedScreen() throws Exception {
        signIn("u7");
        open();
        SpUtil.put("KEY_TOKEN", "stale");
        v(R.id.apply_iv).performClick();
        // The started intent is built into a real ApplyGoodsActivity, so the test can check that
        // it finishes when the login check fails.
        Activity apply = Robolectric.buildActivity(ApplyGoodsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(apply.isFinishing());
    }

    @Test
    public void copyId() throws Exception {
        signIn("u7");
        open();
        checkCopy("商家ID已复制");
    }

    @Test
    public void adsByTypeAndChannel() throws Exception {
        checkAds(this::open, () -> mine.onNoAD(null));
        // Checked in the state checkAds leaves behind: ad type 1, oppo channel with its ad switch
        // on.
        assertEquals(VISIBLE, v(R.id.vip_rl).getVisibility());
        checkOpens(R.id.vip_rl, VipCenterActivity.class);
    }
}
