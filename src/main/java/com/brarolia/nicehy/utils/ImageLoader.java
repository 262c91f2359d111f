/*
 * Builds Glide requests on a view's context from any model Glide accepts, with an optional
 * placeholder. Each request ends in one of three ways: straight into an ImageView, through a
 * transformation that redraws the bitmap with rounded corners, or into a target that sets the
 * loaded drawable as a view background. One shared instance serves all callers and holds no state
 * of its own.
 */
package com.brarolia.nicehy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images from a URL or a file with Glide.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private DrawableTypeRequest<Object> request(View view, Object model, int placeholderRes) {
        DrawableTypeRequest<Object> request = Glide.with(view.getContext()).load(model);
        // A placeholder resource of 0 means none, so the request is left without one.
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes);
        }
        return request;
    }

    public void loadImage(ImageView view, Object model, int placeholderRes) {
        request(view, model, placeholderRes).into(view);
    }

    /**
     * Loads the image with its corners rounded by radiusDp.
     */
    public void loadRoundImage(ImageView view, Object model, int placeholderRes, int radiusDp) {
        // The radius is turned into pixels once, before the request, and the transformation below
        // captures it.
        final float radius = DensityUtils.dp2px(radiusDp);
        request(view, model, placeholderRes).transform(new BitmapTransformation(view.getContext()) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                // The output keeps the source's size. The clamped shader paints the source into a
                // round rect of that same size, so only the corners are cut away and left
                // transparent in ARGB_8888.
                Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                return result;
            }

            @Override
            public String getId() {
                // Glide keys transformed results by this id, so each radius gets its own cache
                // entry; 8 px gives "round8.0".
                return "round" + radius;
            }
        }).into(view);
    }

    /**
     * Shows fallbackColorRes as the background until the image, if any, has loaded.
     */
    public void loadBackground(final View view, Object model, int fallbackColorRes) {
        // The fallback colour shows at once and stays if the load never succeeds, because only
        // onResourceReady replaces it.
        view.setBackgroundResource(fallbackColorRes);
        request(view, model, 0).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                view.setBackground(resource);
            }
        });
    }
}
