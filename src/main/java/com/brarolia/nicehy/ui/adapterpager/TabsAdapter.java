package com.brarolia.nicehy.ui.adapterpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Fragment pages added one by one with addTab; sets itself as the pager's adapter. */
public class TabsAdapter extends FragmentPagerAdapter {

    private final FragmentActivity activity;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<Bundle> args = new ArrayList<>();

    public TabsAdapter(FragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        pager.setAdapter(this);
    }

    /** Adds a page of the given Fragment class, built with these arguments. */
    public void addTab(Class<?> clss, Bundle bundle) {
        classes.add(clss);
        args.add(bundle);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(activity, classes.get(position).getName(), args.get(position));
    }

    @Override
    public int getCount() {
        return classes.size();
    }
}
