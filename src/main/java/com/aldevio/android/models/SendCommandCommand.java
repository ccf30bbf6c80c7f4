/*
 * A plain holder for a command's id and its value.
 */
package com.aldevio.android.models;

public class SendCommandCommand {
    public String id;
    public String value;
}
