/*
 * Fetches the user's device list in the background through Retrofit and passes the outcome to a
 * listener. The request carries the value saved under "api_key" and the current language. Each
 * enqueued call ends in one of two listener methods: onFinished with the response body, or
 * onFailure with the error.
 */
package com.aldevio.android.history.search;

import android.content.Context;
import android.util.Log;

import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDeviceIntractorImpl implements HistorySearchContract.GetDeviceIntractor {
    private static final String TAG = "GetDeviceIntractorImpl";
    private Context mContext;

    public GetDeviceIntractorImpl(Context context) {
        mContext = context;
    }

    @Override
    public void getDeviceArrayList(final OnFinishedListener onFinishedListener) {
        final Call<ArrayList<GetDevicesItem>> call = API.get(mContext).getDevices(
                (String) DataSaver.getInstance(mContext).load("api_key"),
                LanguageHelper.getLanguage(mContext));
        Log.wtf("URL Called", call.request().url() + "");
        call.enqueue(new Callback<ArrayList<GetDevicesItem>>() {
            @Override
            public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                // Retrofit leaves body() null for a non-success status, so onFinished can receive
                // null here; the status code and error body are only logged afterwards.
                onFinishedListener.onFinished(response.body());
                Log.d(TAG, "ArrayList<GetDevicesItem> onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
            }
            @Override
            public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
               // Reached when no response was received or the body could not be converted.
               onFinishedListener.onFailure(t);
            }
        });
    }
}
