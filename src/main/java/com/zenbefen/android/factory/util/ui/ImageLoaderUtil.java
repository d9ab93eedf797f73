/*
 * Wraps Glide loads into ImageViews and into listeners. Each loader starts with
 * Glide.with(context).load(...) and usually adds placeholder and error pictures. The url overloads
 * then pass the builder through size, which adds override only when both sides are positive,
 * before into starts the request. The listener overloads adapt Glide's callbacks to
 * LoadingImageListener. setImageLoadMap packs one load's settings into a map, and the map overload
 * of loadingImg reads it back by the same keys.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zenbefen.android.factory.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载 (Glide): the default picture shows while loading and when loading fails; a width and height
 * above 0 load the picture at that size.
 */
public class ImageLoaderUtil {

    /** 默认图: small and large */
    public static int loading_50 = R.drawable.loading_50;
    public static int loading_400 = R.drawable.loading_400;

    /**
     * onResourceReady is generic because it receives a GlideDrawable from the view loads and a
     * Bitmap from the Bitmap load.
     */
    public interface LoadingImageListener {
        void onLoadFailed();

        <T> void onResourceReady(T t);
    }

    /**
     * Uses the large default picture and a size of 0x0, so size adds no override.
     */
    public static void loadingImg(Context context, String url, ImageView imageView) {
        loadingImg(context, url, imageView, loading_400, 0, 0);
    }

    /**
     * Same as above, with the caller's default picture.
     */
    public static void loadingImg(Context context, String url, ImageView imageView, int defRes) {
        loadingImg(context, url, imageView, defRes, 0, 0);
    }

    /**
     * Uses the large default picture; the given size becomes an override only if both sides are
     * above 0.
     */
    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, loading_400, width, height);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int defRes, int width, int height) {
        // The same defRes serves as both placeholder and error picture. crossFade animates the
        // change from the placeholder to the loaded picture.
        size(Glide.with(context).load(url).placeholder(defRes).error(defRes), width, height).crossFade().into(imageView);
    }

    /** Without the cross-fade, for views that are reused while scrolling. */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        size(Glide.with(context).load(url).placeholder(loading_400).error(loading_400), width, height).dontAnimate()
                .into(imageView);
    }

    public static void loadingImg(Context context, File file, ImageView imageView, int defRes) {
        // File and resource loads skip size, so no override is applied to them.
        Glide.with(context).load(file).placeholder(defRes).error(defRes).into(imageView);
    }

    /** A picture (e.g. an animated gif) from the resources. */
    public static void loadingImg(Context context, int resId, ImageView imageView, int defRes) {
        Glide.with(context).load(resId).placeholder(defRes).error(defRes).into(imageView);
    }

    /**
     * Unlike the other url overloads, sets no placeholder or error picture.
     */
    public static void loadingImg(Context context, String url, ImageView imageView, final LoadingImageListener listener,
            int width, int height) {
        DrawableRequestBuilder<String> request = size(Glide.with(context).load(url), width, height);
        // The listener is attached before into, because into starts the request.
        loadingImgListener(request, listener);
        request.into(imageView);
    }

    /** Loads the picture as a Bitmap for the listener. */
    public static void loadingImg(Context context, String url, final LoadingImageListener listener) {
        // Loaded as a Bitmap rather than a drawable, so no view is involved and the result goes
        // only to the listener.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                listener.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onLoadFailed();
            }
        });
    }

    /**
     * The settings of one load: url, default picture, size (0: as the view), error picture (0: the default
     * one) and cross-fade time in ms (0: none, for views that scale their picture).
     */
    public static Map<String, Object> setImageLoadMap(String url, int defRes, int width, int height, int errorRes,
            int fadeTime) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", url);
        map.put("defRes", defRes);
        map.put("width", width);
        map.put("height", height);
        // An errorRes of 0 falls back to defRes; e.g. (url, R1, 0, 0, 0, 300) stores errorRes R1
        // and no size.
        map.put("errorRes", errorRes == 0 ? defRes : errorRes);
        map.put("fadeTime", fadeTime);
        return map;
    }

    public static void loadingImg(Context context, ImageView imageView, Map<String, Object> map,
            final LoadingImageListener listener) {
        // The map must hold every key setImageLoadMap writes; a missing one unboxes null and
        // throws NullPointerException.
        int fadeTime = (Integer) map.get("fadeTime");
        DrawableRequestBuilder<String> request = size(Glide.with(context).load((String) map.get("url"))
                .placeholder((Integer) map.get("defRes")).error((Integer) map.get("errorRes")),
                (Integer) map.get("width"), (Integer) map.get("height"));
        // A positive fadeTime cross-fades over that many ms; 0 or less turns animation off
        // entirely.
        request = fadeTime > 0 ? request.crossFade(fadeTime) : request.dontAnimate();
        if (listener != null) {
            // The listener is optional here; with null, the load runs without callbacks.
            loadingImgListener(request, listener);
        }
        request.into(imageView);
    }

    private static void loadingImgListener(DrawableRequestBuilder<String> request, final LoadingImageListener listener) {
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                listener.onLoadFailed();
                // Returning false lets Glide go on and show the error picture; true would tell
                // Glide the failure was handled.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onResourceReady(resource);
                // Returning false lets Glide still put the picture into the view after the
                // listener is told.
                return false;
            }
        });
    }

    private static <T> DrawableRequestBuilder<T> size(DrawableRequestBuilder<T> request, int width, int height) {
        // Both sides must be positive; e.g. 480x0 loads with no override.
        return width > 0 && height > 0 ? request.override(width, height) : request;
    }
}
