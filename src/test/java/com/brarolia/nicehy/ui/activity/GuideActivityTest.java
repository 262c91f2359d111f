/*
 * A Robolectric test with native graphics covers GuideActivity. It passes two guide images served
 * from the test server's files as one "|"-separated indexImgs extra and waits until both pages
 * show their colour. It then checks the page dots and the start button on each page, and expects
 * the start button to sign out, open MainActivity and finish.
 */
package com.brarolia.nicehy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.ImageView;

import com.brarolia.nicehy.*;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.utils.SpUtil;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideActivityTest extends TestBase {

    /** Only page current's dot is dark; the start button has that visibility. */
    private static void assertPage(GuideActivity a, int current, int startVisibility) {
        // Only the first two dots are checked, one for each guide image.
        ViewGroup dots = a.findViewById(R.id.in_ll);
        for (int i = 0; i < 2; i++) {
            int color = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
            // The current page's dot is 0xFF000000, and the other is 0xFFF2F2F2.
            assertEquals(i == current ? 0xFF000000 : 0xFFF2F2F2, color);
        }
        assertEquals(startVisibility, a.findViewById(R.id.bt_next).getVisibility());
    }

    /** Whether the page shows rgb (RGB 565, as Glide decodes). */
    private static boolean shows(ViewPager pager, int page, int rgb) {
        Object image = ((ImageView) pager.getChildAt(page)).getDrawable();
        // The mask 0xF8FCF8 keeps the top 5, 6 and 5 bits of red, green and blue, which is what
        // RGB 565 stores; for example, #FFDC23 masks to 0xF8DC20. The pixel at (4, 4) is sampled.
        return image instanceof GlideBitmapDrawable && (((GlideBitmapDrawable) image).getBitmap().getPixel(4, 4) & 0xF8FCF8) == rgb;
    }

    @Test
    public void pagesDotsAndStartOnTheLastPageSignsOut() throws Exception {
        signIn("guide");
        String url = server.baseUrl() + "files/";
        Intent intent = new Intent().putExtra("indexImgs", url + "guide1.png|" + url + "guide2.png");
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.activity_guide_viewpager);
        waitFor(() -> shows(pager, 0, 0xF8DC20) && shows(pager, 1, 0x0054F8)); // guide1 #FFDC23, guide2 #0256FF
        // The first page hides the start button, and the last page shows it.
        assertPage(a, 0, View.GONE);
        pager.setCurrentItem(1);
        assertPage(a, 1, View.VISIBLE);
        a.findViewById(R.id.bt_next).performClick();
        // Signing out leaves the login user id "0", is-login false and no user id in the app.
        assertEquals("0", SpUtil.get("KEY_LOGIN_USERID", ""));
        assertEquals(false, SpUtil.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getUserInfo().getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
