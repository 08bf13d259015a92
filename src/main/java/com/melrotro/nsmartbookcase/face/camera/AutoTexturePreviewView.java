package com.melrotro.nsmartbookcase.face.camera;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Camera preview with a round viewfinder in its centre.
 */
public class AutoTexturePreviewView extends TextureView {

    /**
     * The viewfinder circle in pixels of the view, set when the view gets its size.
     */
    public static float circleX;
    public static float circleY;
    public static float circleRadius;

    public AutoTexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval((int) (circleX - circleRadius), (int) (circleY - circleRadius),
                        (int) (circleX + circleRadius), (int) (circleY + circleRadius));
            }
        });
    }

    /**
     * While a face is taken, the preview shows only inside the viewfinder.
     */
    public void setIsRegister(boolean isRegister) {
        setClipToOutline(isRegister);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circleX = w / 2f;
        circleY = h / 2f;
        circleRadius = Math.min(w, h) * 0.4f;
        invalidateOutline();
    }
}
