/*
 * Sends one asynchronous history request for a device and time range and hands the outcome to a
 * listener. The constructor only stores the query. getHistoryResult reads the saved API key and
 * the current language, builds the Retrofit call and enqueues it. It then passes the response body
 * to onFinished or the throwable to onFailure.
 */
package com.aldevio.android.history.details;

import android.content.Context;
import android.util.Log;

import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDeviceDataImpl implements DetailContract.GetDeviceDataIntractor {



    private Context mContext;
    private int device_id;
    private String from_date;
    private String from_time;
    private String to_date;
    private String to_time;

    private static final String TAG = "GetDeviceDataImpl";


    public GetDeviceDataImpl(Context context, int id, String from_date, String from_time, String to_date, String to_time) {

        this.mContext = context;
        this.device_id = id;
        this.from_date = from_date;
        this.from_time = from_time;
        this.to_date = to_date;
        this.to_time = to_time;

    }


    @Override
    public void getHistoryResult(final OnFinishedListener onFinishedListener) {
        // The value stored under "api_key" is sent as the request's hash parameter.
        String hash = (String) DataSaver.getInstance(mContext).load("api_key");
        String lang = LanguageHelper.getLanguage(mContext);

        // The last argument is fixed at false for every request made here.
        Call<GetHistoryResult> call = API.get(mContext).getHistory(hash, lang, device_id, from_date, from_time, to_date, to_time, false);

        Log.wtf("URL Called", call.request().url() + "");

        // enqueue runs the request off the calling thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so the listener can update views.
        call.enqueue(new Callback<GetHistoryResult>() {
            @Override
            public void onResponse(Call<GetHistoryResult> call, Response<GetHistoryResult> response) {
                // For a non-success status, Retrofit's body() is null, so the listener gets null
                // and shows "no data". The status code and error body are only logged, after the
                // listener has run.
                onFinishedListener.onFinished(response.body());

                Log.d(TAG, "GetHistoryResult onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());

            }

            @Override
            public void onFailure(Call<GetHistoryResult> call, Throwable t) {
                // Network errors and failures to convert the response both arrive here.
                onFinishedListener.onFailure(t);
            }
        });
    }
}
