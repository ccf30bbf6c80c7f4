/*
 * SwitchCompat that lets code recolour the thumb after inflation.
 */
package com.aldevio.android.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * A switch whose thumb colour is set from code.
 */
public class TintableSwitch extends SwitchCompat {

    /**
     * Only the layout-inflation constructor exists, so the switch can be built from XML but not
     * with a context alone.
     */
    public TintableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbColor(int color) {
        // ColorStateList.valueOf gives one colour for every state, so checked and unchecked thumbs
        // share it; DrawableCompat.wrap lets the tint apply on platforms without native drawable
        // tinting.
        DrawableCompat.setTintList(DrawableCompat.wrap(getThumbDrawable()), ColorStateList.valueOf(color));
    }
}
