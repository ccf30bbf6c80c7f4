/*
 * Shows the signed-in user's account data in an expandable list fetched from the server, and
 * provides buttons to email support and to close the screen. onCreate inflates the layout, binds
 * the annotated views, shows a loading view and starts an asynchronous request. The list is filled
 * and made visible only when a successful, non-null body arrives; every other outcome shows a
 * short error toast.
 */
package com.aldevio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.adapters.MyAccountAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetMyAccountDataResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountActivity extends BaseActivity {
    private static final String TAG = MyAccountActivity.class.getSimpleName();
    /**
     * ButterKnife.bind below fills the BindView fields, so they are null until then and cannot be
     * private.
     */
    @BindView(R.id.expandable_list)
    ExpandableListView expandable_list;
    @BindView(R.id.loading_layout)
    View loading_layout;
    @BindView(R.id.imageView_back)
    View back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Must follow setContentView, because binding searches the inflated layout for the three
        // IDs.
        ButterKnife.bind(this);

        // Shown before the request so the user sees progress. Only the successful path below hides
        // it, so after an error or a failure it stays visible.
        loading_layout.setVisibility(View.VISIBLE);

        // The API key is read from DataSaver and cast to String, and the current language from
        // LanguageHelper is sent with it.
        Call<GetMyAccountDataResult> call = API.get(this).getMyAccountData((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this));
        // enqueue returns at once and the response arrives later through the callback, so the rest
        // of onCreate wires the buttons before any data exists.
        call.enqueue(new Callback<GetMyAccountDataResult>() {
            @Override
            public void onResponse(Call<GetMyAccountDataResult> call, Response<GetMyAccountDataResult> response) {
                Log.d(TAG, "onResponse: ");
                // isSuccessful is true only for 2xx status codes. A 4xx or 5xx reply goes to the
                // else branch, which logs the code and the error body.
                if (response.isSuccessful()) {
                    GetMyAccountDataResult result = response.body();
                    if (result != null) {
                        MyAccountAdapter adapter = new MyAccountAdapter(MyAccountActivity.this, result);
                        expandable_list.setAdapter(adapter);
                        Utils.setGroupClickListenerToNotify(expandable_list, adapter);
                        // The loading view and the list swap visibility only after the adapter is
                        // set, so the list is never shown without its data.
                        loading_layout.setVisibility(View.GONE);
                        expandable_list.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(MyAccountActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    Toast.makeText(MyAccountActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetMyAccountDataResult> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(MyAccountActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.getSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the targets to apps that handle email,
                // and the chooser lets the user pick one each time.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.support_email), null));
                MyAccountActivity.this.startActivity(Intent.createChooser(emailIntent, getString(R.string.sendEmail)));
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
