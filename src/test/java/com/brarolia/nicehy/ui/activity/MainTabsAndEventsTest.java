/*
 * Robolectric tests cover MainActivity's tab bar and its reactions to RxBus codes 189, 23, 14, 3,
 * 6 and 4. Further tests cover passing activity and permission results down to fragments and the
 * timed double-back exit. post sends an event on the default bus and then settles, so handlers
 * have run before each assertion. Probe records what reaches it: tab indexes posted on code 180,
 * and, when attached as a fragment, activity and permission results. assertTab reads the tab
 * fields and the pager directly.
 */
package com.brarolia.nicehy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.TextView;

import com.brarolia.nicehy.*;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.rxbus.*;
import com.brarolia.nicehy.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsAndEventsTest extends TestBase {

    /** Records the tabs posted on 180, or its results as a page. */
    public static class Probe extends Fragment {
        /**
         * got holds entries in arrival order: Integer indexes from code 180 and strings for
         * results.
         */
        final List<Object> got = new ArrayList<>();

        @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
        public void tab(Integer index) {
            got.add(index);
        }

        @Override
        public void onActivityResult(int code, int result, Intent data) {
            got.add("result " + code);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            got.add("permission " + code);
        }
    }

    private static MainActivity main(int item) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("item", item)).setup().get();
    }

    private void post(int code, Object event) throws Exception {
        RxBus.getDefault().post(code, event);
        settle();
    }

    /** Only tab index is dark, with its pressed icon. */
    private static void assertTab(MainActivity a, int index, int page) {
        TextView[] tabs = {a.tab1Text, a.tab2Text, a.tab3Text};
        for (int i = 0; i < 3; i++) {
            String icon = "tab" + (i + 1) + (i == index ? "_pressed" : "_normal");
            // The selected tab is 0xFF000000 and the others 0x30000000; icons follow tabN_pressed
            // or tabN_normal, so index 1 expects tab2_pressed.
            assertEquals(i == index ? 0xFF000000 : 0x30000000, tabs[i].getCurrentTextColor());
            assertEquals(a.getResources().getIdentifier(icon, "mipmap", a.getPackageName()),
                    shadowOf(tabs[i].getCompoundDrawables()[1]).getCreatedFromResId());
        }
        assertEquals(page, a.viewPager.getCurrentItem());
    }

    @Test
    public void tabsFollowTapsAndEvents() throws Exception {
        Probe probe = new Probe();
        // The probe is registered before main is built, so every code 180 post after this point is
        // recorded.
        RxBus.getDefault().register(probe);
        // The item extra 2 opens the third tab and page.
        MainActivity a = main(2);
        assertTab(a, 2, 2);
        a.findViewById(R.id.activity_main_tab2_rl).performClick();
        assertTab(a, 1, 1);
        // Code 189 selects the tab with the posted index.
        post(189, 0);
        assertTab(a, 0, 0);
        post(189, 3);
        assertTab(a, 0, 2); // the bar stays; the pager clamps
        // Code 23 returns both the bar and the pager to the first page.
        post(23, "");
        assertTab(a, 0, 0);
        // The three entries come from the tab tap (1) and the two 189 posts (0 and 3); the start
        // item and code 23 add none.
        assertEquals("[1, 0, 3]", probe.got.toString());
        // All three pages have created their views.
        assertEquals(3, a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).count());
    }

    /** What 3 and 4 clear and close is ApiJobsTest's (the server's -3 and -1 answers). */
    @Test
    public void sessionEvents() throws Exception {
        MainActivity a = main(0);
        signIn("u1");
        post(14, "");
        assertTrue(AMTApplication.isLogin());
        // Code 3 shows a dialog with a "确定" button whose sibling at position 0 is gone.
        post(3, "elsewhere");
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.GONE, ((ViewGroup) ok.get(0).getParent()).getChildAt(0).getVisibility()); // no cancel
        // After code 3, another code 14 no longer marks the user as logged in.
        post(14, "");
        assertFalse(AMTApplication.isLogin());

        signIn("u1");
        // Code 6 with "1" leaves main open, while "2" signs out and starts LoginActivity.
        post(6, "1");
        assertFalse(a.isFinishing());
        post(6, "2");
        assertEquals("0", SpUtil.get("KEY_LOGIN_USERID", ""));
        assertNull(AMTApplication.getUserInfo().getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A fresh main is built to receive code 4, which toasts token_fiale.
        main(0);
        post(4, "");
        assertEquals(a.getString(R.string.token_fiale), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsReachFragmentsAndBackTwiceExits() throws Exception {
        MainActivity a = main(0);
        Probe page = new Probe();
        Probe child = new Probe();
        a.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        page.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        // The activity result reaches the page and its child fragment, while the permission result
        // reaches only the page.
        a.onActivityResult(7, Activity.RESULT_OK, null);
        a.onRequestPermissionsResult(9, new String[]{"p"}, new int[]{0});
        assertEquals("[result 7, permission 9]", page.got.toString());
        assertEquals("[result 7]", child.got.toString());

        Activity other = main(0);
        // The location keys are set so their clearing on exit can be seen.
        SpUtil.put("SEL_KEY_LAT", "30");
        SpUtil.put("SEL_KEY_LON", "120");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the exit hint.
        assertEquals(a.getString(R.string.double_click_exit_hint), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // MainActivity is not instrumented: real clock
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // After the wait, the second press counts as a first press again and shows a second toast.
        assertEquals(2, ShadowToast.shownToastCount());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A third press within the window clears both location keys to "" and finishes this main
        // and the other one.
        assertEquals("", SpUtil.get("SEL_KEY_LAT", "x") + "" + SpUtil.get("SEL_KEY_LON", "x"));
        assertTrue(a.isFinishing() && other.isFinishing());
    }
}
