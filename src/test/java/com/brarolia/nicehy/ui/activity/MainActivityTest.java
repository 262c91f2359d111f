/*
 * A Robolectric test checks that the launcher intent resolves to MainActivity and that the screen
 * starts with three labelled tabs, the first tab in black, and the pager on page 0 of three.
 */
package com.brarolia.nicehy.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends TestBase {

    @Test
    public void launcherShowsThreeTabsWithTheFirstSelected() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so this check relies on the manifest's
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView tab1 = activity.findViewById(R.id.activity_main_tab1);
        assertEquals("首页", tab1.getText().toString());
        assertEquals("动态", ((TextView) activity.findViewById(R.id.activity_main_tab2)).getText().toString());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.activity_main_tab3)).getText().toString());
        // Black text marks the selected tab, which is the first one at start.
        assertEquals(Color.BLACK, tab1.getCurrentTextColor());
        ViewPager pager = activity.findViewById(R.id.activity_main_vp);
        assertEquals(0, pager.getCurrentItem());
        // The adapter count is asserted to be 3, matching the three tabs.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
