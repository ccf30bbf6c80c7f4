package com.aldevio.android.constants;

/**
 * Icon color names for each device state.
 */

public class IconColorByActiveState {

    /**
     * Fields are public and not final, so any code can change these names at run time.
     */
    public static String ACTIVE = "green";
    public static String OFFLINE = "red";
    public static String STOPPED = "yellow";
    public static String ENGINE = "yellow";

}
