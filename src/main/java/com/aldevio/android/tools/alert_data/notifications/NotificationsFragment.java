/*
 * Hosts the notification-channel list screen: the channel list comes into the fragment as a JSON
 * string argument, is decoded in onCreate and is handed to the presenter, which owns the selection
 * state. The presenter must be attached through setPresenter before onCreate, since onCreate calls
 * into it at once. The RecyclerView is created only in onCreateView, and an adapter is attached
 * only when setData or updateUi runs, each building it over the presenter's own list. Adapter
 * events go straight to the matching presenter methods.
 */
package com.aldevio.android.tools.alert_data.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.common.internal.Preconditions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldevio.android.R;
import com.aldevio.android.base.BaseFragment;
import com.aldevio.android.tools.alert_data.model.add_alert.Notification;
import com.aldevio.android.tools.alert_data.notifications.model.SelectedNotifications;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationsFragment extends BaseFragment implements NotificationsContract.View, NotificationsContract.AdapterView {
    private static final String TAG = NotificationsFragment.class.getSimpleName();

    /**
     * Set by setPresenter, which NotificationsPresenter's constructor calls with itself.
     */
    private NotificationsContract.Presenter mPresenter;

    private static final String ARGUMENT_NOTIFICATIONS = "notifications";

    private RecyclerView rvList;

    /**
     * Serializing the list to a JSON string lets it travel in the arguments Bundle as a plain
     * string; onCreate decodes it back into Notification objects.
     */
    public static NotificationsFragment newInstance(ArrayList<Notification> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_NOTIFICATIONS, json);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(@NonNull NotificationsContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // -1 is the no-resource mark, and without a view there is nothing to anchor the Snackbar,
        // so in either case the error is only logged.
        if(getView() != null && errorResourceId != -1) {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        }else{
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        }
    }

    @Override
    public void onError(String errorMessage) {
        // "-" is the empty-value mark and is not shown as a message.
        if(getView() != null && errorMessage != null && !errorMessage.equals("-")) {
            Snackbar.make(getView(),
                    errorMessage,
                    Snackbar.LENGTH_LONG).show();
        }else{
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the arguments are read, so mPresenter must already be set or this line
        // throws.
        mPresenter.onCreate();
        if(getArguments() == null || !getArguments().containsKey(ARGUMENT_NOTIFICATIONS)) {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_NOTIFICATIONS need to be passed as argument");
            onError(R.string.errorHappened);
        } else {
            Gson gson = new Gson();
            String json = getArguments().getString(ARGUMENT_NOTIFICATIONS);
            // The parameterized type keeps the element class at runtime, so Gson builds
            // Notification objects rather than maps.
            Type type = TypeToken.getParameterized(ArrayList.class, Notification.class).getType();
            ArrayList<Notification> list = gson.fromJson(json, type);
            // Only the presenter receives the list here; no adapter exists yet because the
            // RecyclerView is created later in onCreateView.
            mPresenter.setData(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Pan mode shifts the window instead of resizing it, so the keyboard does not shrink the
        // list while a row's text field has focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        rvList = root.findViewById(R.id.notification_rv);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvList.setLayoutManager(linearLayoutManager);

        return root;
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    @Override
    public void setData(ArrayList<Notification> list) {
        if(list!= null) {
            // The presenter takes the list first, so the adapter below shares the same list object
            // and the presenter's flags match its items.
            mPresenter.setData(list);
            NotificationAdapter adapter =
                    new NotificationAdapter(getContext(), mPresenter.getNotifications(), this);
            rvList.setAdapter(adapter);
        }else{
            Log.e(TAG, "setData: list == null");
        }
    }

    @Override
    public SelectedNotifications getSelectedNotifications() {
        return mPresenter.getSelectedNotifications();
    }

    @Override
    public NotificationsContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // The edit data is merged into the items before the new adapter reads them, so rows show
        // the updated flags and inputs.
        mPresenter.updateNotifications();
        NotificationAdapter adapter = new NotificationAdapter(getContext(), mPresenter.getNotifications(), this);
        rvList.setAdapter(adapter);
    }

    @Override
    public void onSoundToggled() {
        mPresenter.toggleSound();
    }

    @Override
    public void onPushToggled() {
        mPresenter.togglePush();
    }

    @Override
    public void onEmailToggled() {
        mPresenter.toggleEmail();
    }

    @Override
    public void onSmsToggled() {
        mPresenter.toggleSms();
    }

    @Override
    public void onWebhookToggled() {
        mPresenter.toggleWebhook();
    }

    @Override
    public void onEmailEntered(String email) {
        mPresenter.setEmail(email);
    }

    @Override
    public void onPhoneNumberEntered(String phoneNumber) {
        mPresenter.setPhoneNumber(phoneNumber);
    }

    @Override
    public void onWebhookUrlEntered(String webhookUrl) {
        mPresenter.setWebhookUrl(webhookUrl);
    }
}
