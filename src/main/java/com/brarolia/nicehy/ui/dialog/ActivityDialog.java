/*
 * Builds the whole dialog in code from one bean: a white column holding the title, an image loaded
 * from the bean's image address, and a close text.
 */
package com.brarolia.nicehy.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarolia.nicehy.bean.ActivityBean;
import com.brarolia.nicehy.utils.DensityUtils;
import com.brarolia.nicehy.utils.ImageLoader;

/** Shows a current activity (promotion): its title and image, and a close button. */
public class ActivityDialog extends BaseDialog {

    public ActivityDialog(Context context, ActivityBean bean) {
        super(context);
        LinearLayout root = column();
        addText(root, bean.getTitle(), 18);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Adjusting bounds keeps the picture's aspect ratio while its height is capped at 360 dp
        // converted to pixels.
        image.setMaxHeight(DensityUtils.dp2px(360));
        root.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageLoader.getInstance().loadImage(image, bean.getImg(), 0);
        // The close text is added last, so it sits under the image, and tapping it only dismisses.
        addText(root, "关闭", 16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }
}
