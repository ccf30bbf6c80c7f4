/*
 * Lets the user pick a GPRS device, then one of that device's commands, fill in a form built at
 * runtime for that command, and send it to the server. onCreate fetches the send-command data, and
 * on success initAutoCompleteTextView fills the device dropdown. Picking a device stores
 * selectedDeviceId and calls getTypeAndParameters, which fills the type spinner with the device's
 * commands. Choosing a type clears llParameterContainer and builds a select, string or text form
 * from the type of the command's first attribute; a command with no attributes gets no form. Each
 * builder replaces the send button's click listener, so a click runs the handler of the form built
 * last, and that handler reads selectedDeviceId when it runs. A failed or empty load shows a
 * message and calls onBackPressed to leave the screen.
 */
package com.aldevio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetUserGprsTemplatesResult;
import com.aldevio.android.api.responses.SendCommandData;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.custom.SameSelectionSpinner;
import com.aldevio.android.models.Attribute;
import com.aldevio.android.models.DeviceCommand;
import com.aldevio.android.models.Option;
import com.aldevio.android.models.SendCommandDevice;
import com.aldevio.android.models.UserGprsTemplate;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request passes the stored api_key and a language string. The send handlers all map
 * responses the same way: success shows a "sent" snackbar, HTTP 400 shows "device offline", any
 * other error code shows a generic error, and a network failure asks the user to check the
 * connection.
 */
public class GpsSendActivity extends BaseActivity {
    final String TAG = getClass().getSimpleName();
    /**
     * Field initializers run while the activity is constructed, before onCreate, so the key is
     * read once with the activity itself as the context and is then reused by every request this
     * screen makes.
     */
    final String api_key = (String) DataSaver.getInstance(this).load("api_key");
    /**
     * Stays 0 until a device is chosen in the dropdown. Send handlers read it when the button is
     * clicked, not when their form is built.
     */
    int selectedDeviceId;
    /**
     * Set only by a successful first fetch. Its devices_gprs list backs the device dropdown and is
     * searched again on each pick to find the chosen device's id.
     */
    SendCommandData mSendCommandDataResult;
    /**
     * Holds the commands of the device picked last; each device pick replaces it with a fresh
     * fetch.
     */
    ArrayList<DeviceCommand> deviceCommandResponseResult;

    /**
     * The bound views are null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.imageView_back)
    View vBack;
    @BindView(R.id.autoCompleteTextView_devices_name)
    AutoCompleteTextView actvDeviceName;
    @BindView(R.id.sameSelectionSpinner_type)
    SameSelectionSpinner sssType;
    /**
     * Holds the form of the selected command. Every builder empties it through cleanLayout before
     * adding its own views, so forms never stack.
     */
    @BindView(R.id.linearLayout_parameter_container)
    LinearLayout llParameterContainer;
    /**
     * Its click listener is overwritten whenever a type is chosen, so the button always runs the
     * send handler of the form on screen.
     */
    @BindView(R.id.imageView_send)
    View vSend;
    @BindView(R.id.gprs_send_main_layout)
    RelativeLayout mainLayout;
    /**
     * Shown while a request for devices or commands is in flight.
     */
    @BindView(R.id.loading_layout)
    View rlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_send);
        // Binding must come after setContentView, since the annotated fields are looked up in the
        // layout it inflates.
        ButterKnife.bind(this);
        vBack.setOnClickListener(v -> onBackPressed());
        // The loading view covers the screen until the device list arrives.
        rlLoading.setVisibility(View.VISIBLE);
        // Starts the chain: devices first, then a device's commands, then a command's form.
        getSendCommandData();

    }

    /**
     * Requests the list of devices commands can be sent to. Retrofit on Android runs enqueue
     * callbacks on the main thread, so they may update views directly.
     */
    private void getSendCommandData() {
        Call<SendCommandData> call = API.get(this).getSendCommandData(api_key, LanguageHelper.getLanguage(this));
        call.enqueue(new Callback<SendCommandData>() {
            @Override
            public void onResponse(Call<SendCommandData> call, Response<SendCommandData> response) {
                Log.d(TAG, "onResponse: ");
                // Only a successful response with a body goes on to the device dropdown; all other
                // outcomes end the screen.
                if (response.isSuccessful()) {
                    rlLoading.setVisibility(View.GONE);
                    SendCommandData result = response.body();
                    if (result != null) {
                        mSendCommandDataResult = result;
                        // The dropdown is filled only once the field is set, because
                        // initAutoCompleteTextView and its pick handler both read
                        // mSendCommandDataResult.
                        initAutoCompleteTextView();
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        // A successful status with no body is treated as a failure and the screen
                        // is closed.
                        onBackPressed();
                    }
                } else {
                    rlLoading.setVisibility(View.GONE);
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    // A 403 status gets its own message about missing permission; every other
                    // error status gets the generic one.
                    if (response.code() == 403)
                        Toast.makeText(GpsSendActivity.this, R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<SendCommandData> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(GpsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                // A network failure shows both a toast and a snackbar before closing the screen.
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });
    }

    /**
     * Fetches the commands of one device and fills the type spinner with their titles. On any
     * failure the screen is closed, as in the first fetch.
     */
    private void getTypeAndParameters(int deviceId) {
        // The loading view is hidden again in the response handler and in the failure handler.
        rlLoading.setVisibility(View.VISIBLE);
        Call<ArrayList<DeviceCommand>> call = API.get(this).getDeviceCommands(api_key, LanguageHelper.getLanguage(this), deviceId);
        call.enqueue(new Callback<ArrayList<DeviceCommand>>() {
            @Override
            public void onResponse(Call<ArrayList<DeviceCommand>> call, Response<ArrayList<DeviceCommand>> response) {
                rlLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Stored in the field before its null check, so a null body also clears the
                    // earlier device's commands.
                    deviceCommandResponseResult = response.body();
                    if (deviceCommandResponseResult != null) {

                        // Titles are kept in list order, so spinner row k shows command k; the
                        // selection listener still matches commands by title, not by row.
                        ArrayList<String> titles = new ArrayList<>();
                        for (DeviceCommand item : deviceCommandResponseResult) {
                            titles.add(item.getTitle());
                        }
                        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(GpsSendActivity.this, R.layout.spinner_item, titles);
                        sssType.setAdapter(typeAdapter);
                        // The listener gets the same list that fed the adapter, so titles on
                        // screen and the commands searched always agree.
                        setTypeSpinnerListeners(sssType, deviceCommandResponseResult);
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    if (response.code() == 403)
                        Toast.makeText(GpsSendActivity.this, R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DeviceCommand>> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                rlLoading.setVisibility(View.GONE);
                Toast.makeText(GpsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });

    }

    /**
     * Removes every child of the form container. A null container or an empty one is left alone,
     * and any exception from the removal is printed and swallowed, which leaves the old form in
     * place.
     */
    private void cleanLayout() {
        if (llParameterContainer != null) {
            if (llParameterContainer.getChildCount() > 0) {
                try {
                    llParameterContainer.removeViews(0, llParameterContainer.getChildCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the form for commands whose first attribute is a string, in one of three shapes: one
     * or no attribute gives a single field sent as one value; the "setPhonebook" type gives name
     * and phone field pairs; any other type gives generic field pairs keyed by attribute name. In
     * the pair shapes, card k holds attributes 2k and 2k+1. All cards go into a vertical layout
     * inside a scroll view, which replaces the container's content.
     */
    private void createStringLayout(DeviceCommand command) {
        cleanLayout();
        LinearLayout stringTypeLayout = new LinearLayout(getApplication().getBaseContext());
        // Index k of these two lists holds the first and the second field of card k; the send
        // handlers read them in this order when the button is clicked.
        ArrayList<EditText> nameEditTextList = new ArrayList<>();
        ArrayList<EditText> phoneEditTextList = new ArrayList<>();
        ScrollView scrollView = new ScrollView(getApplication().getBaseContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(params);
        stringTypeLayout.setOrientation(LinearLayout.VERTICAL);
        // Cards are collected here and added to the scrolling layout only after the branch below
        // picks the shape.
        List<CardView> layouts = new ArrayList<>();
        if (stringTypeLayout.getChildCount() > 0) {
            try {
                stringTypeLayout.removeViews(0, stringTypeLayout.getChildCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One attribute or fewer takes the single-field shape. Example: a command with 1 attribute
        // gets one field whose hint is that attribute's title.
        if (command.getAttributes().size() <= 1) {
            LinearLayout oneItemLayout = new LinearLayout(getApplication().getBaseContext());
            oneItemLayout.setOrientation(LinearLayout.VERTICAL);
            CardView card = new CardView(getApplication().getBaseContext());
            EditText editTextOne = new EditText(getApplication().getBaseContext());
            editTextOne.setTextColor(getResources().getColor(R.color.grey));
            editTextOne.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
            editTextOne.setHint(command.getAttributes().get(0).getTitle());
            editTextOne.setHintTextColor(getResources().getColor(R.color.grey2));
            editTextOne.setCompoundDrawablePadding(5);
            editTextOne.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Plain text, with the keyboard starting each sentence in capitals.
            editTextOne.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            editTextOne.setSingleLine(true);
            oneItemLayout.addView(editTextOne);
            card.setBackgroundColor(getResources().getColor(R.color.whiteTransparent60));
            card.addView(oneItemLayout);
            layouts.add(card);
            // Replaces the send action of whatever form was shown before.
            vSend.setOnClickListener(v -> {
                // Only a completely empty field is refused; text of spaces alone is sent as typed.
                if (editTextOne.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                } else {
                    // selectedDeviceId is read when the button is clicked, not when the form is
                    // built, so picking another device without reselecting the type sends this
                    // form to the new device.
                    Call<Void> call = API.get(this).sendGprsCommandData(api_key, getResources().getString(R.string.lang),
                            this.selectedDeviceId,
                            command.getType(),
                            editTextOne.getText().toString());
                    // The call runs off the main thread and the result comes back as a snackbar;
                    // the form stays filled, so the same values can be sent again.
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else {
                                // HTTP 400 is reported as the device being offline, any other
                                // error status as a generic error.
                                if (response.code() == 400)
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                else
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                }
            });
        } else if (command.getType().equals("setPhonebook")) {
            // Walks the attributes two at a time, one card per pair. Example: 4 attributes give i
            // = 0 and i = 2, so two cards with hints from attributes 0 and 1, then 2 and 3.
            for (int i = 0; i < command.getAttributes().size(); i = i + 2) {
                LinearLayout oneItemLayout = new LinearLayout(getApplication().getBaseContext());
                oneItemLayout.setOrientation(LinearLayout.VERTICAL);
                CardView card = new CardView(getApplication().getBaseContext());
                @SuppressLint("UseCompatLoadingForDrawables") Drawable personIcon = getResources().getDrawable(R.drawable.ic_person_black_24dp);
                // setCompoundDrawables draws a drawable only within bounds already set on it, so
                // the icon's intrinsic size becomes its bounds here.
                int h = personIcon.getIntrinsicHeight();
                int w = personIcon.getIntrinsicWidth();
                personIcon.setBounds(0, 0, w, h);
                TextView divider = new TextView(getApplication().getBaseContext());
                // The 25 is in pixels; it separates the name field from the phone field inside one
                // card.
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        25
                );
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(getResources().getColor(R.color.grey2));
                EditText editTextOne = new EditText(getApplication().getBaseContext());
                editTextOne.setTextColor(getResources().getColor(R.color.grey));
                editTextOne.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                editTextOne.setCompoundDrawables(personIcon, null, null, null);
                editTextOne.setCompoundDrawablePadding(20);
                editTextOne.setHint(command.getAttributes().get(i).getTitle());
                editTextOne.setHintTextColor(getResources().getColor(R.color.grey2));
                editTextOne.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editTextOne.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                editTextOne.setSingleLine(true);
                // Both fields of a card get the attribute index i (0, 2, 4, ...) as tag and id.
                editTextOne.setTag(i);
                editTextOne.setId(i);
                Drawable phoneIcon = getResources().getDrawable(R.drawable.ic_phone_black_24dp);
                // The phone icon takes the person icon's size, so the two fields line up.
                phoneIcon.setBounds(0, 0, w, h);
                EditText editTextTwo = new EditText(getApplication().getBaseContext());
                editTextTwo.setTextColor(getResources().getColor(R.color.grey));
                editTextTwo.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                editTextTwo.setCompoundDrawables(phoneIcon, null, null, null);
                editTextTwo.setCompoundDrawablePadding(20);
                editTextTwo.setHint(command.getAttributes().get(i + 1).getTitle());
                editTextTwo.setHintTextColor(getResources().getColor(R.color.grey2));
                editTextTwo.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Brings up the phone-number keypad for the second field of each pair.
                editTextTwo.setInputType(InputType.TYPE_CLASS_PHONE);
                editTextTwo.setSingleLine(true);
                editTextTwo.setTag(i);
                editTextTwo.setId(i);
                nameEditTextList.add(editTextOne);
                phoneEditTextList.add(editTextTwo);
                oneItemLayout.addView(editTextOne);
                oneItemLayout.addView(divider);
                oneItemLayout.addView(editTextTwo);
                card.setBackgroundColor(getResources().getColor(R.color.greyLightest));
                card.addView(oneItemLayout);
                layouts.add(card);
            }
            // The fields are not checked for emptiness here; an empty field is sent as an empty
            // string.
            vSend.setOnClickListener(v -> {
                // A LinkedHashMap keeps insertion order. Keys use the card index, not the
                // attribute index: 2 cards give name[0], phone[0], name[1], phone[1].
                LinkedHashMap<String, String> phoneOrderMap = new LinkedHashMap<>();
                for (int i = 0; i < nameEditTextList.size(); i++) {
                    phoneOrderMap.put("name[" + i + "]", nameEditTextList.get(i).getText().toString());
                    phoneOrderMap.put("phone[" + i + "]", phoneEditTextList.get(i).getText().toString());
                }
                // This overload takes the whole map in place of a single value.
                Call<Void> call = API.get(this).sendGprsCommand(api_key, getResources().getString(R.string.lang),
                        selectedDeviceId,
                        command.getType(),
                        phoneOrderMap);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("RESPON SEND onResponse", response.message());
                        if (response.isSuccessful()) {
                            showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                        } else {
                            if (response.code() == 400)
                                showSnackbar(getString(R.string.deviceOffline), mainLayout);
                            else
                                showSnackbar(getString(R.string.errorHappened), mainLayout);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("RESPON SEND onFailure", t.getMessage());
                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                    }
                });
            });
        } else {
            // Same pairing as the phonebook form, but without icons and without setting an input
            // type on either field.
            for (int i = 0; i < command.getAttributes().size(); i = i + 2) {
                LinearLayout oneItemLayout = new LinearLayout(getApplication().getBaseContext());
                oneItemLayout.setOrientation(LinearLayout.VERTICAL);
                CardView card = new CardView(getApplication().getBaseContext());
                TextView divider = new TextView(getApplication().getBaseContext());
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        25
                );
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(getResources().getColor(R.color.grey2));
                EditText editTextOne = new EditText(getApplication().getBaseContext());
                editTextOne.setTextColor(getResources().getColor(R.color.grey));
                editTextOne.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                editTextOne.setCompoundDrawablePadding(20);
                editTextOne.setHint(command.getAttributes().get(i).getTitle());
                editTextOne.setHintTextColor(getResources().getColor(R.color.grey2));
                editTextOne.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editTextOne.setSingleLine(true);
                editTextOne.setTag(i);
                editTextOne.setId(i);
                EditText editTextTwo = new EditText(getApplication().getBaseContext());
                editTextTwo.setTextColor(getResources().getColor(R.color.grey));
                editTextTwo.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                editTextTwo.setCompoundDrawablePadding(20);
                editTextTwo.setHint(command.getAttributes().get(i + 1).getTitle());
                editTextTwo.setHintTextColor(getResources().getColor(R.color.grey2));
                editTextTwo.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editTextTwo.setSingleLine(true);
                editTextTwo.setTag(i);
                editTextTwo.setId(i);
                nameEditTextList.add(editTextOne);
                phoneEditTextList.add(editTextTwo);
                oneItemLayout.addView(editTextOne);
                oneItemLayout.addView(divider);
                oneItemLayout.addView(editTextTwo);
                card.setBackgroundColor(getResources().getColor(R.color.greyLightest));
                card.addView(oneItemLayout);
                layouts.add(card);
            }
            // The map built here is keyed by the attribute names the server gave, not by fixed
            // names.
            vSend.setOnClickListener(v -> {
                LinkedHashMap<String, String> phoneOrderMap = new LinkedHashMap<>();
                // With two attributes or fewer there is one card, and keys are the plain attribute
                // names. Example: attributes named a and b give {a: first field, b: second field};
                // the inner loop runs only for j = 0.
                if (command.getAttributes().size() <= 2) {
                    for (int i = 0; i < nameEditTextList.size(); i++) {
                        for (int j = 0; j < command.getAttributes().size(); j = j + 2) {
                            phoneOrderMap.put(command.getAttributes().get(j).getName(), nameEditTextList.get(i).getText().toString());
                            phoneOrderMap.put(command.getAttributes().get(j + 1).getName(), phoneEditTextList.get(i).getText().toString());
                        }
                    }
                } else {
                    // With several pairs, card i holds pair i (attributes 2i and 2i+1). Example: 4
                    // attributes named n0, p0, n1, p1 with 2 cards give n0[0], p0[0], n1[1], p1[1].
                    for (int i = 0; i < nameEditTextList.size(); i++) {
                        int j = 2 * i;
                        phoneOrderMap.put(command.getAttributes().get(j).getName() + "[" + i + "]", nameEditTextList.get(i).getText().toString());
                        phoneOrderMap.put(command.getAttributes().get(j + 1).getName() + "[" + i + "]", phoneEditTextList.get(i).getText().toString());
                    }
                }
                Call<Void> call = API.get(this).sendGprsCommand(api_key, getResources().getString(R.string.lang),
                        selectedDeviceId,
                        command.getType(),
                        phoneOrderMap);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("RESPON SEND onResponse", response.message());
                        if (response.isSuccessful()) {
                            showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                        } else {
                            if (response.code() == 400)
                                showSnackbar(getString(R.string.deviceOffline), mainLayout);
                            else
                                showSnackbar(getString(R.string.errorHappened), mainLayout);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("RESPON SEND onFailure", t.getMessage());
                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                    }
                });
            });
        }

        // A 50-pixel spacer follows every card, the last one included.
        for (CardView item : layouts) {
            TextView divider = new TextView(getApplication().getBaseContext());
            divider.setBackgroundColor(getResources().getColor(R.color.white1));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    50
            );
            divider.setLayoutParams(dividerParams);
            stringTypeLayout.addView(item);
            stringTypeLayout.addView(divider);
        }
        // The scroll view is the container's only child, since the container was emptied at the
        // start of this method.
        scrollView.addView(stringTypeLayout);
        llParameterContainer.addView(scrollView);
    }

    /**
     * Builds the form for commands whose first attribute is text: a title, a multi-line field
     * prefilled with the attribute's default value, and the attribute's description beneath it.
     * The send handler refuses an empty field and otherwise sends the field's text as one value.
     */
    private void createTextLayout(DeviceCommand command) {
        cleanLayout();
        LinearLayout ll = new LinearLayout(getApplication().getBaseContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView messageTitle = new TextView(getApplication().getBaseContext());
        messageTitle.setText(command.getAttributes().get(0).getTitle());
        messageTitle.setTextColor(getResources().getColor(R.color.grey1));
        messageTitle.setTextSize(18);
        EditText editTextOne = new EditText(getApplication().getBaseContext());
        editTextOne.setTextColor(getResources().getColor(R.color.grey));
        editTextOne.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
        editTextOne.setHint(command.getAttributes().get(0).getTitle());
        editTextOne.setHintTextColor(getResources().getColor(R.color.grey2));
        // The field starts with the server's default, so the user can send it unchanged.
        editTextOne.setText(command.getAttributes().get(0).getDefault());
        editTextOne.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextOne.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Unlike the string forms, this field may wrap onto several lines.
        editTextOne.setSingleLine(false);
        TextView subTitleMessage = new TextView(getApplication().getBaseContext());
        // replaceAll takes a regular expression, but "<br>" holds no special characters, so each
        // literal "<br>" becomes a line break; other spellings of the tag are left as they are.
        subTitleMessage.setText(command.getAttributes().get(0).getDescription().replaceAll("<br>", "\n"));
        subTitleMessage.setTextColor(getResources().getColor(R.color.grey2));
        subTitleMessage.setTextSize(14);
        ll.addView(messageTitle);
        ll.addView(editTextOne);
        ll.addView(subTitleMessage);
        llParameterContainer.addView(ll);
        vSend.setOnClickListener(v -> {
            if (editTextOne.getText().toString().equals("")) {
                Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
            } else {
                Call<Void> call = API.get(this).sendGprsCommandData(api_key, getResources().getString(R.string.lang),
                        this.selectedDeviceId,
                        command.getType(),
                        editTextOne.getText().toString());
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("RESPON SEND onResponse", response.message());
                        if (response.isSuccessful()) {
                            showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                        } else {
                            if (response.code() == 400)
                                showSnackbar(getString(R.string.deviceOffline), mainLayout);
                            else
                                showSnackbar(getString(R.string.errorHappened), mainLayout);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("RESPON SEND onFailure", t.getMessage());
                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                    }
                });
            }
        });
    }

    /**
     * Builds the form for commands whose first attribute is a select: a spinner of that
     * attribute's option titles and, when a second attribute exists, a signed-number field for it.
     * On send, the selected title is mapped back to its option id, and the command's type and
     * attribute names choose which request overload carries the values.
     */
    private void createSelectLayout(DeviceCommand command) {
        // These three views are made before cleanLayout runs, but they are not yet attached to the
        // container, so the cleanup leaves them untouched.
        EditText editTextOne = new EditText(getApplication().getBaseContext());
        LinearLayout ll2 = new LinearLayout(getApplication().getBaseContext());
        ll2.setOrientation(LinearLayout.VERTICAL);
        CardView card = new CardView(getApplication().getBaseContext());
        card.setBackgroundColor(getResources().getColor(R.color.white1));
        cleanLayout();
        LinearLayout ll = new LinearLayout(getApplication().getBaseContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getApplication().getBaseContext());
        title.setText(command.getAttributes().get(0).getTitle());
        title.setTextColor(getResources().getColor(R.color.grey1));
        title.setTextSize(18);
        ArrayList<String> spinnerArray = new ArrayList<>();
        // With no options, the spinner shows a single placeholder row, and a send is refused
        // unless the command is "enable", which sends the row position alone.
        if (command.getAttributes().get(0).getOptions() == null)
            spinnerArray.add("No options...");
        else {
            // Rows follow the option order, so a title found in the spinner can be looked up in
            // the same option list on send.
            for (Option option : command.getAttributes().get(0).getOptions()) {
                spinnerArray.add(option.getTitle());
            }
        }
        // The spinner gets the activity as its context, while the other views here use the
        // application's base context.
        SameSelectionSpinner spinner = new SameSelectionSpinner(this);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item, spinnerArray);
        spinner.setAdapter(spinnerArrayAdapter);
        ViewGroup.LayoutParams paramsSpinner = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(paramsSpinner);
        spinner.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_spinner));
        spinner.setPadding(25, 0, 25, 0);
        RelativeLayout spinnerLayout = new RelativeLayout(getApplication().getBaseContext());
        RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerLayout.setLayoutParams(spinnerLayoutParams);
        spinnerLayout.addView(spinner);
        // Attribute 1 becomes a labelled number field inside the card; with fewer attributes the
        // card is still added below the spinner, but empty.
        if (command.getAttributes().size() >= 2) {
            // Preselects the second row, where there is one: a single option (or the placeholder)
            // has none.
            if (spinnerArray.size() > 1)
                spinner.setSelection(1);
            TextView titleNext = new TextView(getApplication().getBaseContext());
            titleNext.setText(command.getAttributes().get(1).getTitle());
            titleNext.setTextSize(18);
            titleNext.setTextColor(getResources().getColor(R.color.grey1));
            editTextOne.setTextColor(getResources().getColor(R.color.grey));
            editTextOne.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
            editTextOne.setHint(command.getAttributes().get(1).getTitle());
            editTextOne.setHintTextColor(getResources().getColor(R.color.grey2));
            editTextOne.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Signed-number keyboard; the input type does not stop partial text such as a lone
            // "-", which the send handler checks.
            editTextOne.setInputType(
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editTextOne.setSingleLine(true);
            ll2.addView(titleNext);
            ll2.addView(editTextOne);
            card.addView(ll2);
        }
        ll.addView(title);
        ll.addView(spinnerLayout);
        ll.addView(card);
        llParameterContainer.addView(ll);
        vSend.setOnClickListener(v -> {
            // Defaults kept when no option title matches the selected row, which is why each
            // lookup loop below may leave its variable unchanged.
            int integerTypePar = 0, enableParameter = 0;
            String stringTypePar = "minute", gmtParameter = "GMT";
            // Two or more attributes: the typed value and the chosen option are sent together.
            if (command.getAttributes().size() >= 2) {
                if (editTextOne.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!command.getAttributes().get(1).getName().equals("phone")) {
                    // Text the number input type still allows, such as "-" alone or a value beyond
                    // int range, is no number: it is refused like an empty field. A phone number
                    // is sent as text below, whatever its length.
                    try {
                        integerTypePar = Integer.valueOf(editTextOne.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // With no options only the placeholder is shown, and there is no option to send.
                if (command.getAttributes().get(0).getOptions() == null) {
                    Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Maps the selected title to its option id; if titles repeat, the last matching
                // option wins. Example: selecting "5 min" from an option with id "5" sets
                // stringTypePar to "5".
                for (int i = 0; i < command.getAttributes().get(0).getOptions().size(); i++) {
                    if (spinner.getSelectedItem().toString().equals(command.getAttributes().get(0).getOptions().get(i).getTitle())) {
                        stringTypePar = command.getAttributes().get(0).getOptions().get(i).getId();
                    }
                }
                // When attribute 1 is a phone, the option id goes in the integer slot and the
                // typed phone number in the string slot.
                if (command.getAttributes().get(1).getName().equals("phone")) {
                    for (int i = 0; i < command.getAttributes().get(0).getOptions().size(); i++) {
                        if (spinner.getSelectedItem().toString().equals(command.getAttributes().get(0).getOptions().get(i).getTitle())) {
                            // The option id is parsed as a whole number here.
                            integerTypePar = Integer.valueOf(command.getAttributes().get(0).getOptions().get(i).getId());
                            if (editTextOne.getText().toString().equals("")) {
                                Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                            } else {
                                stringTypePar = editTextOne.getText().toString().trim();
                            }
                        }
                    }
                    // This overload takes the integer first, then the string.
                    Call<Void> call = API.get(this).sendGprsCommand(api_key, getResources().getString(R.string.lang),
                            this.selectedDeviceId,
                            command.getType(),
                            integerTypePar,
                            stringTypePar
                    );
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else {
                                if (response.code() == 400)
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                else
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                } else {
                    // For a number attribute, the option id goes first as a string and the typed
                    // number follows. Example: typing "15" with an option whose id is "minute"
                    // sends ("minute", 15).
                    Call<Void> call = API.get(this).sendGprsCommand(api_key, getResources().getString(R.string.lang),
                            this.selectedDeviceId,
                            command.getType(),
                            stringTypePar,
                            integerTypePar
                    );
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else {
                                if (response.code() == 400)
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                else
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                }
            } else {
                // One attribute: the selected row alone decides the value. Rows 0 and 1 give
                // enableParameter 0 and 1; any later row leaves enableParameter at 0 and stores
                // the row title lower-cased, so a title "Hour" becomes "hour".
                switch (spinner.getSelectedItemPosition()) {
                    case 0:
                        enableParameter = 0;
                        break;
                    case 1:
                        enableParameter = 1;
                        break;
                    default:
                        stringTypePar = spinner.getSelectedItem().toString().toLowerCase();
                        break;
                }
                // An attribute named "enable" sends only the integer from the switch above,
                // whatever the type of the command.
                if (command.getAttributes().get(0).getName().equals("enable")) {
                    Call<Void> call = API.get(this).sendGprsCommand(api_key, getResources().getString(R.string.lang),
                            this.selectedDeviceId,
                            command.getType(),
                            enableParameter
                    );
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else {
                                if (response.code() == 400)
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                else
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                } else if (command.getAttributes().get(0).getOptions() == null) {
                    // Only the placeholder is shown, and the paths below need a chosen option.
                    Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                } else if (command.getType().equals("requestPhoto")) {
                    // For photo requests the selected title itself, not its option id, is parsed
                    // as the number to send; a title "2" sends 2.
                    int indexParamValue = Integer.valueOf(spinner.getSelectedItem().toString());
                    // Photo requests go through their own endpoint with the parsed value.
                    Call<Void> call = API.get(this).sendGprsCommandRequestPhoto(api_key, getResources().getString(R.string.lang),
                            this.selectedDeviceId,
                            command.getType(),
                            indexParamValue
                    );
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else {
                                if (response.code() == 400)
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                else
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                } else if (command.getType().equals("template")) {
                    // If no option title matches, the string sent is the "minute" default, or the
                    // lower-cased title stored for rows beyond the second.
                    for (int i = 0; i < command.getAttributes().get(0).getOptions().size(); i++) {
                        if (spinner.getSelectedItem().toString().equals(command.getAttributes().get(0).getOptions().get(i).getTitle())) {
                            stringTypePar = command.getAttributes().get(0).getOptions().get(i).getId();
                        }
                    }
                    Call<Void> call = API.get(this).sendGprsCommand(api_key, getResources().getString(R.string.lang),
                            this.selectedDeviceId,
                            command.getType(),
                            stringTypePar
                    );
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else {
                                if (response.code() == 400)
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                else
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                } else {
                    // Any other single-select command takes the option id into gmtParameter, which
                    // stays "GMT" when no title matches.
                    for (int i = 0; i < command.getAttributes().get(0).getOptions().size(); i++) {
                        if (spinner.getSelectedItem().toString().equals(command.getAttributes().get(0).getOptions().get(i).getTitle())) {
                            gmtParameter = command.getAttributes().get(0).getOptions().get(i).getId();
                        }
                    }
                    // These commands use the GMT endpoint with the option id as their one value.
                    Call<Void> call = API.get(this).sendGprsCommandGMT(api_key, getResources().getString(R.string.lang),
                            this.selectedDeviceId,
                            command.getType(),
                            gmtParameter
                    );
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else {
                                if (response.code() == 400)
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                else
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                }
            }
        });
    }

    private void initAutoCompleteTextView() {
        // ArrayAdapter shows each device by its toString text, and that text is what the pick
        // handler compares against each device's value.
        ArrayAdapter<SendCommandDevice> deviceAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, mSendCommandDataResult.devices_gprs);
        actvDeviceName.setAdapter(deviceAdapter);
        // Suggestions appear after one typed character.
        actvDeviceName.setThreshold(1);
        // A tap opens the full list without typing.
        actvDeviceName.setOnClickListener(v -> actvDeviceName.showDropDown());
        actvDeviceName.setOnItemClickListener((parent, view, position, id) -> {
            // The first device whose value matches wins. If none matches, the previous
            // selectedDeviceId is kept and its commands are fetched again.
            for (int i = 0; i < mSendCommandDataResult.devices_gprs.size(); i++) {
                if (mSendCommandDataResult.devices_gprs.get(i).value.equals(actvDeviceName.getText().toString())) {
                    this.selectedDeviceId = mSendCommandDataResult.devices_gprs.get(i).id;
                    break;
                }
            }
            // Commands are fetched for whatever id is stored after the search, before the keyboard
            // is hidden.
            getTypeAndParameters(this.selectedDeviceId);
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // assert is checked only when assertions are enabled; otherwise a null manager is
                // not caught here.
                assert imm != null;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        // Gaining focus opens the device list; losing it closes the list and hides the keyboard.
        actvDeviceName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actvDeviceName.showDropDown();
            } else {
                actvDeviceName.dismissDropDown();

                InputMethodManager in = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE
                );
                assert in != null;
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Installs the handler that turns a chosen command title into a form. The selected row's title
     * is compared with every command's title, and each match is handled in list order; since each
     * builder empties the container first, the last match's form is the one left on screen.
     */
    private void setTypeSpinnerListeners(SameSelectionSpinner spinner, ArrayList<DeviceCommand> commands) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                for (int i = 0; i < commands.size(); i++) {
                    if (parent.getItemAtPosition(position).toString().equals(commands.get(i).getTitle())) {

                        // A command with no attributes needs no input: the form is cleared and the
                        // send button sends only the command type.
                        if (commands.get(i).getAttributes() == null) {
                            cleanLayout();
                            // The lambda may capture only effectively final locals, so the loop
                            // index is copied before use.
                            int finalI = i;
                            vSend.setOnClickListener(v -> {
                                Call<Void> call = API.get(GpsSendActivity.this).sendGprsCommand(api_key,
                                        getResources().getString(R.string.lang),
                                        GpsSendActivity.this.selectedDeviceId,
                                        commands.get(finalI).getType()
                                );
                                call.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        Log.d("RESPON SEND onResponse", response.message());
                                        if (response.isSuccessful()) {
                                            showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                        } else {
                                            if (response.code() == 400)
                                                showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                            else
                                                showSnackbar(getString(R.string.errorHappened), mainLayout);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        Log.d("RESPON SEND onFailure", t.getMessage());
                                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                                    }
                                });
                            });
                        } else if (commands.get(i).getAttributes().get(0).getType().equals("select")) {
                            createSelectLayout(commands.get(i));
                        } else if (commands.get(i).getAttributes().get(0).getType().equals("string")) {
                            createStringLayout(commands.get(i));
                        } else if (commands.get(i).getAttributes().get(0).getType().equals("text")) {
                            createTextLayout(commands.get(i));
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the user's message templates and fills the given spinner with their titles, with a
     * "no template" entry added at the top. The listener set afterward copies the chosen
     * template's message into the given message box.
     */
    private void setGprsTemplateSpinner(SameSelectionSpinner spinner, EditText messageBox) {
        Call<GetUserGprsTemplatesResult> call = API.get(this).getUserGprsTemplates(api_key, getResources().getString(R.string.lang));
        call.enqueue(new Callback<GetUserGprsTemplatesResult>() {
            @Override
            public void onResponse(Call<GetUserGprsTemplatesResult> call, Response<GetUserGprsTemplatesResult> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    GetUserGprsTemplatesResult result = response.body();

                    if (result != null) {

                        // The template list is read through result.items.user_gprs_templates.data;
                        // the "no template" entry is added to this same list.
                        ArrayList<UserGprsTemplate> gprs_template = result.items.user_gprs_templates.data;

                        UserGprsTemplate userGprsTemplate = new UserGprsTemplate();
                        userGprsTemplate.title = getString(R.string.no_template);
                        userGprsTemplate.message = "";
                        // Inserting at index 0 shifts every fetched template up by one: row 0 is
                        // the empty entry, row k is fetched template k-1.
                        gprs_template.add(0, userGprsTemplate);


                        // Titles are built from the list after the insertion, so row k of the
                        // spinner and index k of the list name the same template.
                        ArrayList<String> titles = new ArrayList<>();
                        for (UserGprsTemplate item : gprs_template) {
                            titles.add(item.title);
                        }
                        ArrayAdapter<String> gprsTemplatesAdapter = new ArrayAdapter<>(GpsSendActivity.this, R.layout.spinner_item, titles);
                        spinner.setAdapter(gprsTemplatesAdapter);
                        // The listener gets the same list that fed the adapter, which keeps
                        // positions aligned.
                        setGprsTemplatesSpinnerListener(spinner, gprs_template, messageBox);

                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserGprsTemplatesResult> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(GpsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });
    }

    /**
     * Fills the message box with the message of the template at the selected position. The title
     * check compares the list entry with the row at the same position; choosing row 0 writes the
     * empty message of the "no template" entry, which clears the box.
     */
    private void setGprsTemplatesSpinnerListener(SameSelectionSpinner spinner, ArrayList<UserGprsTemplate> templates, EditText messageBox) {

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with the templates A and B after the empty entry, choosing row 2
                // compares B's title with the row text "B" and writes B's message.
                if (templates.get(position).title.equals(parent.getItemAtPosition(position).toString())) {
                    messageBox.setText(templates.get(position).message);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }
}
