/*
 * Collects a custom event for a protocol and sends it with addCustomEvent. onCreate first asks for
 * the protocols, fills the protocol spinner and reveals the form only when that call succeeds.
 * Each tap on addCondition adds one condition to three parallel lists (parameter, comparison,
 * value) and shows a row for it. save() reads those lists together with the chosen protocol, the
 * message and the showAlways box, and it refuses to send until at least one condition exists.
 */
package com.aldevio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetEventsByProtocolForDropdownResult;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A custom event of a protocol: its message, whether it always shows, and its conditions on the
 * device's parameters.
 */
public class AddCustomEventActivity extends BaseActivity {

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.showAlways)
    CheckBox showAlways;
    @BindView(R.id.protocol)
    Spinner protocol;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.addCustomEvent)
    View addCustomEvent;
    @BindView(R.id.contentLayout)
    View contentLayout;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.paramName)
    EditText paramName;
    @BindView(R.id.comparison)
    Spinner comparison;
    @BindView(R.id.paramValue)
    EditText paramValue;
    @BindView(R.id.addCondition)
    View addCondition;

    /**
     * Parallel lists: index i in tags, types and values is one condition. Every add appends to all
     * three at once, so they always have the same length. The shown code never removes a
     * condition.
     */
    private final ArrayList<String> tags = new ArrayList<>(), types = new ArrayList<>(), values = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom_event);
        ButterKnife.bind(this);
        back.setOnClickListener(v -> finish());
        comparison.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.comparisons)));
        // Holds only the display rows. It starts empty and grows alongside tags, types and values.
        ArrayAdapter<String> conditions = new ArrayAdapter<>(this, R.layout.spinner_item, new ArrayList<>());
        list.setAdapter(conditions);
        addCondition.setOnClickListener(v -> {
            // Both text fields must hold something besides spaces. A blank field adds nothing to
            // any of the three lists.
            if (paramName.getText().toString().trim().isEmpty() || paramValue.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                return;
            }
            tags.add(paramName.getText().toString().trim());
            types.add(comparison.getSelectedItem().toString());
            values.add(paramValue.getText().toString().trim());
            // The row is built from the entries just appended, e.g. "speed > 80" for the tag
            // speed, the comparison ">" and the value 80.
            conditions.add(tags.get(tags.size() - 1) + " " + types.get(types.size() - 1) + " " + values.get(values.size() - 1));
            // Clears the inputs for the next condition, but the comparison spinner keeps its
            // choice.
            paramName.setText("");
            paramValue.setText("");
        });
        addCustomEvent.setOnClickListener(v -> save());

        // The rest of the form stays hidden until this call returns with a body, so save() cannot
        // run before the protocol spinner has been filled.
        API.get(this).getProtocols(apiKey(), LanguageHelper.getLanguage(this)).enqueue(new Callback<GetEventsByProtocolForDropdownResult>() {
            @Override
            public void onResponse(Call<GetEventsByProtocolForDropdownResult> call, Response<GetEventsByProtocolForDropdownResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetEventsByProtocolForDropdownResult r = response.body();
                    ArrayList<GetEventsByProtocolForDropdownResult.Protocol> protocols = new ArrayList<>();
                    // The response has fixed slots _0 to _10 rather than a list. Slots that are
                    // present are kept in that order and null slots are skipped, so the spinner
                    // can hold fewer than eleven entries.
                    for (GetEventsByProtocolForDropdownResult.Protocol entry : Arrays.asList(r.get_0(), r.get_1(), r.get_2(), r.get_3(),
                            r.get_4(), r.get_5(), r.get_6(), r.get_7(), r.get_8(), r.get_9(), r.get_10())) {
                        if (entry != null) {
                            protocols.add(entry);
                        }
                    }
                    // ArrayAdapter labels each row with the Protocol's toString().
                    protocol.setAdapter(new ArrayAdapter<>(AddCustomEventActivity.this, R.layout.spinner_item, protocols));
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    // A 403 gets the permission message. Any other failed status, or a successful
                    // reply with no body, gets the generic error, and the form stays hidden.
                    Toast.makeText(AddCustomEventActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetEventsByProtocolForDropdownResult> call, Throwable t) {
                Toast.makeText(AddCustomEventActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the stored key anew on each call instead of caching it.
     */
    private String apiKey() {
        return (String) DataSaver.getInstance(this).load("api_key");
    }

    private void save() {
        // This is null when the spinner has no items, for example when every protocol slot was
        // empty.
        GetEventsByProtocolForDropdownResult.Protocol chosen = (GetEventsByProtocolForDropdownResult.Protocol) protocol.getSelectedItem();
        if (chosen == null || message.getText().toString().trim().isEmpty() || tags.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
            return;
        }
        // The protocol is sent by its title's value, and showAlways is sent as 1 or 0. The three
        // condition lists are passed whole, in matching order.
        API.get(this).addCustomEvent(apiKey(), LanguageHelper.getLanguage(this), chosen.title.value, message.getText().toString().trim(),
                showAlways.isChecked() ? 1 : 0, tags, types, values).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The screen closes only on success. Failures leave the form and its
                    // conditions in place, so the user can retry.
                    finish();
                } else {
                    Toast.makeText(AddCustomEventActivity.this, getString(response.code() == 403 ? R.string.dontHavePermission : R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(AddCustomEventActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
