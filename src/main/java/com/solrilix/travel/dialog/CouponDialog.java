/*
 * Builds a dialog from one coupon code passed in the fragment arguments and shows that code twice:
 * as text and as a square QR bitmap 200 dp wide. qrCode turns zxing's module matrix into pixels by
 * hand, one int colour per pixel, and the close button only cancels the dialog.
 */
package com.solrilix.travel.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrilix.travel.R;

/**
 * Centered dialog showing a coupon's code as text and as a QR image for the merchant to scan.
 */
public class CouponDialog extends BaseBinderDialog {

    /**
     * Set only in initArgs from the "code" argument; null if create was given null.
     */
    private String code;

    public static CouponDialog create(String code) {
        CouponDialog dialog = new CouponDialog();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        code = bundle.getString("code");
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_coupon, container, true);
        ((TextView) view.findViewById(R.id.tv_coupon_dialog_code)).setText(code);
        // 200 dp converted to pixels and truncated; at a density of 3.0 this is 600, so the bitmap
        // is 600 x 600 px.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        ((ImageView) view.findViewById(R.id.iv_coupon_dialog_qr)).setImageBitmap(qrCode(code, size));
        view.findViewById(R.id.tv_coupon_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        return view;
    }

    /**
     * The QR code of text as a black-on-white bitmap of size x size px; null if zxing can't encode
     * it.
     */
    private static Bitmap qrCode(String text, int size) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            // A null bitmap leaves the ImageView empty while the code text still shows.
            return null;
        }
        // One ARGB int per pixel in row-major order: pixel (x, y) sits at y * size + x, so with
        // size 600 the pixel (10, 2) is index 1210.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes column then row; a set module becomes black and every other
                // pixel white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
