/*
 * Id and title pair; toString returns the title, so adapters show it.
 */
package com.aldevio.android.models;

public class Option {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
