/*
 * Both constructors build the two children in code, with no layout file. Callers set the text
 * through setTitleTv and attach the back action to the view returned by getLeftIv.
 */
package com.brarolia.nicehy.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.nicehy.R;
import com.brarolia.nicehy.utils.DensityUtils;

/** Title bar: a back icon (id public_title_left) on the left and the title text in the centre. */
public class PublicTitle extends FrameLayout {

    private final ImageView leftIv;
    private final TextView titleTv;

    public PublicTitle(Context context) {
        // Passing null attrs makes a title built in code behave like one declared in XML without
        // attributes.
        this(context, null);
    }

    public PublicTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44 dp converted to pixels, used as both sides of the icon's square tap area.
        int size = DensityUtils.dp2px(44);
        leftIv = new ImageView(context);
        // The fixed id lets the icon be found with findViewById, and two titles on one screen
        // share that id.
        leftIv.setId(R.id.public_title_left);
        leftIv.setImageResource(android.R.drawable.ic_media_previous);
        // CENTER draws the icon at its own size in the middle of the square, without scaling.
        leftIv.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftIv, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleTv = new TextView(context);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(17);
        addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }
}
