/*
 * Receives Firebase Instance ID token refreshes, saves the new token in the shared preference
 * manager and, when an API key is stored, sends it with the user's language to the server through
 * an asynchronous Retrofit call. Without a key it only marks the token as refreshed in
 * preferences. MapActivityHelper.sendFCMTokenToServer later uploads the stored token and sets that
 * flag back to false on success. Here, failures show a short toast and success is only logged.
 */
package com.aldevio.android.utils;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.aldevio.android.R;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.RefreshFCMTokenResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private final String TAG = getClass().getSimpleName();
    /**
     * Taken from the application singleton when the service is constructed, so it relies on
     * MainApplication.onCreate having set the instance; if get() returned null, this initializer
     * would throw.
     */
    MyPreferenceManager prefs = MainApplication.get().getPrefManager();

    @Override
    public void onTokenRefresh() {
        // The token is stored before any upload, so it is kept even when no key exists or the
        // request fails.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        prefs.setFCMToken(refreshedToken);

        Log.d(TAG, "Refreshed token: " + refreshedToken);
        String api_key = prefs.getAPIKey();
        if (api_key != null) {
            // The language comes from LanguageHelper.getLanguage, which sends the lowercase
            // country "br" instead of the language when the stored country is BR.
            Call<RefreshFCMTokenResult> call = API.get(getBaseContext()).refreshFCMToken(api_key,LanguageHelper.getLanguage(this), refreshedToken);
            call.enqueue(new Callback<RefreshFCMTokenResult>() {
                @Override
                public void onResponse(Call<RefreshFCMTokenResult> call, Response<RefreshFCMTokenResult> response) {
                    Log.d(TAG, "onResponse: ");
                    // A successful HTTP status with an empty body is still reported to the user as
                    // an error.
                    if (response.isSuccessful()) {
                        RefreshFCMTokenResult result = response.body();
                        if (result != null) {
                            Log.d(TAG, "Refresh token success:" + result);
                        } else {
                            Log.d(TAG, "onResponse: result=null");
                            Toast.makeText(FirebaseInstanceIDService.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "Refresh token fail: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        Toast.makeText(FirebaseInstanceIDService.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<RefreshFCMTokenResult> call, Throwable t) {
                    // A transport failure, where no HTTP response arrived, gets the network
                    // message instead of the generic error.
                    Log.e(TAG, "onFailure: ");
                    Toast.makeText(FirebaseInstanceIDService.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                }
            });
        } else
            prefs.setIsFCMTokenRefreshed(true);
    }
}
