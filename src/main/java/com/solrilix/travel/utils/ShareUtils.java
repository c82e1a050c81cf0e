package com.solrilix.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrilix.travel.constant.WXConstant;
import com.solrilix.travel.net.UrlHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares an article's H5 page: to WeChat (a chat or Moments) through the WeChat SDK, and to QQ or
 * Qzone through the system share sheet, since the app carries no QQ SDK.
 */
public class ShareUtils {

    /**
     * Side of the WeChat thumbnail in px; small enough to stay under WeChat's 32 KB limit.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * @param timeline true shares to Moments, false to a chat
     */
    public static void shareWx(Context context, String id, String title, String img, final boolean timeline) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WXConstant.INSTANCE.getAPP_ID());
        api.registerApp(WXConstant.INSTANCE.getAPP_ID());
        final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(getShareUrl(id)));
        message.title = title;
        // The message goes out once the cover image has loaded, or without a thumbnail if it fails.
        Glide.with(context).asBitmap().load(img).into(new CustomTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                message.setThumbImage(Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true));
                send(api, message, timeline);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                send(api, message, timeline);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * @param qq true titles the share sheet for QQ, false for Qzone
     */
    public static void shareQQ(Activity activity, String id, String title, String img, boolean qq) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + getShareUrl(id));
        activity.startActivity(Intent.createChooser(intent, qq ? "QQ" : "QQ空间"));
    }

    private static void send(IWXAPI api, WXMediaMessage message, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * The article's page on the H5 site, e.g. H5_URL + "?id=42".
     */
    private static String getShareUrl(String id) {
        return StringUtils.addUrlParam(UrlHelper.H5_URL, "id", id);
    }
}
