// Stand-in for the XTabLayout tab strip: a horizontal row of custom tab views, under the member names the app calls.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    private final List<h> tabs = new ArrayList<>();
    private h selected;
    private e listener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A new tab, not yet added. */
    public h W() {
        return new h();
    }

    /** Adds the tab's custom view to the strip; the first tab added starts selected. */
    public void F(final h tab) {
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
    public void E(e listener) {
        this.listener = listener;
    }

    /** Moves the selection mark to position without telling the listener (offset and updateText unused). */
    public void g0(int position, float offset, boolean updateText) {
        if (position >= 0 && position < tabs.size()) {
            mark(tabs.get(position));
        }
    }

    private void tapped(h tab) {
        h old = selected;
        if (old == tab) {
            if (listener != null) {
                listener.c(tab);
            }
            return;
        }
        mark(tab);
        if (listener != null) {
            if (old != null) {
                listener.b(old);
            }
            listener.a(tab);
        }
    }

    private void mark(h tab) {
        if (selected != null) {
            selected.customView.setSelected(false);
        }
        selected = tab;
        tab.customView.setSelected(true);
    }

    /** A tab: its custom view and its position in the strip. */
    public static class h {
        private View customView;
        private int position = -1;

        /** Sets the tab's view; returns this tab. */
        public h t(View view) {
            customView = view;
            return this;
        }

        /** The tab's position, -1 before it is added. */
        public int j() {
            return position;
        }
    }

    /** Selection listener: a selected, b unselected, c reselected. */
    public interface e {
        void a(h tab);

        void b(h tab);

        void c(h tab);
    }
}
