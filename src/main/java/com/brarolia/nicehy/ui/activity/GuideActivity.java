/*
 * Shows a paged image guide whose image URLs arrive as one "|"-separated intent extra, with a row
 * of dot indicators and a start button. initView must run before initData and initListener,
 * because both use the pager, indicator row and button that it looks up. initData builds one page
 * and one dot per URL. The page listener then shows the button only on the last page and darkens
 * the dot for the current page. Pressing the button stores a logged-out state and opens the main
 * screen.
 */
package com.brarolia.nicehy.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.utils.ActivityUtils;
import com.brarolia.nicehy.utils.ClickUtil;
import com.brarolia.nicehy.utils.DensityUtils;
import com.brarolia.nicehy.utils.ImageLoader;
import com.brarolia.nicehy.utils.ShapeUtil;
import com.brarolia.nicehy.utils.SpUtil;
import com.brarolia.nicehy.ui.adapterpager.ViewPagerAdatper;
import com.brarolia.nicehy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager pager;
    private List<View> pageViews;
    /**
     * 总页数
     **/
    private int pageCount;
    /**
     * 启动按钮
     **/
    private TextView nextButton;
    private LinearLayout indicatorLayout;

    /**
     * 添加引导图标
     **/
    private void addIndicators() {
        // Adds one light 10x10 dot per page with a 10dp right margin; initData and onPageSelected
        // later recolour dots by child index, so dot i matches page i.
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            ShapeUtil.setShape(imageView, 10, 10, R.color.color_f2f2f2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DensityUtils.dp2px(10), 0);
            indicatorLayout.addView(imageView, params);
        }
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    /**
     * Leaving out the super call makes the back key do nothing, so the guide can only be left
     * through the start button.
     */
    @Override
    public void onBackPressed() {
        // 空实现
    }

    @Override
    public void onViewClick(View view, Object data) {
        // Before the main screen opens, the stored user id is reset to "0", the cached user info
        // is cleared and the login flag is set false, so the app starts logged out.
        if (view.getId() == R.id.bt_next) {
            SpUtil.put("KEY_LOGIN_USERID", "0");
            AMTApplication.setUserInfo(null);
            SpUtil.put("KEY_IS_LOGIN", false);
            ActivityUtils.startActivity(this, MainActivity.class, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData() {
        String indexImgs = getIntent().getStringExtra("indexImgs");
        // Splitting on the escaped pipe gives one part per image; for example "a.png|b.png|c.png"
        // yields three pages and three dots.
        String[] urls = indexImgs.split("\\|");
        pageCount = urls.length;
        pageViews = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < pageCount; i++) {
            View layout = inflater.inflate(R.layout.guide_image_item, null);
            ImageView imageView = layout.findViewById(R.id.guide_image_item_iv);
            ImageLoader.getInstance().loadImage(imageView, urls[i], 0);
            pageViews.add(imageView);// 添加页图片视图
        }

        pager.setAdapter(new ViewPagerAdatper(pageViews));
        addIndicators();// 添加引导布点

        // With a single page, that page is already the last one, so the button is shown at once;
        // otherwise it stays GONE until the listener reaches the last page.
        if (pageCount > 1) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        // Page 0 is showing at start without onPageSelected having fired, so its dot is darkened
        // here.
        ShapeUtil.setShape(indicatorLayout.getChildAt(0), 10, 10, R.color.color_000000);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pager = findViewById(R.id.activity_guide_viewpager);
        indicatorLayout = findViewById(R.id.in_ll);
        nextButton = findViewById(R.id.bt_next);
        ShapeUtil.setShape(nextButton, 0, 0, 30, R.color.color_000000);
    }

    @Override
    public void initListener() {
        ClickUtil.setOnClick(nextButton, this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // For example, with pageCount 3, position 2 shows the button and positions 0 or 1
                // hide it; INVISIBLE keeps the button's space in the layout, unlike the GONE set
                // at start.
                if (position == pageCount - 1) {
                    nextButton.setVisibility(View.VISIBLE);
                }

                if (position != pageCount - 1) {
                    if (nextButton.getVisibility() == View.VISIBLE) {
                        nextButton.setVisibility(View.INVISIBLE);
                    }
                }

                //设置为初始未点击状态
                for (int i = 0; i < pageCount; i++) {
                    // Every dot is reset to the light colour before the current one is darkened,
                    // which clears whichever dot was dark before.
                    ShapeUtil.setShape(indicatorLayout.getChildAt(i), 10, 10, R.color.color_f2f2f2);
                }

                //设置现在点击的小圆点状态
                ShapeUtil.setShape(indicatorLayout.getChildAt(position), 10, 10, R.color.color_000000);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
