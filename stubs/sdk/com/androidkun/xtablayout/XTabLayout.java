// Stand-in for the XTabLayout tab strip: a horizontal row of custom tab views, with the members the app calls.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A new tab, not yet added. */
    public Tab newTab() {
        return new Tab();
    }

    /** Adds the tab's custom view to the strip; the first tab added starts selected. */
    public void addTab(final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tab.customView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped(tab);
            }
        });
        if (selected == null) {
            mark(tab);
        }
    }

    /** Sets the listener told of selection changes made by taps. */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Moves the selection mark to position without telling the listener (offset and updateText unused). */
    public void setScrollPosition(int position, float offset, boolean updateText) {
        if (position >= 0 && position < tabs.size()) {
            mark(tabs.get(position));
        }
    }

    private void tapped(Tab tab) {
        Tab old = selected;
        if (old == tab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        mark(tab);
        if (listener != null) {
            if (old != null) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(tab);
        }
    }

    private void mark(Tab tab) {
        if (selected != null) {
            selected.customView.setSelected(false);
        }
        selected = tab;
        tab.customView.setSelected(true);
    }

    /** A tab: its custom view and its position in the strip. */
    public static class Tab {
        private View customView;
        private int position = -1;

        /** Sets the tab's view; returns this tab. */
        public Tab setCustomView(View view) {
            customView = view;
            return this;
        }

        /** The tab's position, -1 before it is added. */
        public int getPosition() {
            return position;
        }
    }

    /** Told when a tab is selected, unselected or reselected. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
