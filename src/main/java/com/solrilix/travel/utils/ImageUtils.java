/*
 * Bitmap helpers built on Android graphics. They render a QR code with its border trimmed, decode
 * files and resources with a config tweak for old API levels, and snapshot views. Crop, circle and
 * tile helpers position the source with a Matrix and mask it by drawing a shape first and then the
 * bitmap with SRC_IN. The class also builds rotated drawables and rounded-rect paths, and stamps
 * text onto a copied bitmap. An RxJava Single recompresses an image file to JPEG under a size
 * limit in the disk cache directory. Resource-based helpers read resources through the application
 * singleton.
 */
package com.solrilix.travel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrilix.travel.app.MyApplication;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {

    /**
     * On API 16 and below, any requested config other than ARGB_8888, including null, becomes
     * ARGB_4444. Both getBitmap overloads save the caller's value before this call and restore it
     * after decoding.
     */
    private static void checkVersion(BitmapFactory.Options opts) {
        if (Build.VERSION.SDK_INT <= 16 && opts.inPreferredConfig != Bitmap.Config.ARGB_8888) {
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }
    }

    /**
     * 生成二维码图片（去掉白边）
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter codeWriter = new QRCodeWriter();

        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        // Makes the encoder treat non-ASCII content as UTF-8.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");


        BitMatrix encode;
        try {
            // The encoded matrix includes a quiet-zone margin. deleteWhite cuts it down to the
            // dark modules' bounds, so the returned bitmap is usually smaller than width by
            // height.
            encode = deleteWhite( codeWriter.encode(content, BarcodeFormat.QR_CODE, width, height,hst));
            int width1 = encode.getWidth();
            int height1 = encode.getHeight();
            int[] pixels = new int[width1 * height1];
            for (int y = 0; y < height1; y++) {
                for (int x = 0; x < width1; x++) {
                    if (encode.get(x, y)) {
                        // Set modules become 0x00000000. RGB_565 has no alpha channel, so they
                        // render black, while unset modules render white.
                        pixels[y * width1 + x] = 0x00000000;
                    } else {
                        pixels[y * width1 + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width1, width1, height1, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;

    }

    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle gives left, top, width and height of the set bits. The copy adds
        // one to each size: with {4, 4, 21, 21} the result is 22 by 22 and reads source columns
        // and rows 4 through 25.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])){
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }


    /**
     * Decodes a bitmap from a file, restoring the caller's preferred config afterwards.
     */
    public static Bitmap getBitmap(String fileName, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }
        // checkVersion may overwrite inPreferredConfig, so the caller's value is kept here and put
        // back after decoding, leaving a reused Options unchanged.
        Bitmap.Config config = opts.inPreferredConfig;
        checkVersion(opts);
        Bitmap bm = BitmapFactory.decodeFile(fileName, opts);
        opts.inPreferredConfig = config;
        return bm;
    }

    /**
     * Decodes a bitmap from a resource, restoring the caller's preferred config afterwards.
     */
    public static Bitmap getBitmap(int resId, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }
        Bitmap.Config config = opts.inPreferredConfig;
        checkVersion(opts);
        // Resources come from the application singleton, so it must already be set when this runs.
        Bitmap bm = BitmapFactory.decodeResource(MyApplication.myApplictaion.getResources(), resId, opts);
        opts.inPreferredConfig = config;
        return bm;
    }

    public static BitmapDrawable getDrawable(int resId, BitmapFactory.Options opts) {
        // Decodes through getBitmap(int, Options), so the same old-API config rule applies.
        return new BitmapDrawable(MyApplication.myApplictaion.getResources(), getBitmap(resId, opts));
    }


    public static Bitmap getMagicDrawingCache(View view, boolean hasBg) {
        // The view must already be measured, because createBitmap throws for a zero width or
        // height. With hasBg false the RGB_565 bitmap has no alpha, so transparent areas come out
        // black.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                hasBg ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Crops a bitmap to given final dimensions preserving center and respecting aspect-ratio
     */
    public static Bitmap getCropBitmap(Bitmap input, int width, int height, float round, float rotate) {
        Matrix m = new Matrix();
        int w0 = input.getWidth();
        int h0 = input.getHeight();
        // Only angles where rotate % 180 equals 90, such as 90 or 270, swap the dimensions. With
        // Java's remainder, -90 gives -90 and 45 gives 45, so neither of those swaps.
        if (rotate % 180 == 90) {
            int temp = w0;
            w0 = h0;
            h0 = temp;
        }
        float scale, dx = 0, dy = 0;
        // Compares aspect ratios by cross-multiplying. Example: a 400x200 source into 100x100
        // gives 400*100 > 100*200, so it matches height with scale 0.5, and dx = (100 - 200) / 2 =
        // -50 centers the overflow.
        if (w0 * height > width * h0) {
            scale = (float) height / (float) h0;
            dx = (width - w0 * scale) * 0.5f;
        } else {
            scale = (float) width / (float) w0;
            dy = (height - h0 * scale) * 0.5f;
        }
        // The post operations apply in order. They move the source center to the origin, rotate
        // about it, shift by half the rotated size so the image starts at 0,0, scale it, then
        // offset by the rounded dx and dy.
        m.postTranslate(-input.getWidth() / 2.0f, -input.getHeight() / 2.0f);
        m.postRotate(rotate);
        m.postTranslate(w0 / 2.0f, h0 / 2.0f);
        m.postScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // With a nonzero radius the rounded rect is painted first. SRC_IN then keeps bitmap pixels
        // only inside that shape, which leaves transparent corners.
        if (round != 0) {
            canvas.drawRoundRect(new RectF(0, 0, width, height), round, round, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(input, m, paint);
        return output;
    }


    /**
     * Crops input bitmap into a circle of the given diameter
     */
    public static Bitmap getCircleBitmap(Bitmap input, int width) {
        Matrix m = new Matrix();
        float scale, dx = 0, dy = 0;
        // A width of zero or less makes the diameter the shorter side of the input.
        if (width <= 0) {
            width = Math.min(input.getWidth(), input.getHeight());
        }
        int height = width;
        // Fills the circle's square by scaling the shorter side to the diameter and centering the
        // longer side. Example: 300x200 with width 100 gives scale 0.5 and dx = (100 - 150) / 2 =
        // -25.
        if (input.getWidth() > input.getHeight()) {
            scale = (float) height / (float) input.getHeight();
            dx = (width - input.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / (float) input.getWidth();
            dy = (height - input.getHeight() * scale) * 0.5f;
        }
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // The filled circle is the mask; after it, SRC_IN lets the bitmap show only where the
        // circle was drawn.
        canvas.drawCircle(width / 2f, width / 2f, width / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, m, paint);
        return output;
    }

    public static Bitmap getRepeatBitmap(Bitmap input, int width, int height, float round) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // h counts columns and v counts rows, both rounded up so a partial tile reaches the edge.
        // Example: width 250 with a 100-wide input gives 3 columns.
        int h = (int) Math.ceil((double) width / (double) input.getWidth());
        int v = (int) Math.ceil((double) height / (double) input.getHeight());
        if (round != 0) {
            canvas.drawRoundRect(new RectF(0, 0, width, height), round, round, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // x walks the v rows and y walks the h columns. The part of the last tile that falls
        // beyond the output is clipped by the canvas.
        for (int x = 0; x < v; x++) {
            for (int y = 0; y < h; y++) {
                canvas.drawBitmap(input, input.getWidth() * y, input.getHeight() * x, paint);
            }
        }
        return output;
    }

    public static Drawable getRotateDrawable(final Bitmap bitmap, final float angle) {
        // The rotation is applied only while drawing, about the bitmap's center. The pivot uses
        // integer division, so an odd size truncates it. save and restore stop the rotation from
        // affecting later drawing on the same canvas.
        final BitmapDrawable bd = new BitmapDrawable(MyApplication.myApplictaion.getResources(), bitmap) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
        return bd;
    }

    public static Path getRoundedRectPath(float left, float top, float right, float bottom, float rdx, float rdy) {
        Path path = new Path();
        // Radii are clamped to between zero and half of each side. This keeps corners from
        // overlapping and keeps straight segment lengths non-negative.
        if (rdx < 0) {
            rdx = 0;
        }
        if (rdy < 0) {
            rdy = 0;
        }
        float width = right - left;
        float height = bottom - top;
        if (rdx > width / 2) {
            rdx = width / 2;
        }
        if (rdy > height / 2) {
            rdy = height / 2;
        }
        float widthMinusCorners = (width - (2 * rdx));
        float heightMinusCorners = (height - (2 * rdy));

        // Every horizontal pass covers rdx + widthMinusCorners + rdx = width, and every vertical
        // pass covers height. The relative moves therefore end at the start point before close.
        path.moveTo(right, top + rdy); // 从右上角开始，之后的 r 系列方法均相对于上一个终点
        path.rQuadTo(0, -rdy, -rdx, -rdy);//第一象限圆角 control pint and end point
        path.rLineTo(-widthMinusCorners, 0);
        path.rQuadTo(-rdx, 0, -rdx, rdy); //第二象限圆角
        path.rLineTo(0, heightMinusCorners);

        path.rQuadTo(0, rdy, rdx, rdy);//第三象限圆角
        path.rLineTo(widthMinusCorners, 0);
        path.rQuadTo(rdx, 0, rdx, -rdy); //第四象限圆角
        path.rLineTo(0, -heightMinusCorners);

        path.close();
        return path;
    }


    /**
     * The text's baseline starts at (marginX, maginY), and font, size and color all come from the
     * caller's paint.
     */
    public static Bitmap addText(Bitmap bitmap, String str, Paint paint, float marginX, float maginY) {
        // 复制出可绘制的位图，不修改原图
        Bitmap bit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        //产生一个同样大小的画布
        Canvas canvas = new Canvas(bit);
        //在原始的图片画文字 依次为 （要画的文字（不可以为空，否则会报错。）,x,y坐标,画笔)
        canvas.drawText(str, marginX, maginY, paint);
        return bit;
    }

    /**
     * Nothing runs until subscription, and the work runs on the subscriber's scheduler. A file
     * already below maxkb is emitted as is. Otherwise JPEG quality is lowered step by step until
     * the output fits, and the bytes are written to a new timestamp-named file in the disk cache
     * directory.
     */
    public static Single<File> compressBitmap(final Context context,
                                              File imageFile, int maxkb) {
        return Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) {
                // Size in KB, rounded up by adding one. Example: 2,500,000 bytes gives 2441 + 1 =
                // 2442.
                long length = imageFile.length() / 1024 + 1;
                if (length < maxkb) {
                    emitter.onSuccess(imageFile);
                    return ;
                }
                // Starting quality is proportional to the size ratio. Example: maxkb 500 and
                // length 1000 give quality 50. If the output is still too large, the loop tries
                // 40, 30, 20, 10 and finally 0, because options >= 10 is checked before
                // subtracting.
                int quality = (int) (maxkb * 100.0 / length);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // decodeFile returns null for an undecodable file. The exception that follows
                    // reaches the catch and is emitted through onError.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile
                            .getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    int options = quality;
                    while ((baos.toByteArray().length / 1024) > maxkb && options >= 10) {
                        baos.reset();
                        options -= 10;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    }
                    // Two calls in the same millisecond produce the same name. createNewFile then
                    // returns false for the second call, which ends in onError.
                    File file = new File(FileUtils.getDiskCacheDir(context)
                            .getAbsolutePath()
                            + File.separator
                            + (System.currentTimeMillis() + ".jpg"));
                    if (file.createNewFile()) {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(baos.toByteArray());
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        emitter.onSuccess(file);
                    } else {
                        emitter.onError(new Exception(
                                "compress image file can not be created"));
                    }

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

}
