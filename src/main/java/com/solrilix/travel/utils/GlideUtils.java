/*
 * Wraps common Glide loads into image views: plain, with a placeholder, with rounded corners,
 * circular, and a circle plus a custom shape loaded from bytes. Overloads without a Context fall
 * back to the application instance, so those requests follow the application's lifecycle and are
 * not cancelled when an activity stops. Each call starts a new request that replaces any pending
 * one on the same view.
 */
package com.solrilix.travel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.engine.sdk.app.BaseApplication;
import com.engine.sdk.utils.DipUtil;
import com.engine.sdk.utils.EclipseTransformation;
import com.engine.sdk.utils.ScreenUtils;
import com.solrilix.travel.R;

public class GlideUtils {

    public static void load(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).into(iv);
    }

    public static void load(String url, ImageView iv) {
        load(BaseApplication.baseApplication, url, iv);
    }

    public static void loadCorner(String url, ImageView iv) {
        // Default corner radius is 10 dp.
        loadCorner(url, iv, 10);
    }

    /**
     * Load the image with rounded corners
     */

    public static void loadCorner(String url, ImageView iv, Integer radius) {
        // The radius is converted from dp to pixels before RoundedCorners, so 10 dp at density 3
        // gives 30 px. The image is decoded at 300 by 300, which caps how sharp it can look in a
        // larger view.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DipUtil.dipToPixels(BaseApplication.baseApplication, radius))).override(300, 300);
        Glide.with(BaseApplication.baseApplication)
                .load(url)
                .apply(requestOptions)
                .placeholder(R.mipmap.icon_placeholder_seven)
                .into(iv);

    }

    /**
     * Load the image with rounded corners and a given placeholder
     */
    public static void loadCornerDefaultImage(String url, ImageView iv, Integer radius, Integer defaultImage) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DipUtil.dipToPixels(BaseApplication.baseApplication, radius))).override(300, 300);
        Glide.with(BaseApplication.baseApplication)
                .load(url)
                .apply(requestOptions)
                .placeholder(defaultImage)
                .into(iv);
    }

    public static void loadWithDefaultImage(Context context, String url, int defaultImage, ImageView iv) {

        Glide.with(BaseApplication.baseApplication)
                .load(url)
                .placeholder(defaultImage)
                .into(iv);


    }

    public static void loadWithDefaultImage(String url, int defaultImage, ImageView iv){
        loadWithDefaultImage(BaseApplication.baseApplication,url,defaultImage,iv);
    }


    /**
     * Convert bytes to an image and load it into the view.
     * @param context
     * @param data
     * @param iv
     */

    public static void loadByte(Context context, byte[] data, ImageView iv){
        // Glide decodes the byte array as an encoded image such as JPEG or PNG, not as raw pixels.
        Glide.with(context).load(data).into(iv);
    }


    /**
     * Load the circular image.
     * @param context
     * @param url
     * @param iv
     */
    public static void loadCircleImage(Context context, String url, ImageView iv){
        // CircleCrop center-crops the image to a square and masks it to a circle with transparent
        // corners.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv);
    }


    public static void loadCircleImage(String url, ImageView iv){
        loadCircleImage(BaseApplication.baseApplication,url,iv);
    }


    public static void loadCircleImage(String url, ImageView iv, int defaultImage){
        loadCircleImage(BaseApplication.baseApplication,url,iv,defaultImage);
    }


    public static void loadCircleImage(Context context, String url, ImageView iv, int defaultImage){
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(defaultImage).into(iv);
    }



    public static void loadEclipseImage(Context context, byte[] data, ImageView iv, int placeholder){
        // The circle crop runs first, then the custom shape with three sizes given in dp and
        // converted to pixels. Caching ALL stores both the source and the transformed result, and
        // dontAnimate drops the fade-in so the placeholder is swapped at once.
        Glide.with(context).load(data).placeholder(placeholder).transform(new MultiTransformation<>(new CircleCrop(), new EclipseTransformation(ScreenUtils.dip2px(195.5f),ScreenUtils.dip2px(468.5f),ScreenUtils.dip2px(171.5f)))).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(iv);
    }


}
