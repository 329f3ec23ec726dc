/*
 * A ListView that can paint a fading dark band over the top of its rows; setSpinnedShadowEnabled
 * switches the band on or off and redraws.
 */
package com.vallavel.nicezu.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can draw a shadow along its top edge.
 */
public class ContactsListView extends ListView {
    private static final int SHADOW_HEIGHT = 12;
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private boolean mShadowEnabled;

    public ContactsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnedShadowEnabled(boolean enabled) {
        mShadowEnabled = enabled;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The band is drawn after the children so it lies on top of them. Its bounds are 12 raw
        // pixels high and the current full width, set on every draw so a resize is followed.
        super.dispatchDraw(canvas);
        if (mShadowEnabled) {
            mShadow.setBounds(0, 0, getWidth(), SHADOW_HEIGHT);
            mShadow.draw(canvas);
        }
    }
}
