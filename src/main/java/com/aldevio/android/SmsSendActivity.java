/*
 * Screen for sending a typed SMS command to a chosen set of devices. On creation it chains
 * requests: the send-command data supplies the device list, then the GPRS templates are fetched,
 * and only after that are the device picker and the SMS template spinner wired, the spinner
 * filling the message box from the chosen template. Ticking device checkboxes in the picker edits
 * the shared sms_devices_ids list. The send button turns that list into an array and posts it with
 * the message. Errors while loading close the screen, and send errors are reported to the user.
 */
package com.aldevio.android;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetUserGprsTemplatesResult;
import com.aldevio.android.api.responses.GetUserSmsTemplatesResult;
import com.aldevio.android.api.responses.SendCommandData;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.custom.SameSelectionSpinner;
import com.aldevio.android.models.SendCommandDevice;
import com.aldevio.android.models.UserGprsTemplate;
import com.aldevio.android.models.UserSmsTemplate;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsSendActivity extends BaseActivity {
    private static final String TAG = SmsSendActivity.class.getSimpleName();
    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.imageView_send)
    View send;
    @BindView(R.id.autoCompleteTextView_devices_name)
    AutoCompleteTextView actvDeviceName;
    @BindView(R.id.sameSelectionSpinner_type)
    SameSelectionSpinner sssTemplate;
    @BindView(R.id.message_text)
    EditText messageEt;
    @BindView(R.id.sms_main_layout)
    RelativeLayout mainLayout;

    /**
     * Holds the send-command response; it is set in the first callback and read when the device
     * adapter is built, so it is non-null by then.
     */
    SendCommandData mData;

    ArrayList<String> sms_devices_titles = new ArrayList<>();
    /**
     * Ids of the ticked devices, in ticking order; the checkbox listener keeps each id at most
     * once and the send button reads the list.
     */
    ArrayList<Integer> sms_devices_ids = new ArrayList<>();
    /**
     * Each template list is replaced by the server's list, with a "no template" entry inserted at
     * index 0.
     */
    ArrayList<UserGprsTemplate> gprs_templates = new ArrayList<>();
    ArrayList<UserSmsTemplate> sms_templates = new ArrayList<>();
    UserGprsTemplate gprsSelectedTemplate;
    StringBuilder sb;

    /**
     * Read once when the activity object is created, and passed unchanged to every request on this
     * screen.
     */
    final String api_key = (String) DataSaver.getInstance(this).load("api_key");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_send);
        // Binding must follow setContentView so the annotated fields resolve against this layout
        // before any listener uses them.
        ButterKnife.bind(this);

        // Starts the asynchronous load; the device picker and the template spinner stay unset
        // until its callbacks finish.
        setupDeviceAct();

        back.setOnClickListener(v -> onBackPressed());

        send.setOnClickListener(v -> {

            // The comma-joined form is only logged; the request takes the boxed array built next,
            // e.g. ids [3, 7] are logged as "3,7".
            String devices_array = TextUtils.join(",", sms_devices_ids);

            Integer[] smsDeviceIds = convertIntegers(sms_devices_ids);

            // Only an exactly empty message is refused; whitespace-only text is sent as typed.
            if (messageEt.getText().toString().equals("")) {
                Toast.makeText(this, getString(R.string.message_is_empty), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Devices info", devices_array);
                Log.d("send_INFO", " Frequency: 1 unit: minute Message: " + messageEt.getText().toString()
                        + " Array: " + devices_array);
                // Frequency and unit are fixed at 1 and "minute"; the message and all ticked
                // device ids go in one request.
                Call<Void> call = API.get(this).sendSmsCommand(api_key, LanguageHelper.getUserLanguage(this), 1, "minute", messageEt.getText().toString(), smsDeviceIds);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d(TAG, "onResponse: ");
                        // Any 2xx response ends the screen after the snackbar, and a non-2xx
                        // response leaves through onBackPressed. A network failure below keeps the
                        // screen open so the user can retry.
                        if (response.isSuccessful()) {
                            showSnackbar(getString(R.string.smsCommandSent), mainLayout);
                            finish();
                        } else {
                            Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            showSnackbar(getString(R.string.errorHappened), mainLayout);
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d(TAG, "onFailure: ");
                        Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                    }
                });
            }
        });
    }

    private void setupDeviceAct() {
        // First link of the load chain; every failure branch here and in the nested GPRS call
        // shows a message and leaves the screen through onBackPressed.
        Call<SendCommandData> call = API.get(this).getSendCommandData(api_key, LanguageHelper.getUserLanguage(this));
        call.enqueue(new Callback<SendCommandData>() {
            @Override
            public void onResponse(Call<SendCommandData> call, Response<SendCommandData> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    SendCommandData result = response.body();
                    if (result != null) {
                        mData = result;

                        // Issued only after mData is stored, so the adapter built in its callback
                        // can read mData.devices_sms.
                        Call<GetUserGprsTemplatesResult> callInner = API.get(SmsSendActivity.this).getUserGprsTemplates(api_key, LanguageHelper.getUserLanguage(SmsSendActivity.this));

                        callInner.enqueue(new Callback<GetUserGprsTemplatesResult>() {
                            @Override
                            public void onResponse(Call<GetUserGprsTemplatesResult> call, Response<GetUserGprsTemplatesResult> response) {
                                Log.d(TAG, "onResponse: ");
                                if (response.isSuccessful()) {
                                    GetUserGprsTemplatesResult result = response.body();
                                    if (result != null) {
                                        // The server list itself becomes the field, so the
                                        // inserted entry stays part of gprs_templates for the rest
                                        // of the screen's life.
                                        gprs_templates = result.items.user_gprs_templates.data;
                                        // Leading "no template" entry
                                        UserGprsTemplate gprsTemplateItem = new UserGprsTemplate();
                                        gprsTemplateItem.title = getString(R.string.no_template);
                                        gprsTemplateItem.message = "";
                                        gprs_templates.add(0, gprsTemplateItem);

                                        // Each row is a checkbox instead of the default text row,
                                        // with entries taken from devices_sms in the order the
                                        // server sent them.
                                        actvDeviceName.setAdapter(new ArrayAdapter<SendCommandDevice>(SmsSendActivity.this, android.R.layout.simple_list_item_1, mData.devices_sms) {

                                            @NonNull
                                            @Override
                                            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                                                // A new row is inflated on every call and
                                                // convertView is not reused, so the listener and the
                                                // checked state below are set fresh each time.
                                                View view = getLayoutInflater().inflate(R.layout.adapter_sendcommand_devices, null);

                                                final SendCommandDevice item = getItem(position);

                                                sb = new StringBuilder();

                                                CheckBox device = view.findViewById(R.id.device);
                                                device.setText(item.value);
                                                // Cleared before the listener is attached so the
                                                // reset never edits the id list; the real state is
                                                // restored from sms_devices_ids below.
                                                device.setChecked(false);

                                                // Only user presses change the selected device ids
                                                device.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                                    // Only real taps change the list. The programmatic
                                                    // setChecked(true) in the loop below also fires this
                                                    // listener, but the button is not pressed then.
                                                    if (buttonView.isPressed()) {
                                                        if (isChecked) {
                                                            // The contains check keeps each id at most once, so
                                                            // unticking has at most one match to remove.
                                                            if (!sms_devices_ids.contains(item.id)) {
                                                                sms_devices_ids.add(item.id);
                                                            }
                                                        } else {
                                                            for (int i = 0; i < sms_devices_ids.size(); i++) {
                                                                if (sms_devices_ids.get(i) == item.id) {
                                                                    sms_devices_ids.remove(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });

                                                // Re-ticks a row whose device was chosen earlier, so
                                                // selections survive the rows being rebuilt; e.g. if
                                                // id 7 is already in the list, its row shows as
                                                // checked.
                                                for (Integer id : sms_devices_ids) {
                                                    if (id == item.id) {
                                                        device.setChecked(true);
                                                    }
                                                }

                                                return view;
                                            }
                                        });

                                        // The picker listeners and the SMS template request are
                                        // set only after the adapter exists.
                                        setDeviceActListeners();

                                        setTemplateSpinner();
                                    } else {
                                        Log.d(TAG, "onResponse: result=null");
                                        Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                        onBackPressed();
                                    }
                                } else {
                                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                    Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                    onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(Call<GetUserGprsTemplatesResult> call, Throwable t) {
                                Log.e(TAG, "onFailure: ");
                                Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                                onBackPressed();
                            }
                        });
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    // A 403 response gets the permission message instead of the generic error;
                    // both cases close the screen.
                    if (response.code() == 403) {
                        Toast.makeText(SmsSendActivity.this, R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<SendCommandData> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });
    }


    /**
     * Copies the boxed ids into an array of the same length in list order, e.g. [3, 7] becomes {3,
     * 7}; an empty list gives an empty array.
     */
    public static Integer[] convertIntegers(ArrayList<Integer> integers) {
        Integer[] ret = new Integer[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    private void setTemplateSpinner() {
        // Last link of the load chain; it runs only after the GPRS templates have arrived.
        Call<GetUserSmsTemplatesResult> call = API.get(this).getUserSmsTemplates(api_key, LanguageHelper.getUserLanguage(this));

        call.enqueue(new Callback<GetUserSmsTemplatesResult>() {
            @Override
            public void onResponse(Call<GetUserSmsTemplatesResult> call, Response<GetUserSmsTemplatesResult> response) {
                Log.d(TAG, "onResponse: ");
                // A non-2xx status has no branch here, so the spinner gets no adapter and the
                // screen stays open.
                if (response.isSuccessful()) {
                    GetUserSmsTemplatesResult result = response.body();
                    if (result != null) {
                        sms_templates = result.items.user_sms_templates.data;
                        UserSmsTemplate smsTemplateItem = new UserSmsTemplate();
                        smsTemplateItem.title = getString(R.string.no_template);
                        smsTemplateItem.message = "";
                        sms_templates.add(0, smsTemplateItem);
                        // templates and list are parallel: index i of the spinner's titles is
                        // index i of templates, and index 0 is "no template" with an empty
                        // message.
                        ArrayList<UserSmsTemplate> templates = new ArrayList<>();
                        ArrayList<String> list = new ArrayList<>();

                        for (UserSmsTemplate item : sms_templates) {
                            templates.add(item);
                            list.add(item.title);
                        }

                        ArrayAdapter<String> templatesAdapter =
                                new ArrayAdapter<>(SmsSendActivity.this,
                                        R.layout.spinner_item, list);

                        sssTemplate.setAdapter(templatesAdapter);

                        setTemplateSpinnerListeners(templates);
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserSmsTemplatesResult> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });
    }

    private void setDeviceActListeners() {
        // A tap shows the whole device list without waiting for typed text.
        actvDeviceName.setOnClickListener(v -> actvDeviceName.showDropDown());

        actvDeviceName.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                actvDeviceName.showDropDown();
            } else {
                actvDeviceName.dismissDropDown();
                // Losing focus closes the list and hides the keyboard for this field.
                InputMethodManager in = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                assert in != null;
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        actvDeviceName.setOnItemClickListener((parent, view, position, id) -> {
            // If the field had focus, clearing it runs the close branch of the focus listener
            // above; the keyboard is then hidden as well.
            actvDeviceName.clearFocus();

            InputMethodManager in = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            assert in != null;
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    private void setTemplateSpinnerListeners(ArrayList<UserSmsTemplate> templates) {
        // Setting this replaces any earlier listener, so only the templates list from the latest
        // response is used.
        sssTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long lngArg) {
                // Both sides come from the same title list, so a selection copies that template's
                // message; index 0 is the "no template" entry and clears the message box.
                if (templates.get(position).title.equals(adapter.getItemAtPosition(position).toString())) {
                    messageEt.setText(templates.get(position).message);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


}
