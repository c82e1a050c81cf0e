package com.engine.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation that eclipses the image: the disc of the given radius around
 * (centerX, centerY), in pixels of the image, is cut away and left transparent, the way the moon
 * covers part of the sun. After CircleCrop this leaves a round image with a round bite out of it.
 */
public class EclipseTransformation extends BitmapTransformation {

    private static final String ID = "com.engine.sdk.utils.EclipseTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int centerX;
    private final int centerY;
    private final int radius;

    public EclipseTransformation(int centerX, int centerY, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(centerX, centerY, radius, shadow);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * Glide caches transformed images by this key, so it holds all three sizes.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(12).putInt(centerX).putInt(centerY).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EclipseTransformation)) {
            return false;
        }
        EclipseTransformation other = (EclipseTransformation) o;
        return centerX == other.centerX && centerY == other.centerY && radius == other.radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (centerX + 31 * (centerY + 31 * radius));
    }
}
