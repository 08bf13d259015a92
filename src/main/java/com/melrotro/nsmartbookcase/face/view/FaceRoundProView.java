/*
 * Paints a ring image over a square that the viewfinder circle in AutoTexturePreviewView's static
 * fields defines, then draws its own text on top. The circle is read again on every draw pass, and
 * setBitmapSource asks for one.
 */
package com.melrotro.nsmartbookcase.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.face.camera.AutoTexturePreviewView;

/**
 * Laid over the AutoTexturePreviewView: shows a tip and a ring image around its viewfinder.
 */
public class FaceRoundProView extends TextView {

    private Drawable ring;

    public FaceRoundProView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipText(String tipText) {
        setText(tipText);
    }

    /**
     * The ring image (R.mipmap.ic_loading_*).
     */
    public void setBitmapSource(int resId) {
        ring = getContext().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ring != null) {
            // The square around the circle, cut to ints: centre (300, 400) and radius 200 give
            // left 100, top 200, right 500, bottom 600.
            ring.setBounds((int) (AutoTexturePreviewView.circleX - AutoTexturePreviewView.circleRadius),
                    (int) (AutoTexturePreviewView.circleY - AutoTexturePreviewView.circleRadius),
                    (int) (AutoTexturePreviewView.circleX + AutoTexturePreviewView.circleRadius),
                    (int) (AutoTexturePreviewView.circleY + AutoTexturePreviewView.circleRadius));
            ring.draw(canvas);
        }
        // Comes after the ring so the tip text lies on top of it.
        super.onDraw(canvas);
    }
}
