/*
 * Token refresh answer holding only a status, printed as RefreshFCMTokenResult{status=N}.
 */
package com.aldevio.android.api.responses;

public class RefreshFCMTokenResult {
    public int status;

    @Override
    public String toString() {
        return "RefreshFCMTokenResult{status=" + status + "}";
    }
}
