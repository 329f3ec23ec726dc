/*
 * A TextView meant to sit in a FrameLayout. setBadgePosition gives it wrap-content layout params
 * whose gravity puts it at a corner, the centre or the middle of an edge, top right by default.
 */
package com.vallavel.nicezu.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge for a target view, placed at one of its corners, its centre or the middle of an
 * edge.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;
    public static final int POSITION_CENTER_LEFT = 6;
    public static final int POSITION_CENTER_RIGHT = 7;
    /**
     * Index 0 holds no gravity, so each POSITION constant is its own index: POSITION_CENTER_LEFT,
     * which is 6, gets CENTER_VERTICAL | LEFT.
     */
    private static final int[] GRAVITY = {0, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER,
            Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.RIGHT};
    private final View mTarget;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    public void setBadgePosition(int position) {
        // Only 1 to 7 are valid; a larger or a negative position throws
        // ArrayIndexOutOfBoundsException.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[position]));
    }
}
