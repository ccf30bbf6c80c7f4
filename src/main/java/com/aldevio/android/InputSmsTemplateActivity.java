/*
 * Lets the user write a new SMS template with a title and a message and sends it to the server.
 * Clicking addNew checks that both fields are non-empty, then queues an asynchronous
 * addUserSmsTemplate call carrying the stored API key and the current language. If the response
 * succeeds and has a body, the returned item is turned into JSON under the "item" extra and handed
 * back to the caller with RESULT_OK, and this screen closes. Any other outcome shows a toast and
 * leaves the screen open for another try.
 */
package com.aldevio.android;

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
import com.aldevio.android.api.responses.AddUserSmsTemplateResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputSmsTemplateActivity extends BaseActivity {
    private static final String TAG = InputSmsTemplateActivity.class
            .getSimpleName();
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
        setContentView(R.layout.activity_input_sms_template);
        // Binding must come after setContentView so the annotated fields can find their views; the
        // click listeners below rely on back and addNew being non-null.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String titleText = title.getText().toString();
                final String messageText = message.getText().toString();
                // Only the exact empty string is rejected, so a title made only of spaces passes.
                // The title is checked first, so when both fields are empty only the title toast
                // appears.
                if (titleText.equals(""))
                    Toast.makeText(InputSmsTemplateActivity.this, R.string.titleFieldRequired, Toast.LENGTH_SHORT).show();
                else if (messageText.equals(""))
                    Toast.makeText(InputSmsTemplateActivity.this, R.string.messageFieldRequired, Toast.LENGTH_SHORT).show();
                else {
                    API api = API.get(InputSmsTemplateActivity.this);
                    // The key is read on every click rather than cached, so a value saved after
                    // this screen opened is still used.
                    String apiToken = (String) DataSaver.getInstance(InputSmsTemplateActivity.this).load("api_key");
                    String apiLang = LanguageHelper.getLanguage(InputSmsTemplateActivity.this);
                    Call<AddUserSmsTemplateResult> call = api.addUserSmsTemplate(apiToken, apiLang, titleText, messageText);
                    // enqueue runs the request off the main thread, and Retrofit on Android
                    // delivers these callbacks on the main thread, which is why they can show
                    // toasts and call finish().
                    call.enqueue(new Callback<AddUserSmsTemplateResult>() {
                        @Override
                        public void onResponse(Call<AddUserSmsTemplateResult> call, Response<AddUserSmsTemplateResult> response) {
                            Log.d(TAG, "onResponse: ");
                            if (response.isSuccessful()) {
                                AddUserSmsTemplateResult result = response.body();
                                if (result != null) {
                                    Intent intent = new Intent();
                                    // Only result.item is passed back, as a JSON string, so the
                                    // caller has to parse it with Gson into the matching type.
                                    intent.putExtra("item", new Gson().toJson(result.item));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Log.d(TAG, "onResponse: result=null");
                                    Toast.makeText(InputSmsTemplateActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                Toast.makeText(InputSmsTemplateActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<AddUserSmsTemplateResult> call, Throwable t) {
                            Log.e(TAG, "onFailure: ");
                            // Network or conversion failures land here, apart from HTTP error
                            // codes, which onResponse handles.
                            Toast.makeText(InputSmsTemplateActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
