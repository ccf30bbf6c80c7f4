package com.aldevio.android.models;

/**
 * A template's id, title and message text, as plain public fields.
 */
public class UserGprsTemplate {
    public int id;
    public String title;
    public String message;
}
