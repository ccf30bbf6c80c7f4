/*
 * A plain name and value pair with public mutable fields.
 */
package com.aldevio.android.models;

public class Service {
    public String name;
    public String value;
}
