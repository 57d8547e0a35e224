/*
 * Draws its drawable cropped to a centred circle. The image is scaled to cover the whole view,
 * centred, and used as a bitmap shader for one anti-aliased circle whose diameter is the shorter
 * side. Nothing is drawn without a drawable or before layout gives the view a size. The base
 * onDraw is not called.
 */
package com.zenvero.commons.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImageView(Context context)
    {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (d == null || w == 0 || h == 0)
        {
            return;
        }
        Bitmap bmp;
        // A bitmap drawable is used directly; any other drawable is first rendered into a
        // view-sized bitmap.
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null)
        {
            bmp = ((BitmapDrawable) d).getBitmap();
        }
        else
        {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bmp));
        }
        // Cover scale: for a 100x100 view and a 200x100 bitmap, max(0.5, 1.0) = 1.0, so the width
        // overflows and the translate of (100-200)/2 = -50 centres it.
        float scale = Math.max((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bmp.getWidth() * scale) / 2, (h - bmp.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The radius is half the shorter side, so a non-square view still gets a circle, not an
        // oval.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
