/*
 * Lets the user pick a command to run on a set of devices for an alert and fill in that command's
 * parameters, passing the result to the presenter as a CommandResponse (a type plus a map of
 * string parameters). The devices arrive as JSON in the fragment arguments and are decoded in
 * onCreate for the presenter. Whenever the page becomes visible with a device-id selection that
 * differs from the last one, the presenter is asked to load commands. initCommandsSpinner fills
 * the command spinner from the list it receives, putting either the saved command or a placeholder
 * first. Choosing a command rebuilds the parameter area according to how many attributes it has.
 * Text edits are reported through a shared Handler after a 250 ms pause, and setPresenter must run
 * before onCreate because onCreate uses the presenter at once.
 */
package com.aldevio.android.tools.alert_data.command;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldevio.android.R;
import com.aldevio.android.base.BaseFragment;
import com.aldevio.android.models.Attribute;
import com.aldevio.android.models.DeviceCommand;
import com.aldevio.android.models.Option;
import com.aldevio.android.tools.alert_data.model.add_alert.CommandResponse;
import com.aldevio.android.tools.alert_data.model.add_alert.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * View half of CommandContract: it draws widgets and forwards choices, while loading commands, the
 * device selection and the saved command all come from the presenter.
 */
public class CommandFragment extends BaseFragment implements CommandContract.View{

    /**
     * Bundle key under which newInstance stores the device list as a JSON string and onCreate
     * reads it back.
     */
    private static final String ARGUMENT_DEVICES = "devices";

    /**
     * Serialises the devices with Gson into one string so the Bundle holds only a plain String;
     * onCreate decodes it with a TypeToken for ArrayList<Device>.
     */
    public static CommandFragment newInstance(ArrayList<Device> devices) {
        CommandFragment fragment = new CommandFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_DEVICES, new Gson().toJson(devices));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Device ids for which commands were last requested. It is static, so every instance shares
     * it, and onCreateView resets it to an empty list, so the next visible pass with a different
     * non-empty selection triggers a load.
     */
    private static ArrayList<Integer> sDevicesIds;

    private static final String TAG = CommandFragment.class.getSimpleName();
    private CommandContract.Presenter mPresenter;
    RelativeLayout rlItemsLayout, rlCommands;
    Spinner mCommandSpinner;
    CheckBox mActiveCheckBox;
    CardView cvCommand;
    /**
     * Latest text typed into any input. Every text watcher in this class shares it, and the
     * single- and two-attribute runnables read it when they run, not when they are posted.
     */
    String value = "";
    /**
     * mHandler posts the delayed parameter updates; mRunnable is the pending update of the single-
     * or two-attribute layouts, kept so the next keystroke can cancel it.
     */
    Handler mHandler;
    Runnable mRunnable;
    /**
     * Debounce delay in milliseconds: each keystroke cancels the pending update and posts a new
     * one, so the presenter hears once, 250 ms after typing stops.
     */
    private static final int TIME_TO_WAIT = 250;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is used here without a null check, so setPresenter must already have been
        // called.
        mPresenter.onCreate();
        // Get arguments
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_DEVICES)) {
            //noinspection unchecked
            ArrayList<Device> devices = new Gson().fromJson(
                    getArguments().getString(ARGUMENT_DEVICES), TypeToken.getParameterized(
                            ArrayList.class, Device.class).getType());
            // Hands the decoded devices to the presenter, which later reports the selected ids
            // that setUserVisibleHint compares.
            mPresenter.setDevices(devices);
        } else {
            // Without the devices argument nothing is loaded; getView() is still null this early
            // in the lifecycle, so onError below only logs.
            Log.e(TAG, "onCreate: getArguments() == null ||" +
                    " ARGUMENT_DEVICES need to be passed as argument");
            onError(R.string.errorHappened);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_command, container, false);
        // An empty list means the first visible pass with a non-empty selection differs from it
        // and requests commands.
        sDevicesIds = new ArrayList<>();
        // Find used views
        mHandler = new Handler();
        mActiveCheckBox = root.findViewById(R.id.active_checkbox);
        mCommandSpinner = root.findViewById(R.id.command_spinner);
        rlCommands = root.findViewById(R.id.rl_main_commands);
        rlItemsLayout = root.findViewById(R.id.rl_commands_items);
        cvCommand = root.findViewById(R.id.cardView_command);

        // The spinner and its card stay hidden until initCommandsSpinner shows them; hideSpinner
        // hides them again.
        mCommandSpinner.setVisibility(View.INVISIBLE);
        cvCommand.setVisibility(View.INVISIBLE);
        mActiveCheckBox.setChecked(false);

        // The presenter starts inactive to match the unchecked box. The box is unchecked before
        // the listener is attached, so that call is not forwarded a second time.
        mPresenter.setActive(false);
        // Every later toggle of the box, including the one initCommandsSpinner makes for an active
        // saved command, reaches the presenter.
        mActiveCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mPresenter.setActive(isChecked));
        return root;
    }

    /**
     * Reloads commands only when the page becomes visible and the selected ids differ from the
     * last list loaded. ArrayList.equals compares elements in order: [3,7] against [3,7] does
     * nothing, while [7,3] or [3] reloads.
     */
    @Override
    public void setUserVisibleHint(boolean userVisible) {
        super.setUserVisibleHint(userVisible);
        if (userVisible && mPresenter.getSelectedDeviceIds() != null) {
            if (!mPresenter.getSelectedDeviceIds().equals(sDevicesIds)) {
                mPresenter.getCommandsByDevicesIds();
                // Remembers this selection so returning to the page with the same ids does not
                // reload.
                sDevicesIds = mPresenter.getSelectedDeviceIds();
            }
        }
    }

    /**
     * Builds the spinner list: an existing saved command is copied into attribute defaults and
     * moved to the top; otherwise a "Select Command..." placeholder of type "defaultType" goes
     * first.
     */
    @Override
    public void initCommandsSpinner(ArrayList<DeviceCommand> commands) {
        // Shows the views only when both are hidden, undoing the state set in onCreateView or
        // hideSpinner.
        if (mCommandSpinner.getVisibility() == View.INVISIBLE && cvCommand.getVisibility() == View.INVISIBLE) {
            mCommandSpinner.setVisibility(View.VISIBLE);
            cvCommand.setVisibility(View.VISIBLE);
        }
        // A saved command counts only when it has a non-null, non-empty type; an empty type falls
        // through to the placeholder branch further down.
        if (mPresenter.getExistingCommand() != null && mPresenter.getExistingCommand().getType() != null) {
            if (!mPresenter.getExistingCommand().getType().equals("")) {
                // The box is only ever checked here, never cleared, so an inactive saved command
                // leaves it as onCreateView set it.
                if (mPresenter.getExistingCommand().getActive().equals("1")) {
                    mActiveCheckBox.setChecked(true);
                }
                // If there is something in command - refill spinner data
                Log.d("ExistingCommand:", mPresenter.getExistingCommand().getType());
                // The loop keeps the last command whose type equals the saved type. If none
                // matches, this empty command remains and the placeholder is used further down.
                DeviceCommand savedCommand = new DeviceCommand();
                for (int i = 0; i < commands.size(); i++) {
                    if (mPresenter.getExistingCommand().getType() != null) {
                        if (commands.get(i).getType().equals(mPresenter.getExistingCommand().getType())) {  // Found saved command
                            savedCommand = commands.get(i);
                        }
                    }
                }
                // Copies the saved values into each attribute's default so the selection listener
                // can pre-fill the inputs and preselect options.
                if (savedCommand.getAttributes() != null) {
                    for (int i = 0; i < savedCommand.getAttributes().size(); i++) {
                        if (savedCommand.getAttributes().get(i).getOptions() != null) {
                            // Attributes that have options and are of type "select" get the first
                            // non-null of the saved timezone, index or unit as their default.
                            if (savedCommand.getAttributes().get(i).getType().equals("select")) {
                                // Set default timezone or index for "select" types
                                if (mPresenter.getExistingCommand().getTimezone() != null) {
                                    savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                            getExistingCommand().getTimezone());
                                } else if (mPresenter.getExistingCommand().getIndex() != null) {
                                    savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                            getExistingCommand().getIndex());
                                } else if (mPresenter.getExistingCommand().getUnit() != null) {
                                    savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                            getExistingCommand().getUnit());
                                }
                                if (savedCommand.getAttributes().get(i).getType().equals("integer") ||
                                        savedCommand.getAttributes().get(i).getType().equals("string") ||
                                        savedCommand.getAttributes().get(i).getType().equals("text")) {
                                    if (mPresenter.getExistingCommand().getPhone() != null) {
                                        savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                                getExistingCommand().getPhone());
                                    } else if (mPresenter.getExistingCommand().getData() != null) {
                                        savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                                getExistingCommand().getData());
                                    } else if (mPresenter.getExistingCommand().getTimezone() != null) {
                                        savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                                getExistingCommand().getTimezone());
                                    } else if (mPresenter.getExistingCommand().getFrequency() != null) {
                                        savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                                getExistingCommand().getFrequency());
                                    } else if (mPresenter.getExistingCommand().getIndex() != null) {
                                        savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                                getExistingCommand().getIndex());
                                    }
                                }
                            }
                        } else if (savedCommand.getAttributes().get(i).getType().equals("integer") ||
                                savedCommand.getAttributes().get(i).getType().equals("text") ||
                                savedCommand.getAttributes().get(i).getType().equals("string")) {
                            // Attributes without options and of a text-like type get the first
                            // non-null of phone, data, timezone, frequency, index or message.
                            // Every such attribute of the command gets that same value; for
                            // example, data "5" with no phone gives each of them the default "5".
                            if (mPresenter.getExistingCommand().getPhone() != null) {
                                savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                        getExistingCommand().getPhone());
                            } else if (mPresenter.getExistingCommand().getData() != null) {
                                savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                        getExistingCommand().getData());
                            } else if (mPresenter.getExistingCommand().getTimezone() != null) {
                                savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                        getExistingCommand().getTimezone());
                            } else if (mPresenter.getExistingCommand().getFrequency() != null) {
                                savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                        getExistingCommand().getFrequency());
                            } else if (mPresenter.getExistingCommand().getIndex() != null) {
                                savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                        getExistingCommand().getIndex());
                            } else if (mPresenter.getExistingCommand().getMessage() != null) {
                                savedCommand.getAttributes().get(i).setDefault(mPresenter.
                                        getExistingCommand().getMessage());
                            }
                        }
                    }
                }
                // Moving the saved command to position 0 makes it the spinner's initial selection.
                // When nothing matched, the empty command is not in the list and nothing is
                // removed.
                commands.remove(savedCommand);
                // A saved command that the chosen devices do not offer leaves the choice open.
                commands.add(0, savedCommand.getType() != null ? savedCommand : new DeviceCommand("defaultType", "Select Command...", null));
            } else {
                // A saved command with an empty type leaves the choice open too.
                commands.add(0, new DeviceCommand("defaultType", "Select Command...", null));
            }
        } else {
            // With no saved command the placeholder goes first. It has no attributes, so selecting
            // it reports "defaultType" with empty parameters.
            commands.add(0, new DeviceCommand("defaultType", "Select Command...", null));
        }
        // ArrayAdapter shows each command's toString() in the type_item text view of item_device.
        ArrayAdapter<DeviceCommand> typesAdapter = new ArrayAdapter<>(getContext(),
                    R.layout.item_device, R.id.type_item, commands);
        mCommandSpinner.setAdapter(typesAdapter);
        // The listener is attached after the adapter, so the spinner's initial selection at
        // position 0 also reaches it and builds that command's fields.
        setOnItemSelectListener(mCommandSpinner);
    }

        /**
         * On each selection, clears the parameter area and inflates inputs according to the
         * attribute count (none, one, two, more than two), then wires listeners that write into
         * one map and response per selection.
         */
        private void setOnItemSelectListener(Spinner spinner) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Drops the previous command's inputs. Their watchers and pending runnables
                    // still hold the old map and response objects.
                    rlItemsLayout.removeAllViews(); //reset items layout
                    Object item = adapterView.getItemAtPosition(i);
                    // A fresh response and map are made for every selection; all listeners created
                    // below capture these same objects, so later edits update what the presenter
                    // already holds.
                    CommandResponse commandResponse = new CommandResponse();
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    if (item instanceof DeviceCommand) {
                        DeviceCommand selectedCommand = (DeviceCommand) item;
                        Log.d("SelectedType: ", selectedCommand.getType());
                        // A command with no attributes, the placeholder included, is reported at
                        // once with an empty parameter map.
                        if (selectedCommand.getAttributes() == null) {
                            commandResponse.setType(selectedCommand.getType());
                            LinkedHashMap<String, String> linkedHashMapEmpty = new LinkedHashMap<>();
                            commandResponse.setStringParameters(linkedHashMapEmpty);
                            mPresenter.setCommandResponse(commandResponse);
                        } else if (selectedCommand.getAttributes().size() == 1) {
                            if (selectedCommand.getAttributes().get(0).getType().equals("string")
                                    || selectedCommand.getAttributes().get(0).getType().equals("text")) {
                                // Inflated with a null parent and added to rlItemsLayout at the
                                // end of this branch.
                                View root = getLayoutInflater().inflate(R.layout.item_type_string_text, null);
                                TextView title = root.findViewById(R.id.tv_string_title);
                                TextView description = root.findViewById(R.id.tv_description);
                                EditText input = root.findViewById(R.id.et_string_input);
                                title.setText(selectedCommand.getAttributes().get(0).getTitle());
                                // A default copied in initCommandsSpinner pre-fills the field;
                                // without one the title is shown as a hint. setText runs before
                                // the watcher is added, so it posts no update.
                                if (selectedCommand.getAttributes().get(0).getDefault() != null) {
                                    input.setText(selectedCommand.getAttributes().get(0).getDefault());
                                } else {
                                    input.setHint(selectedCommand.getAttributes().get(0).getTitle());
                                }
                                if (selectedCommand.getAttributes().get(0).getDescription() != null) {
                                    String descriptionText = selectedCommand.getAttributes().get(0).
                                            getDescription();
                                    // The description may contain "<br>" tags, which are turned
                                    // into newlines for the TextView; "<br>" has no regex
                                    // metacharacters, so replaceAll matches it literally.
                                    final String replaced = descriptionText.replaceAll("<br>", "\n");
                                    description.setText(replaced);
                                } else {
                                    description.setVisibility(View.INVISIBLE);
                                }
                                commandResponse.setType(selectedCommand.getType());
                                // The current text is reported right away so the presenter has a
                                // response even if the user never types; an empty field is sent as
                                // the attribute name mapped to "".
                                if (!input.getText().toString().equals("")) {
                                    value = input.getText().toString();
                                    linkedHashMap.put(selectedCommand.getAttributes().get(0).getName(), value);
                                    commandResponse.setStringParameters(linkedHashMap);
                                    mPresenter.setCommandResponse(commandResponse);
                                } else {
                                    value = "";
                                    linkedHashMap.put(selectedCommand.getAttributes().get(0).getName(), value);
                                    commandResponse.setStringParameters(linkedHashMap);
                                    mPresenter.setCommandResponse(commandResponse);
                                }
                                // Debounce: onTextChanged cancels the pending runnable and
                                // afterTextChanged posts a new one. Typing "ab" quickly posts
                                // after 'a', cancels and posts again after 'b', and 250 ms later
                                // the map holds "ab".
                                input.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        if (mHandler != null) {
                                            mHandler.removeCallbacks(mRunnable);
                                        }
                                    }
                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        value = editable.toString();
                                        mHandler.postDelayed(mRunnable = () -> {
                                            linkedHashMap.put(selectedCommand.getAttributes().get(0).getName(), value);
                                            commandResponse.setStringParameters(linkedHashMap);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }, TIME_TO_WAIT);
                                    }
                                });
                                rlItemsLayout.addView(root);
                            } else if (selectedCommand.getAttributes().get(0).getType().equals("select")) {
                                View root = getLayoutInflater().inflate(R.layout.item_type_select, null);
                                TextView title = root.findViewById(R.id.tv_title);
                                Spinner select = root.findViewById(R.id.select_spinner);
                                title.setText(selectedCommand.getAttributes().get(0).getTitle());
                                if (selectedCommand.getAttributes().get(0).getDefault() != null) {
                                    for (int j = 0; j < selectedCommand.getAttributes().get(0).getOptions().size(); j++) {
                                        if (selectedCommand.getAttributes().get(0).getOptions().get(j).getId().
                                                equals(selectedCommand.getAttributes().get(0).getDefault())) {
                                            Option defaultOption = selectedCommand.getAttributes().get(0).getOptions().get(j);
                                            selectedCommand.getAttributes().get(0).getOptions().remove(defaultOption);
                                            selectedCommand.getAttributes().get(0).getOptions().add(0, defaultOption);
                                        }
                                    }
                                }
                                // Reads the reordered list, so position 0 is the default option
                                // when one matched.
                                ArrayAdapter<Option> optionsAdapter = new ArrayAdapter<>(getContext(), R.layout.item_device,
                                        R.id.type_item, selectedCommand.getAttributes().get(0).getOptions());
                                select.setAdapter(optionsAdapter);
                                commandResponse.setType(selectedCommand.getType());
                                // Each choice, including the spinner's initial position, stores
                                // the option id under the attribute name and reports the response.
                                select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        Object item = adapterView.getItemAtPosition(i);
                                        if (item instanceof Option) {
                                            Option optionSelected = (Option) item;
                                            linkedHashMap.put(selectedCommand.getAttributes().get(0).getName(), optionSelected.getId());
                                            commandResponse.setStringParameters(linkedHashMap);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                                rlItemsLayout.addView(root);
                            }
                        } else if (selectedCommand.getAttributes().size() == 2) {
                            // one select
                            View root = getLayoutInflater().inflate(R.layout.item_type_select_input, null);
                            TextView titleOneTextView = root.findViewById(R.id.tv_title_first);
                            TextView titleTwoTextView = root.findViewById(R.id.tv_title_second);
                            EditText inputEditText = root.findViewById(R.id.et_input);
                            Spinner selectSpinner = root.findViewById(R.id.select_spinner);
                            titleOneTextView.setText(selectedCommand.getAttributes().get(0).getTitle());
                            // Same move-to-front step as the single-select case, so a saved
                            // default option appears first.
                            if (selectedCommand.getAttributes().get(0).getDefault() != null) {
                                for (int x = 0; x < selectedCommand.getAttributes().get(0).getOptions().size(); x++) {
                                    if (selectedCommand.getAttributes().get(0).getOptions().get(x).getId().
                                            equals(selectedCommand.getAttributes().get(0).getDefault())) {
                                        Option defaultOption = selectedCommand.getAttributes().get(0).getOptions().get(x);
                                        selectedCommand.getAttributes().get(0).getOptions().remove(defaultOption);
                                        selectedCommand.getAttributes().get(0).getOptions().add(0, defaultOption);
                                    }
                                }
                            }
                            ArrayAdapter<Option> optionsAdapter = new ArrayAdapter<>(getContext(), R.layout.item_device,
                                    R.id.type_item, selectedCommand.getAttributes().get(0).getOptions());
                            selectSpinner.setAdapter(optionsAdapter);
                            titleTwoTextView.setText(selectedCommand.getAttributes().get(1).getTitle());
                            if (selectedCommand.getAttributes().get(1).getDefault() != null) {
                                inputEditText.setText(selectedCommand.getAttributes().get(1).getDefault());
                            } else {
                                // Here the hint comes from the attribute name, whereas the
                                // single-input layout uses the title.
                                inputEditText.setHint(selectedCommand.getAttributes().get(1).getName());
                            }
                            commandResponse.setType(selectedCommand.getType());
                            // Only the text value is reported right away; the select value enters
                            // the same map when its spinner fires onItemSelected.
                            if (!inputEditText.getText().toString().equals("")) {
                                value = inputEditText.getText().toString();
                                linkedHashMap.put(selectedCommand.getAttributes().get(1).getName(), value);
                                commandResponse.setStringParameters(linkedHashMap);
                                mPresenter.setCommandResponse(commandResponse);
                            } else {
                                value = "";
                                linkedHashMap.put(selectedCommand.getAttributes().get(1).getName(), value);
                                commandResponse.setStringParameters(linkedHashMap);
                                mPresenter.setCommandResponse(commandResponse);
                            }
                            // Same debounce as the single input, writing attribute 1. It shares
                            // mRunnable and value with that layout.
                            inputEditText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    if (mHandler != null) {
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    value = editable.toString();
                                    mHandler.postDelayed(mRunnable = () -> {
                                        linkedHashMap.put(selectedCommand.getAttributes().get(1).getName(), value);
                                        commandResponse.setStringParameters(linkedHashMap);
                                        mPresenter.setCommandResponse(commandResponse);
                                    }, TIME_TO_WAIT);
                                }
                            });

                            // Writes the chosen option id under attribute 0's name into the same
                            // map as the text input, so one response carries both.
                            selectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    Object item = adapterView.getItemAtPosition(i);
                                    if (item instanceof Option) {
                                        Option optionSelected = (Option) item;
                                        linkedHashMap.put(selectedCommand.getAttributes().get(0).getName(), optionSelected.getId());
                                        commandResponse.setStringParameters(linkedHashMap);
                                        mPresenter.setCommandResponse(commandResponse);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            rlItemsLayout.addView(root);
                        } else if (selectedCommand.getAttributes().size() > 2) {
                            ScrollView scrollView = new ScrollView(getContext());
                            LinearLayout itemsLayout = new LinearLayout(getContext());
                            itemsLayout.setOrientation(LinearLayout.VERTICAL);
                            commandResponse.setType(selectedCommand.getType());
                            // j steps by two, so row j holds attributes j and j+1. Five attributes
                            // give rows (0,1), (2,3) and (4), and the last row hides its second
                            // field.
                            for (int j = 0; j < selectedCommand.getAttributes().size(); j += 2) {
                                int counter = j; // effectively final copy for the lambdas below
                                // Each row gets its own inflated view, and its watchers capture
                                // counter to know which attribute they write.
                                View root = getLayoutInflater().inflate(R.layout.item_type_multiple_input, null);
                                TextView titleOneTextView = root.findViewById(R.id.tv_title_first);
                                TextView titleTwoTextView = root.findViewById(R.id.tv_title_second);
                                EditText inputEditTextOne = root.findViewById(R.id.et_input_one);
                                EditText inputEditTextTwo = root.findViewById(R.id.et_input_two);
                                titleOneTextView.setText(selectedCommand.getAttributes().get(j).getTitle());
                                // These rows use hints only: no defaults are pre-filled and
                                // nothing is reported until the user types, so the map holds
                                // entries only for fields that have been edited.
                                inputEditTextOne.setHint(selectedCommand.getAttributes().get(j).getTitle());
                                // An odd last attribute has the row to itself.
                                if (j + 1 < selectedCommand.getAttributes().size()) {
                                    titleTwoTextView.setText(selectedCommand.getAttributes().get(j + 1).getTitle());
                                    inputEditTextTwo.setHint(selectedCommand.getAttributes().get(j + 1).getTitle());
                                } else {
                                    titleTwoTextView.setVisibility(View.GONE);
                                    inputEditTextTwo.setVisibility(View.GONE);
                                }
                                inputEditTextOne.addTextChangedListener(new TextWatcher() {
                                    // Each field has its own pending update and text, so typing
                                    // in another field cancels or changes neither.
                                    private Runnable pending;

                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        if (mHandler != null) {
                                            mHandler.removeCallbacks(pending);
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        value = editable.toString();
                                        // typed freezes this field's text when the update is
                                        // posted, so the shared value field changing before the
                                        // runnable runs does not alter what is stored.
                                        String typed = value;
                                        mHandler.postDelayed(pending = () -> {
                                            linkedHashMap.put(selectedCommand.getAttributes().get(counter).getName(), typed);
                                            commandResponse.setStringParameters(linkedHashMap);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }, TIME_TO_WAIT);
                                    }
                                });
                                // Same per-field debounce for the second input of the row, writing
                                // attribute counter + 1.
                                inputEditTextTwo.addTextChangedListener(new TextWatcher() {
                                    private Runnable pending;

                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        if (mHandler != null) {
                                            mHandler.removeCallbacks(pending);
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        value = editable.toString();
                                        String typed = value;
                                        mHandler.postDelayed(pending = () -> {
                                            linkedHashMap.put(selectedCommand.getAttributes().get(counter + 1).getName(), typed);
                                            commandResponse.setStringParameters(linkedHashMap);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }, TIME_TO_WAIT);

                                    }
                                });
                                itemsLayout.addView(root);
                            }
                            // The ScrollView is the single child added to rlItemsLayout for this
                            // case.
                            scrollView.addView(itemsLayout);
                            rlItemsLayout.addView(scrollView);
                        }
                    }
                }

                // Reports "defaultType" with null parameters, unlike a selected command without
                // attributes, which gets an empty map.
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Nothing selected - fall back to the default type
                    CommandResponse commandResponse = new CommandResponse();
                    commandResponse.setType("defaultType");
                    commandResponse.setStringParameters(null);
                    mPresenter.setCommandResponse(commandResponse);
                }

            });

    }

    /**
     * checkNotNull throws on a null presenter, so a missing presenter fails here rather than in
     * onCreate.
     */
    @Override
    public void setPresenter(CommandContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * -1 means no message. Without a view, which is the case before onCreateView, this only logs.
     */
    @Override
    public void onError(int errorResourceId) {
        if (getView() != null && errorResourceId != -1) {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "onError: getView() == null || " +
                    "                errorResourceId == null");
        }
    }

    /**
     * A null message or "-" is treated as nothing to show and is only logged, as is a missing
     * view.
     */
    @Override
    public void onError(String errorMessage) {
        if (getView() != null && errorMessage != null && !errorMessage.equals("-")) {
            Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "onError: getView() == null || " +
                    "                errorMessage == null");
        }
    }

    /**
     * Hides the command spinner and card only when both are visible, the reverse of the check in
     * initCommandsSpinner.
     */
    @Override
    public void hideSpinner() {
        if (mCommandSpinner.getVisibility() == View.VISIBLE &&
                cvCommand.getVisibility() == View.VISIBLE) {
            mCommandSpinner.setVisibility(View.INVISIBLE);
            cvCommand.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public CommandContract.Presenter getPresenter() {
        // Returns the presenter injected through setPresenter.
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's onResume runs after the fragment's own, on every resume.
        mPresenter.onResume();
    }

    @Override
    public void showSnackBar(String message) {
        // An empty message is replaced with the generic error text.
        if (message.equals("")) {
            message = getString(R.string.errorHappened);
        }
        // The snackbar is anchored to rlCommands, which onCreateView sets, so this needs the view
        // to have been created.
        Snackbar snackbar = Snackbar.make(rlCommands, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void onLoadingStarted() {
        // Delegates to the loading indicator provided by BaseFragment.
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        // Hides the indicator started by onLoadingStarted through BaseFragment.
        hideLoading();
    }
}
