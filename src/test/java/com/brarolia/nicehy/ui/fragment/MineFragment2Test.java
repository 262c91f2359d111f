/*
 * Robolectric tests of MineFragment2 added to a bare FragmentActivity, reusing MineFragmentTest's
 * static host, page and check helpers. open() must run first in each test: it commits the fragment
 * synchronously, points host and page at it and returns the ad container for checkAds. The tests
 * cover the header and member badge on the oppo channel, the entries and the shop gate on the VIP
 * and DK flags, id copying and ad loading.
 */
package com.brarolia.nicehy.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.*;

import com.brarolia.nicehy.*;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.ui.activity.*;
import com.brarolia.nicehy.ui.dialog.ServiceDialog;
import com.brarolia.nicehy.utils.SpUtil;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import static com.brarolia.nicehy.ui.fragment.MineFragmentTest.*;
import static android.view.View.*;
import static org.junit.Assert.*;

/** MineFragment2 alone in an activity (nothing in the app hosts it). */
public class MineFragment2Test extends TestBase {
    private MineFragment2 mine;

    private ViewGroup open() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mine = new MineFragment2();
        ((FragmentActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        settle();
        // page must be set before any v() call, since every shared helper looks its views up in
        // it.
        page = mine.getView();
        return (ViewGroup) v(R.id.express_container);
    }

    @Test
    public void headerBadgeAndSupplyImageOnOppo() throws Exception {
        channel("oppo");
        UserInfo me = signIn("u7");
        setUser("{userId: " + me.getUserId() + ", nickName: 小李, is_member: 1, headImg: '" + me.getHeadImg() + "'}");
        // With a supply image stored, apply_rl's background is replaced by a loaded image; without
        // one, as in entriesAndShopGate, it stays plain white.
        SpUtil.put("KEY_SUPPLY_IMG3", me.getHeadImg());
        open();
        assertEquals(VISIBLE, v(R.id.vip_iv).getVisibility());
        waitFor(() -> !(v(R.id.apply_rl).getBackground() instanceof ColorDrawable));
        checkHeader(mine, me, () -> {
            mine.setUserVisibleHint(false);
            mine.setUserVisibleHint(true);
        });
        // checkHeader's last user has no is_member, so the badge hides; event 153 with is_member 1
        // shows it again.
        assertEquals(GONE, v(R.id.vip_iv).getVisibility());
        setUser("{is_member: 1}");
        post(153, "");
        waitFor(() -> v(R.id.vip_iv).getVisibility() == VISIBLE);
        checkOpens(R.id.vip_rl, VipCenterActivity.class);
    }

    @Test
    public void entriesAndShopGate() throws Exception {
        signIn("u7");
        open();
        assertTrue(((ShimmerFrameLayout) v(R.id.shimmerLayout)).isAnimationStarted());
        assertEquals(Color.WHITE, ((ColorDrawable) v(R.id.apply_rl).getBackground()).getColor());
        assertEquals(INVISIBLE, v(R.id.vip_rl).getVisibility());
        checkOpens(BOTH);
        checkOpens(R.id.setting_rl, SettingActivity.class, R.id.apply_rl, ApplySJOrDKActivity.class, R.id.help_rl, HelpActivity.class);
        for (int id : new int[]{R.id.service_rl, R.id.shop_rl}) {
            // Reset so that getLatestDialog returns the dialog this click opened.
            ShadowDialog.reset();
            v(id).performClick();
            assertTrue(((ServiceDialog) ShadowDialog.getLatestDialog()).isShowing());
            assertNull(started());
        }
        // Either flag at 1 on its own lets the shop entry open ControlActivity; each is set back
        // to 0 so the next one is tested alone.
        for (String key : new String[]{"KEY_IS_VIP", "KEY_IS_DK"}) {
            SpUtil.put(key, 1);
            checkOpens(R.id.shop_rl, ControlActivity.class);
            SpUtil.put(key, 0);
        }
    }

    @Test
    public void copyId() throws Exception {
        signIn("u7");
        open();
        checkCopy("账号复制成功");
    }

    @Test
    public void adsByTypeAndChannel() throws Exception {
        checkAds(this::open, () -> mine.onNoAD(null));
    }
}
