/*
 * Collects a title and a message from the user and creates a GPRS template through the API with
 * the saved api_key and the current language. On success it returns the created item to the
 * calling activity as JSON in the "item" extra, with RESULT_OK, and closes itself. An empty field
 * or a failed request only shows a toast and keeps the screen open, so the user can edit and try
 * again.
 */
package com.aldevio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.AddUserGprsTemplateResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputGprsTemplateActivity extends BaseActivity {
    private static final String TAG = InputGprsTemplateActivity.class.getSimpleName();

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.addNew)
    View addNew;

    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.message)
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_gprs_template);
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                // The text is read at tap time, so the request uses whatever is in the fields at
                // that moment.
                final String titleStr = InputGprsTemplateActivity.this.title.getText().toString();
                final String messageStr = InputGprsTemplateActivity.this.message.getText().toString();
                // Only an empty string is rejected; a title made only of spaces passes and is
                // sent.
                if (titleStr.equals("")) {
                    Toast.makeText(InputGprsTemplateActivity.this, R.string.titleFieldRequired, Toast.LENGTH_SHORT)
                            .show();
                } else if (messageStr.equals("")) {
                    // The title is checked first, so if both fields are empty only the title
                    // message appears.
                    Toast.makeText(InputGprsTemplateActivity.this, R.string.messageFieldRequired, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The key is loaded from DataSaver on every tap instead of being cached in a
                    // field.
                    Call<AddUserGprsTemplateResult> call = API.get(InputGprsTemplateActivity.this)
                            .addUserGprsTemplate((String) DataSaver.getInstance(InputGprsTemplateActivity.this).load
                                    ("api_key"), LanguageHelper.getLanguage(InputGprsTemplateActivity.this)
                                    , titleStr, messageStr);
                    call.enqueue(new Callback<AddUserGprsTemplateResult>() {
                        @Override
                        public void onResponse(Call<AddUserGprsTemplateResult> call,
                                               Response<AddUserGprsTemplateResult> response) {
                            Log.d(TAG, "onResponse: ");
                            if (response.isSuccessful()) {
                                AddUserGprsTemplateResult result = response.body();
                                if (result != null) {
                                    Intent data = new Intent();
                                    // The item is turned into a JSON string with Gson so it fits
                                    // in an Intent extra; the caller has to parse it back.
                                    data.putExtra("item", new Gson().toJson(result.item));
                                    // The result is set before finish() so that the caller
                                    // receives it.
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                } else {
                                    // A successful status with no body does not close the screen;
                                    // it shows the generic error.
                                    Log.d(TAG, "onResponse: result=null");
                                    Toast.makeText(InputGprsTemplateActivity.this, getString(R.string.errorHappened)
                                            , Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // An error status is logged and shown as a generic error, with no
                                // special case for 403.
                                Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response
                                        .errorBody());
                                Toast.makeText(InputGprsTemplateActivity.this, getString(R.string.errorHappened),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<AddUserGprsTemplateResult> call, Throwable t) {
                            // A network failure keeps the entered text, so the user can tap again
                            // without typing it anew.
                            Log.e(TAG, "onFailure: ");
                            Toast.makeText(InputGprsTemplateActivity.this, getString(R.string.check_network_connection)
                                    , Toast
                                    .LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
