/*
 * Turns color names and device online states into resolved ARGB color ints from the app's color
 * resources. getColorCodeByOnlineStatus maps a state to a color name held in the static fields of
 * IconColorByActiveState and then resolves that name through getColorCode.
 * mapIconColorByActiveState overwrites those static fields from server-provided IconColors. The
 * color returned for a state therefore depends on whether, and with what values,
 * mapIconColorByActiveState ran earlier, and the change applies process-wide.
 */
package com.aldevio.android.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.aldevio.android.R;
import com.aldevio.android.constants.IconColorByActiveState;
import com.aldevio.android.models.IconColors;

import hugo.weaving.DebugLog;

public class IconColorHelper {
    private static final String TAG = IconColorHelper.class.getSimpleName();

    @DebugLog
    public static int getColorCode(Context context, String color) {
        // -1 is the result for a null argument or for a name outside the six handled ones; as an
        // ARGB int, -1 is opaque white.
        int colorCode = -1;
        if (color != null && context != null) {
            // Matching is exact and case-sensitive, so "Green" falls through every case and yields
            // -1.
            switch (color) {
                case "green":
                    colorCode = ContextCompat.getColor(context, R.color.green);
                    break;
                case "blue":
                    colorCode = ContextCompat.getColor(context, R.color.blue);
                    break;
                case "yellow":
                    colorCode = ContextCompat.getColor(context, R.color.yellow);
                    break;
                case "red":
                    colorCode = ContextCompat.getColor(context, R.color.red);
                    break;
                case "orange":
                    colorCode = ContextCompat.getColor(context, R.color.orange);
                    break;
                case "black":
                    colorCode = ContextCompat.getColor(context, R.color.black);
                    break;
            }
        } else {
            Log.e(TAG, "getColorCode: color == null || context == null");
        }
        return colorCode;
    }

    @DebugLog
    public static int getColorCodeByOnlineStatus(Context context, String onlineStatus) {
        // Also -1 for null input or for a status other than the four handled; an unrecognised
        // color name held in the mapped field also comes back as -1 through getColorCode.
        int colorCode = -1;
        if (onlineStatus != null && context != null) {
            switch (onlineStatus) {
                case "online":
                    colorCode = getColorCode(context, IconColorByActiveState.ACTIVE);
                    break;
                case "offline":
                    colorCode = getColorCode(context, IconColorByActiveState.OFFLINE);
                    break;
                case "engine":
                    colorCode = getColorCode(context, IconColorByActiveState.ENGINE);
                    break;
                case "ack":
                    // The "ack" status is drawn with the STOPPED color.
                    colorCode = getColorCode(context, IconColorByActiveState.STOPPED);
                    break;
            }
        } else {
            Log.e(TAG, "getColorCode: onlineStatus == null || context == null");
        }
        return colorCode;
    }

    public static void mapIconColorByActiveState(Context context, IconColors iconColors) {
        if (context != null && iconColors != null) {
            // A value of "-" means no override, so the current field value is kept; each of the
            // four fields is checked and replaced on its own.
            if (!iconColors.moving.equals("-"))
                IconColorByActiveState.ACTIVE = iconColors.moving;

            if (!iconColors.offline.equals("-"))
                IconColorByActiveState.OFFLINE = iconColors.offline;


            if (!iconColors.stopped.equals("-"))
                IconColorByActiveState.STOPPED = iconColors.stopped;


            if (!iconColors.engine.equals("-"))
                IconColorByActiveState.ENGINE = iconColors.engine;
        } else {
            Log.e(TAG, "mapIconColorByActiveState: context == null || iconColors == null");
        }
    }
}
