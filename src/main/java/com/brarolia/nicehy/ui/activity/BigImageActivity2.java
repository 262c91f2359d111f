/*
 * Builds its only view in code, a black ImageView, instead of inflating a layout, and loads the
 * URL from extra "image" into it through the shared ImageLoader.
 */
package com.brarolia.nicehy.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.nicehy.utils.ImageLoader;

/** Shows the image of extra "image" full screen; a tap closes it. */
public class BigImageActivity2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // The image fills the whole screen, so a tap anywhere finishes the activity.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        // Without an "image" extra, getStringExtra returns null and that null goes to loadImage.
        ImageLoader.getInstance().loadImage(image, getIntent().getStringExtra("image"), 0);
    }
}
