/*
 * Device icon image: its id, path, width and height.
 */
package com.aldevio.android.models;

public class Icon {
    public int id;
    public String path;
    public int width;
    public int height;
}
