/*
 * Loads typefaces from asset font files into one static map keyed by asset path, so every later
 * call for the same path returns the first object.
 */
package com.aldevio.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * The typeface of a font file in the assets, loaded once.
     */
    public static synchronized Typeface getTypeface(Context context, String asset) {
        Typeface typeface = CACHE.get(asset);
        // On a miss it loads and stores; the lock stops two threads from both loading the same
        // path.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            CACHE.put(asset, typeface);
        }
        return typeface;
    }
}
