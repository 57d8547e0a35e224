/*
 * Builds the payload text from the "id" extra, Base64-encodes it and draws it as a QR bitmap in
 * the layout's image view.
 */
package com.zenvero.ccit.yueqiu;

import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvero.ccit.util.MyBaseActivity;

/**
 * Sign-in QR code of the activity in extra "id": Base64 of {"activity_id":"<id>"}, which
 * FragmentDiscovery decodes after a scan.
 */
public class JoinQrcodeActivity extends MyBaseActivity {
    private static final int SIZE = 400;

    @Override
    protected void init() {
        setTitle("签到二维码");
        ShowTitleView("");
        // The id is inserted as is; a missing extra becomes the text null inside the quotes, per
        // Java string concatenation.
        String json = "{\"activity_id\":\"" + getIntent().getStringExtra("id") + "\"}";
        // Base64.DEFAULT ends its output with a line break, so that break is part of the QR text.
        createImage(Base64.encodeToString(json.getBytes(), Base64.DEFAULT),
                (ImageView) findViewById(R.id.image_qrcode));
    }

    public static void createImage(String text, ImageView view) {
        try {
            // Asks for a 400 by 400 module matrix; the width and height read back from it size the
            // bitmap.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major layout: pixel (x, y) lands at index y*w+x. Set modules are opaque
                    // black and all others opaque white.
                    pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            view.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_join_qrcode;
    }
}
