/*
 * Exercises screens against the local API server that TestBase starts. It covers Main's start-up
 * requests and the settings they store, the help screen's tabs and pages, and the stall profile
 * filled in for a signed-in user. It also covers four failure answers: an unknown token, a token
 * replaced by a newer sign-in, another failure code, and a server that refuses connections.
 * Expected values are read from the same stub JSON files the server is started with, so the checks
 * follow the data.
 */
package com.brarolia.nicehy.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.nicehy.R;
import com.brarolia.nicehy.TestBase;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.brarolia.nicehy.ui.dialog.ConfirmDialog2;
import com.brarolia.nicehy.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens loading data from the API stand-in through their presenters, and the failure answers. */
public class ApiJobsTest extends TestBase {
    /**
     * The stall profile last opened through openStallProfile, kept for assertions made after it
     * loads.
     */
    private EditUserInfoDkActivity dk;

    /** The real Main, noting which requests delivered data and which ended. */
    public static class RecordingMain extends MainActivity {
        /**
         * The test counts onLoadFail as the end of every request, successful ones included,
         * because it expects the same four tags in both lists.
         */
        final List<String> loaded = new ArrayList<>();
        final List<String> ended = new ArrayList<>();

        /**
         * Records the tag first, then delegates so the real handling still runs.
         */
        @Override
        public void onDataLoaded(String tag, Object data) {
            loaded.add(tag);
            super.onDataLoaded(tag, data);
        }

        @Override
        public void onLoadFail(String tag) {
            ended.add(tag);
            super.onLoadFail(tag);
        }
    }

    @Test
    public void mainStartRequestsSaveSupportListsAndAppletsConfig() throws Exception {
        RecordingMain main = Robolectric.buildActivity(RecordingMain.class).setup().get();
        // Four ended tags means every start-up request has finished, successful or not.
        waitFor(() -> main.ended.size() == 4);
        HashSet<String> tags = new HashSet<>(Arrays.asList("goodClass", "GetAppletsConfigPresenter",
                "SupportListPresenter", "DkSupportListPresenter"));
        assertEquals(tags, new HashSet<>(main.ended));
        assertEquals(tags, new HashSet<>(main.loaded));
        // Each list's first four service_content entries map in order to these keys, and
        // dk_support uses the same keys with _DK appended; entry 2 of dk_support is expected under
        // KEY_HUANMA_CONTENT_DK.
        String[] keys = {"KEY_SEVEN_CONTENT", "KEY_HUANKUAN_CONTENT", "KEY_HUANMA_CONTENT", "KEY_DANBAO_CONTENT"};
        for (String list : new String[]{"support", "dk_support"}) {
            for (int i = 0; i < 4; i++) {
                assertEquals(data(list).getAsJsonArray().get(i).getAsJsonObject().get("service_content").getAsString(),
                        SpUtil.get(keys[i] + (list.equals("support") ? "" : "_DK"), ""));
            }
        }
        JsonObject applets = data("applets").getAsJsonObject();
        // Each pair maps a field of the applets stub to a KEY_WX_APP_ suffix; original_id is
        // expected under KEY_WX_APP_USER_ID.
        for (String[] entry : new String[][]{{"app_id", "ID"}, {"app_secrete", "SECRETE"}, {"original_id", "USER_ID"}}) {
            assertEquals(applets.get(entry[0]).getAsString(), SpUtil.get("KEY_WX_APP_" + entry[1], ""));
        }
    }

    @Test
    public void helpShowsACatalogTabPerEntryAndKeepsTabAndPageInStep() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        XTabLayout strip = help.findViewById(R.id.activity_type_layout);
        // Three children on the strip means a tab has been added for each catalog entry in the
        // stub.
        waitFor(() -> strip.getChildCount() == 3);
        String[] names = {"新手入门", "账号问题", "商家入驻"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertHighlighted(help, strip, 0);
        strip.getChildAt(1).performClick();
        assertHighlighted(help, strip, 1);
        help.viewPager.setCurrentItem(2); // what a swipe to the third page does
        assertHighlighted(help, strip, 2);
        // The title bar's left button finishes the screen.
        help.findViewById(R.id.public_title_left).performClick();
        assertTrue(help.isFinishing());

        // With extra type 2 the screen loads another catalog, expected to give two tabs with a
        // different first title.
        XTabLayout type2 = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("type", 2)).setup()
                .get().findViewById(R.id.activity_type_layout);
        waitFor(() -> type2.getChildCount() == 2);
        assertEquals("档口入驻", ((TextView) type2.getChildAt(0)).getText().toString());
    }

    @Test
    public void stallProfileShowsTheSignedInUsersDetails() throws Exception {
        signIn("stall-owner");
        TextView phone = openStallProfile().findViewById(R.id.phone_tv);
        waitFor(() -> phone.getText().length() > 0);
        // The phone field groups digits with spaces. The regex rewrites each run of seven digits
        // as three digits, a space, four digits and a space, so 12345678901 becomes "123 4567
        // 8901".
        assertEquals(newStallTel().replaceAll("(\\d{3})(\\d{4})", "$1 $2 "), phone.getText().toString());
        assertEquals("小李", ((TextView) dk.findViewById(R.id.name_tv)).getText().toString());
        // The loading dialog must be closed once the data has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownTokenEndsTheSessionAndOpensLogin() throws Exception {
        signIn("expired");
        // The session is valid, but the token sent is swapped for one the server does not know.
        MainActivity main = openStallProfileOverMain("no-such-token");
        // Main finishing and starting LoginActivity shows that an unknown token sends the user
        // back to sign in.
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertSignedOutAndStallProfileClosed();
    }

    @Test
    public void tokenReplacedByANewerSignInShowsTheMessageOnMainAlone() throws Exception {
        String oldToken = signIn("two-phones").getToken();
        // Signing the same unionid in twice leaves the first token outdated at the server.
        signIn("two-phones");
        MainActivity main = openStallProfileOverMain(oldToken);
        // An outdated token brings up ConfirmDialog2 instead of the login screen. The expected
        // message appears exactly once in it, and Main stays open.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> message = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(message, "您的账号已在其他设备登录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        assertFalse(main.isFinishing());
        assertSignedOutAndStallProfileClosed();
    }

    @Test
    public void anotherFailureCodeReachesOnLoadResultAndIsToasted() throws Exception {
        signIn("no-stall");
        // a user the server has no stall for: code "0"
        AMTApplication.setUserInfo(new Gson().fromJson("{\"userId\": \"99999\"}", UserInfo.class));
        openStallProfile();
        // The server's message is toasted first, and then the loading dialog closes.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverDownEndsInOnLoadFailWhichClosesTheLoadingDialog() throws Exception {
        signIn("offline");
        // A socket bound to a free port and closed straight away leaves a local port that refuses
        // connections, so every request fails at the network level.
        try (ServerSocket closed = new ServerSocket(0)) {
            SpUtil.put("KEY_API_URL", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        openStallProfile();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // A network failure shows no toast and leaves the phone field empty; only the loading
        // dialog is closed.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) dk.findViewById(R.id.phone_tv)).getText().toString());
    }

    private EditUserInfoDkActivity openStallProfile() {
        // Also keeps the activity in dk for the assertions that follow.
        return dk = Robolectric.buildActivity(EditUserInfoDkActivity.class).setup().get();
    }

    /** Main, then the stall profile over it, asking with token. */
    private MainActivity openStallProfileOverMain(String token) {
        // Set after signIn, so requests carry this token instead of the one from signing in.
        SpUtil.put("KEY_TOKEN", token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openStallProfile();
        return main;
    }

    /**
     * Sign-out must store false for KEY_IS_LOGIN and "0" as the user id. The defaults passed
     * differ from those values, so a missing key fails the check.
     */
    private void assertSignedOutAndStallProfileClosed() {
        assertTrue(dk.isFinishing());
        assertEquals(false, SpUtil.get("KEY_IS_LOGIN", true));
        assertEquals("0", SpUtil.get("KEY_LOGIN_USERID", ""));
        assertTrue(TextUtils.isEmpty(AMTApplication.getUserInfo().getUserId()));
    }

    /** Only the selected tab is marked and dark, and its page is the one shown. */
    private static void assertHighlighted(HelpActivity help, XTabLayout strip, int selected) {
        // The pager position, each tab's selected state and text colour, and the one visible
        // fragment must all agree.
        assertEquals(selected, help.viewPager.getCurrentItem());
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            assertEquals(i == selected, tab.isSelected());
            assertEquals(help.getResources().getColor(i == selected ? R.color.color_1d1d1d : R.color.color_666666),
                    tab.getCurrentTextColor());
        }
        // Exactly one fragment may report itself visible, and its text must equal the selected
        // tab's title.
        int shown = 0;
        for (Fragment page : help.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                shown++;
                assertEquals(((TextView) strip.getChildAt(selected)).getText(), ((TextView) page.getView()).getText());
            }
        }
        assertEquals(1, shown);
    }

    /**
     * Reads a stub file from the same folder the server was started with, so expected values match
     * what it serves.
     */
    private static JsonElement data(String name) throws Exception {
        try (FileReader reader = new FileReader("stubs/server/data/" + name + ".json")) {
            return JsonParser.parseReader(reader);
        }
    }
}
