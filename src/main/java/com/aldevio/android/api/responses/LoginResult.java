/*
 * Login answer: a status code and the user's API hash.
 */
package com.aldevio.android.api.responses;

public class LoginResult {
    public int status;
    public String user_api_hash;
}
