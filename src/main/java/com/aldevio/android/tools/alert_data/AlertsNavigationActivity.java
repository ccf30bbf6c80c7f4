/*
 * Hosts the screens for creating a new alert or editing an existing one as six tabbed fragment
 * pages in a ViewPager, each page paired with its own presenter. onCreate binds the views, builds
 * the pager and its tabs, creates an AlertsNavigationPresenter and hands it the alert id from the
 * launching intent before calling its onCreate. The pager adapter builds each page's fragment from
 * lists the main presenter holds and keeps it in an activity field. onLoadingFinished later pushes
 * the downloaded lists into those fragments and, in edit mode, restores the saved alert's
 * selections into each page's presenter. Tapping the bottom bar runs onSaveAlertClicked, which
 * gathers every page's selections and calls editAlert when an alert id is set, or saveAlert when
 * it is -1.
 */
package com.aldevio.android.tools.alert_data;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.internal.Preconditions;
import com.aldevio.android.R;
import com.aldevio.android.base.BaseActivity;
import com.aldevio.android.tools.alert_data.command.CommandFragment;
import com.aldevio.android.tools.alert_data.command.CommandPresenter;
import com.aldevio.android.tools.alert_data.devices.DevicesContract;
import com.aldevio.android.tools.alert_data.devices.DevicesFragment;
import com.aldevio.android.tools.alert_data.devices.DevicesPresenter;
import com.aldevio.android.tools.alert_data.geofencing.GeofencingContract;
import com.aldevio.android.tools.alert_data.geofencing.GeofencingFragment;
import com.aldevio.android.tools.alert_data.geofencing.GeofencingPresenter;
import com.aldevio.android.tools.alert_data.notifications.NotificationsContract;
import com.aldevio.android.tools.alert_data.notifications.NotificationsFragment;
import com.aldevio.android.tools.alert_data.notifications.NotificationsPresenter;
import com.aldevio.android.tools.alert_data.schedules.SchedulesContract;
import com.aldevio.android.tools.alert_data.schedules.SchedulesFragment;
import com.aldevio.android.tools.alert_data.schedules.SchedulesPresenter;
import com.aldevio.android.tools.alert_data.types.TypesContract;
import com.aldevio.android.tools.alert_data.types.TypesFragment;
import com.aldevio.android.tools.alert_data.types.TypesPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the listener for pager page changes, tab selection and clicks, so all the
 * callbacks below run on this activity and share its fields.
 */
@SuppressWarnings("ALL")
public class AlertsNavigationActivity extends BaseActivity implements AlertsNavigationContract.View,
        ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Index of the page last reported to onPageSelected, starting at 0. onCreate passes this
     * initial value back into onPageSelected, so the first page is recorded before any tab is
     * tapped.
     */
    Integer mTabSelected = 0;
    /**
     * Key of the int extra that carries the alert to edit. onCreate reads it with -1 as the
     * fallback, the same value the later getAlertId() != -1 checks use to tell create mode from
     * edit mode.
     */
    public static final String EXTRA_ALERT_ID = "com.viewtech.androidalert_id";
    private static final String TAG = AlertsNavigationActivity.class.getSimpleName();
    @BindView(R.id.scrollableViewPager_container)
    ScrollableViewPager svpPager;
    @BindView(R.id.imageView_back)
    ImageView ivBack;
    /**
     * Tapping this container saves the alert through onClick, and showSnackBar anchors its
     * messages to it.
     */
    @BindView(R.id.liniearLayout_bottom_button_container)
    LinearLayout llBottomButtonContainer;
    /**
     * Main presenter, created in onCreate and replaceable through setPresenter. It owns the
     * downloaded lists and the edit data that getItem, onLoadingFinished and onSaveAlertClicked
     * read, so it must be set before the pager builds its first page.
     */
    private AlertsNavigationContract.Presenter mPresenter;
    FragmentPagerAdapter mFragmentPagerAdapter;
    SharedPreferences mSharedPreferences;

    /**
     * Each page's fragment, set the first time getItem builds that page and reused after that. A
     * null field means that page has not been built yet: onLoadingFinished skips such pages, and
     * onSaveAlertClicked refuses to save when any of the first five is null.
     */
    private DevicesFragment mDevicesFragment = null;
    private TypesFragment mTypeFragment = null;
    private GeofencingFragment mGeofencingFragment = null;
    private NotificationsFragment mNotificationsFragment = null;
    private SchedulesFragment mSchedulesFragment = null;
    private CommandFragment mCommandFragment = null;

    /**
     * Page count returned by getCount and also used as the offscreen page limit. getItem handles
     * only positions 0 to 5, so raising this without adding a case yields null pages.
     */
    public static int NUM_ITEMS = 6;

    /**
     * Order matters here: views must be bound before listeners are set on them, the pager needs
     * its adapter before the tabs are linked to it, and the alert id must reach the presenter
     * before its onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No pages are restored from an earlier instance: getItem builds each page with its
        // presenter, and this instance's presenter loads their data.
        super.onCreate(null);
        setContentView(R.layout.activity_alerts_navigation);

        // Must run before the listener calls below, because the bound view fields are null until
        // then.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        llBottomButtonContainer.setOnClickListener(this);
        setUpViewPager();
        setUpTabLayout();

        // This activity is passed as both constructor arguments. Because getItem reads mPresenter,
        // the pager must not build a page before this assignment.
        mPresenter = new AlertsNavigationPresenter(this, this);

        // Check if we should show alarm data by id
        Intent intent = getIntent();
        if (intent != null) {
            // Send ID to presenter when editing an existing alert
            if (intent.hasExtra(EXTRA_ALERT_ID)) {
                // -1 means no alert id
                mPresenter.setAlertId(intent.getIntExtra(EXTRA_ALERT_ID, -1));
                Log.d(TAG, "onCreate: EXTRA_ALERT_ID received: " + mPresenter.getAlertId());
            }
        }
        onPageSelected(mTabSelected);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        // Called last, after setAlertId, so the presenter already holds the id from the extra when
        // its onCreate runs.
        mPresenter.onCreate();
    }

    /**
     * Links the tab strip to the pager, so one tab is created for each adapter page and titled by
     * getPageTitle. It must run after setUpViewPager, because the tabs are built from the adapter
     * already set on the pager.
     */
    private void setUpTabLayout() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        svpPager.setCanScroll(false);
        tabLayout.setupWithViewPager(svpPager);
        // Scrollable mode lets the six titled tabs extend past the screen width instead of being
        // squeezed into fixed equal slots.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // All three tab callbacks on this activity are empty; page changes are tracked through
        // onPageSelected instead.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.primary));
    }

    /**
     * Creates the adapter over the support fragment manager and registers this activity for
     * page-change callbacks.
     */
    private void setUpViewPager() {
        mFragmentPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        svpPager.setAdapter(mFragmentPagerAdapter);
        svpPager.addOnPageChangeListener(this);
        // With a limit equal to the page count, every page stays within range of the current one.
        // The pager therefore builds all six fragments and keeps them alive while tabs change, and
        // onLoadingFinished and onSaveAlertClicked rely on this because they read the fragment
        // fields directly.
        svpPager.setOffscreenPageLimit(NUM_ITEMS);
    }

    /**
     * Adapter for the six pages: 0 devices, 1 types, 2 geofencing, 3 schedules, 4 notifications, 5
     * command. It is an inner class so getItem can fill the activity's fragment fields and read
     * mPresenter. The tabs_names array must list its titles in this same order.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept so getItem can look up an already registered fragment by tag.
         */
        private FragmentManager mFragmentManager;

        /**
         * Presenters built by getItem next to their fragments and only assigned here. The activity
         * reaches page state through each fragment's getPresenter() instead.
         */
        private DevicesPresenter mDevicesPresenter = null;
        private TypesPresenter mTypesPresenter = null;
        private GeofencingPresenter mGeofencingPresenter = null;
        private NotificationsPresenter mNotificationsPresenter = null;
        private SchedulesPresenter mSchedulesPresenter = null;
        private CommandPresenter mCommandPresenter = null;

        /**
         * Read from resources when the adapter is constructed. getPageTitle indexes it by
         * position, so the array needs at least NUM_ITEMS entries or a title lookup throws
         * IndexOutOfBoundsException.
         */
        List<String> tabNames = Arrays.asList(getResources().getStringArray(R.array.tabs_names));

        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            mFragmentManager = fragmentManager;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        /**
         * Returns the fragment already registered under this page's tag when there is one, leaving
         * the fields and presenters untouched. Otherwise it reuses the activity's field for that
         * page, or creates the fragment from the list mPresenter holds at that moment, which may
         * still be empty before loading ends, and pairs it with a new presenter. Any position
         * outside 0 to 5 returns null.
         */
        @Override
        public Fragment getItem(int position) {
            // The tag comes from the pager's container id and the position, so each page has its
            // own lookup name.
            String name = makeFragmentName(R.id.scrollableViewPager_container, position);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        // newInstance runs only once per page. The list passed here is replaced
                        // later when onLoadingFinished calls setDevices.
                        if (mDevicesFragment == null) {
                            mDevicesFragment = DevicesFragment.newInstance(mPresenter.getDevices());
                        }

                        fragment = mDevicesFragment;
                        // A new presenter is made on every call that reaches the switch, even when
                        // the fragment field is reused.
                        mDevicesPresenter = new DevicesPresenter(AlertsNavigationActivity.this, mDevicesFragment);
                        break;
                    case 1:
                        if (mTypeFragment == null) {
                            mTypeFragment = TypesFragment.newInstance(mPresenter.getTypes());
                        }
                        fragment = mTypeFragment;
                        mTypesPresenter = new TypesPresenter(AlertsNavigationActivity.this, mTypeFragment);
                        break;
                    case 2:
                        if (mGeofencingFragment == null) {
                            mGeofencingFragment = GeofencingFragment.newInstance(mPresenter.getGeofences());
                        }
                        fragment = mGeofencingFragment;
                        mGeofencingPresenter = new GeofencingPresenter(AlertsNavigationActivity.this, mGeofencingFragment);
                        break;
                    case 3:
                        if (mSchedulesFragment == null) {
                            mSchedulesFragment = SchedulesFragment.newInstance(mPresenter.getSchedules());
                        }
                        fragment = mSchedulesFragment;
                        mSchedulesPresenter = new SchedulesPresenter(AlertsNavigationActivity.this, mSchedulesFragment);
                        break;
                    case 4:
                        if (mNotificationsFragment == null) {
                            mNotificationsFragment = NotificationsFragment.newInstance(mPresenter.getNotifications());
                        }
                        fragment = mNotificationsFragment;
                        mNotificationsPresenter = new NotificationsPresenter(AlertsNavigationActivity.this, mNotificationsFragment);
                        break;
                    case 5:
                        if (mCommandFragment == null) {
                            // The command page is created from the same device list as the devices
                            // page.
                            mCommandFragment = CommandFragment.newInstance(mPresenter.getDevices());
                        }
                        fragment = mCommandFragment;
                        mCommandPresenter = new CommandPresenter(AlertsNavigationActivity.this, mCommandFragment);
                        break;
                    default:
                        break;
                }
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }

    /**
     * Replaces the presenter created in onCreate. checkNotNull throws NullPointerException on
     * null, so this path never leaves the field null.
     */
    @Override
    public void setPresenter(AlertsNavigationContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Shows a long Snackbar with the string resource on the window's root view. -1 serves as the
     * no-message value and, like a missing root view, is only logged.
     */
    @Override
    public void onError(int errorResourceId) {
        if (getWindow().getDecorView().getRootView() == null ||
                errorResourceId == -1) {
            Log.e(TAG, "onError: getWindow().getDecorView().getRootView() == null ||                 errorResourceId == null");
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Works like the resource variant, but a null message or the placeholder "-" is only logged
     * instead of shown.
     */
    @Override
    public void onError(String errorMessage) {
        if (getWindow().getDecorView().getRootView() == null ||
                errorMessage == null ||
                errorMessage.equals("-")) {
            Log.e(TAG, "onError: getWindow().getDecorView().getRootView() == null ||                 errorMessage == null");
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), errorMessage, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only records the index. The pager calls it on page changes, and onCreate calls it once
     * directly.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: position=" + position);
        mTabSelected = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * setupWithViewPager links tabs and pager, so a tab tap changes the page and is recorded
     * through onPageSelected; these tab callbacks need no body.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Dispatches by view id: the back icon behaves like the system back action and the bottom bar
     * starts saving. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                onBackPressed();
                break;
            case R.id.liniearLayout_bottom_button_container:
                onSaveAlertClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Paired with onLoadingFinished, which hides the indicator before filling the pages.
     */
    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    /**
     * Hides the loading indicator, then fills each page that has been built, in the order devices,
     * types, geofencing, schedules, notifications, command. Every page first gets its fresh list;
     * in edit mode (alert id not -1) the saved alert's values are then copied into that page's
     * presenter. A missing presenter or missing edit data shows the generic error for that page
     * only, and the page's updateUi still runs so its list is shown.
     */
    @Override
    public void onLoadingFinished() {
        hideLoading();

        // Populate the fragments once the add-alert data has been downloaded
        if (!mPresenter.isEditAlertDataDownloaded() && mPresenter.isAddAlertDataDownloaded()) {

            if (mDevicesFragment != null) {
                mDevicesFragment.setDevices(mPresenter.getDevices());

                // Edit mode: restore the saved alert name and device selection.
                if (mPresenter.getAlertId() != -1) {
                    DevicesContract.Presenter devicesPresenter = mDevicesFragment.getPresenter();
                    if (devicesPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else {
                        devicesPresenter.setName(mPresenter.getEditAlertData().getItem().getName());
                        // The raw cast requires the item's device list to be an ArrayList at
                        // runtime; any other List type throws ClassCastException. The same holds
                        // for the geofence, driver, custom event and zone casts below.
                        devicesPresenter.setSelectedDevices((ArrayList) mPresenter.getEditAlertData().getItem().getDevices());
                    }
                }

                mDevicesFragment.updateUi();
            }

            if (mTypeFragment != null) {
                mTypeFragment.setTypes(mPresenter.getTypes());

                if (mPresenter.getAlertId() != -1) {
                    TypesContract.Presenter typesPresenter = mTypeFragment.getPresenter();
                    if (typesPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null ||
                            mPresenter.getEditAlertData().getTypes() == null ||
                            mPresenter.getEditAlertData().getItem().getType().equals("-")) {
                        Log.e(TAG, "onLoadingFinished: typesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null || mPresenter.getEditAlertData().getTypes() == null");
                        onError(R.string.errorHappened);
                    } else {
                        // The selected type is set first so that findOutSelectedTypePosition can
                        // compute its index. getSelectedTypePosition then uses that index to pick
                        // the entry from getEditAlertData().getTypes() below.
                        typesPresenter.setSelectedType(mPresenter.getEditAlertData().getItem().getType());
                        typesPresenter.findOutSelectedTypePosition();

                        // Six types carry an attribute that is restored from the first attribute
                        // of their type entry. "custom" restores its event list instead, and any
                        // other type keeps only the selected type.
                        switch (mPresenter.getEditAlertData().getItem().getType()) {
                            case "overspeed":
                            case "stop_duration":
                            case "driver":
                            case "geofence_in":
                            case "geofence_out":
                            case "geofence_inout":
                                // Only attribute 0 of the selected type is consulted. Each link of
                                // the chain is null-checked before its type string is switched on.
                                if (mPresenter.getEditAlertData().getTypes().get(typesPresenter.getSelectedTypePosition()) == null ||
                                        mPresenter.getEditAlertData().getTypes().get(typesPresenter.getSelectedTypePosition()).getAttributes() == null ||
                                        mPresenter.getEditAlertData().getTypes().get(typesPresenter.getSelectedTypePosition()).getAttributes().get(0) == null ||
                                        mPresenter.getEditAlertData().getTypes()
                                                .get(typesPresenter.getSelectedTypePosition())
                                                .getAttributes().get(0)
                                                .getType() == null) {
                                    Log.e(TAG, "onLoadingFinished: mPresenter.getEditAlertData()\n" +
                                            "                                                .getTypes()\n" +
                                            "                                                .get(typesPresenter.getSelectedTypePosition())\n" +
                                            "                                                .getAttributes() == null");
                                    onError(R.string.errorHappened);
                                } else {
                                    switch (mPresenter.getEditAlertData().getTypes()
                                            .get(typesPresenter.getSelectedTypePosition())
                                            .getAttributes().get(0)
                                            .getType()) {
                                        case "integer":
                                            // The integer value is taken from the default of that
                                            // attribute entry in the edit data, not from the saved
                                            // item itself.
                                            typesPresenter.setSelectedAttributeValue(mPresenter.getEditAlertData().getTypes().get(typesPresenter.getSelectedTypePosition()).getAttributes().get(0).get_default().getValue());
                                            break;
                                        case "multiselect":
                                            // Multiselect attributes restore a checked list chosen
                                            // by alert type: geofence types get the item's
                                            // geofences and "driver" gets its drivers. Other types
                                            // restore nothing here.
                                            switch (mPresenter.getEditAlertData().getItem().getType()) {
                                                case "geofence_in":
                                                case "geofence_out":
                                                case "geofence_inout":
                                                    typesPresenter.setSelectedType(mPresenter.getEditAlertData().getItem().getType());
                                                    mTypeFragment.getPresenter().findOutSelectedTypePosition();
                                                    mTypeFragment.getPresenter().setCheckedGeofences((ArrayList) mPresenter.getEditAlertData().getItem().getGeofences());
                                                    // For geofence types the page is refreshed here and
                                                    // again by the updateUi call at the end of this
                                                    // block.
                                                    mTypeFragment.updateUi();
                                                    break;
                                                case "driver":
                                                    typesPresenter.setSelectedType(mPresenter.getEditAlertData().getItem().getType());
                                                    mTypeFragment.getPresenter().findOutSelectedTypePosition();
                                                    mTypeFragment.getPresenter().setCheckedDriversChanged((ArrayList) mPresenter.getEditAlertData().getItem().getDrivers());
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case "custom":
                                // Custom alerts need the item's custom event list, which becomes
                                // the checked events on the types page.
                                if (mPresenter.getEditAlertData().getTypes().get(typesPresenter.getSelectedTypePosition()) == null ||
                                        mPresenter.getEditAlertData().getItem() == null ||
                                        mPresenter.getEditAlertData().getItem().getType() == null ||
                                        mPresenter.getEditAlertData().getItem().getEventsCustom() == null) {
                                    Log.e(TAG, "onLoadingFinished: mPresenter.getEditAlertData()\n" +
                                            "                                        .getTypes()\n" +
                                            "                                        .get(typesPresenter.getSelectedTypePosition()) == null ||\n" +
                                            "                                        mPresenter.getEditAlertData()\n" +
                                            "                                                .getItem() == null ||\n" +
                                            "                                        mPresenter.getEditAlertData()\n" +
                                            "                                                .getItem()\n" +
                                            "                                                .getType() == null ||\n" +
                                            "                                        mPresenter.getEditAlertData()\n" +
                                            "                                                .getItem()\n" +
                                            "                                                .getEventsCustom() == null");
                                    onError(R.string.errorHappened);
                                } else {
                                    typesPresenter.setSelectedType(mPresenter.getEditAlertData().getItem().getType());
                                    mTypeFragment.getPresenter().findOutSelectedTypePosition();
                                    mTypeFragment.getPresenter().setCheckedCustomEvents((ArrayList) mPresenter.getEditAlertData().getItem().getEventsCustom());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Runs in both create and edit mode and after an error, so the fresh types list is
                // shown even when restoring failed.
                mTypeFragment.updateUi();
            }

            if (mGeofencingFragment != null) {
                mGeofencingFragment.setData(mPresenter.getGeofences());

                if (mPresenter.getAlertId() != -1) {
                    GeofencingContract.Presenter geofencingPresenter = mGeofencingFragment.getPresenter();
                    if (geofencingPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else {
                        // A zone string of "-" or "0" means no zone restriction, and nothing is
                        // restored. Otherwise the string is parsed as the zone type: "1" gives
                        // setZoneType(1) followed by the saved zones, while non-numeric text such
                        // as "in" throws before either call and shows the generic error.
                        if (!mPresenter.getEditAlertData().getItem().getZone().equals("-") &&
                                !mPresenter.getEditAlertData().getItem().getZone().equals("0")) {
                            try {
                                geofencingPresenter.setZoneType(Integer.valueOf(mPresenter.getEditAlertData().getItem().getZone()));
                                geofencingPresenter.setSelectedZones((ArrayList) mPresenter.getEditAlertData().getItem().getZones());
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "onLoadingFinished: NumberFormatException", e);
                                onError(R.string.errorHappened);
                            }
                        }
                    }
                }

                mGeofencingFragment.updateUi();
            }

            if (mSchedulesFragment != null) {
                mSchedulesFragment.setData(mPresenter.getSchedules());

                if (mPresenter.getAlertId() != -1) {
                    SchedulesContract.Presenter schedulesPresenter = mSchedulesFragment.getPresenter();
                    if (schedulesPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else {
                        // The schedule flag is compared with equals against the boxed ints -1 and
                        // 1. -1 skips restoring, 1 enables scheduling and restores the saved
                        // schedules, and any other value, such as 0, restores the schedules
                        // without enabling scheduling.
                        if (!mPresenter.getEditAlertData().getItem().getSchedule().equals(-1)) {
                            if (mPresenter.getEditAlertData().getItem().getSchedule().equals(1)) {
                                schedulesPresenter.enableScheduling();
                            }
                            schedulesPresenter.setSelectedSchedules(mPresenter.getEditAlertData().getItem().getSchedules());
                        }
                    }
                }

                mSchedulesFragment.updateUi();
            }

            if (mNotificationsFragment != null) {
                mNotificationsFragment.setData(mPresenter.getNotifications());

                if (mPresenter.getAlertId() != -1) {
                    NotificationsContract.Presenter notificationsPresenter = mNotificationsFragment.getPresenter();
                    if (notificationsPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else {
                        // Notifications are restored only when the saved item has them; otherwise
                        // the page keeps the list just given by setData.
                        if (mPresenter.getEditAlertData().getItem().getNotifications() != null) {
                            notificationsPresenter.setNotifications(mPresenter.getEditAlertData().getItem().getNotifications());
                        }
                    }
                }

                mNotificationsFragment.updateUi();
            }

            // Runs whenever command info exists, in both create and edit mode. Without command
            // info the command page keeps what newInstance gave it, and no error is shown.
            if (mCommandFragment != null && mPresenter != null && mPresenter.getCommandInfo() != null) {
                mCommandFragment.getPresenter().setEditCommands(mPresenter.getCommandInfo());
                // The saved command is restored now, so it is kept even if its page is never opened.
                if (mPresenter.getAlertId() != -1) {
                    mCommandFragment.getPresenter().getCommandsByDevicesIds();
                }
            }
        }
    }

    /**
     * Reads the device selection from the devices page's presenter, so that page must already be
     * built; until getItem runs for page 0 the field is null.
     */
    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {
        return mDevicesFragment.getPresenter().getSelectedDeviceIds();
    }

    /**
     * Collects each page's current selections and sends them as one request: editAlert with the
     * current id when it is not -1, otherwise saveAlert with the same arguments minus the id. The
     * arguments depend on the chosen type. "custom" sends the attribute name and values; other
     * types are split by attribute type, with "integer" sending a single value and "multiselect"
     * the name and values.
     */
    @Override
    public void onSaveAlertClicked() {
        // If any of these five pages has not been built, nothing is sent and only the generic
        // error is shown.
        if (mDevicesFragment == null || mTypeFragment == null || mGeofencingFragment == null || mSchedulesFragment == null || mNotificationsFragment == null) {
            Log.e(TAG, "onSaveAlertClicked: fragment == null");
            onError(R.string.errorHappened);
        } else {
            // The custom type is handled separately
            switch (mTypeFragment.getPresenter().getSelectedTypeName()) {
                case "custom":
                    if (mPresenter.getAlertId() != -1) {
                        // The geofence zone and list are sent only when at least one geofence is
                        // selected, and the scheduling flag and schedules only when scheduling is
                        // on. Each omitted value is sent as null, not false or empty, and a
                        // missing command type becomes the empty string.
                        mPresenter.editAlert(
                                mPresenter.getAlertId(),
                                mDevicesFragment.getPresenter().getName(),
                                mTypeFragment.getPresenter().getSelectedTypeName(),
                                mTypeFragment.getPresenter().getSelectedAttributeName(),
                                mTypeFragment.getPresenter().getSelectedAttributeValues(),
                                mDevicesFragment.getPresenter().getSelectedDeviceIds(),
                                mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getZoneInOutSelection() : null,
                                mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getSelectedGeofences() : null,
                                mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.isSchedulingEnabled() : null,
                                mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.getSelectedSchedules() : null,
                                mNotificationsFragment.getSelectedNotifications(),
                                mCommandFragment.getPresenter().getActive(),
                                mCommandFragment.getPresenter().getSelectedCommand().getType() != null ? mCommandFragment.getPresenter().getSelectedCommand().getType() : "",
                                mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());
                    } else {
                        mPresenter.saveAlert(
                                mDevicesFragment.getPresenter().getName(),
                                mTypeFragment.getPresenter().getSelectedTypeName(),
                                mTypeFragment.getPresenter().getSelectedAttributeName(),
                                mTypeFragment.getPresenter().getSelectedAttributeValues(),
                                mDevicesFragment.getPresenter().getSelectedDeviceIds(),
                                mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getZoneInOutSelection() : null,
                                mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getSelectedGeofences() : null,
                                mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.isSchedulingEnabled() : null,
                                mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.getSelectedSchedules() : null,
                                mNotificationsFragment.getSelectedNotifications(),
                                mCommandFragment.getPresenter().getActive(),
                                mCommandFragment.getPresenter().getSelectedCommand().getType() != null ? mCommandFragment.getPresenter().getSelectedCommand().getType() : "",
                                mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());
                    }
                    break;
                default:
                    // Reached only for types other than "custom". The attribute type picks between
                    // the single-value and multi-value request forms.
                    String selectedAttributeType = mTypeFragment.getPresenter().getSelectedAttributeType();
                    switch (selectedAttributeType) {
                        case "integer":
                            if (mPresenter.getAlertId() != -1) {
                                // Unlike the other two paths, geofences here depend on the zone
                                // selection being non-zero rather than on the list being
                                // non-empty. Example: zone selection 1 with no geofences picked
                                // sends 1 and an empty list here, but null and null from the
                                // custom and multiselect paths.
                                mPresenter.editAlert(
                                        mPresenter.getAlertId(),
                                        mDevicesFragment.getPresenter().getName(),
                                        mTypeFragment.getPresenter().getSelectedTypeName(),
                                        mTypeFragment.getPresenter().getSelectedAttributeValue(),
                                        mDevicesFragment.getPresenter().getSelectedDeviceIds(),
                                        mGeofencingFragment.getZoneInOutSelection() != 0 ? mGeofencingFragment.getZoneInOutSelection() : null,
                                        mGeofencingFragment.getZoneInOutSelection() != 0 ? mGeofencingFragment.getSelectedGeofences() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.isSchedulingEnabled() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.getSelectedSchedules() : null,
                                        mNotificationsFragment.getSelectedNotifications(),
                                        mCommandFragment.getPresenter().getActive(),
                                        mCommandFragment.getPresenter().getSelectedCommand().getType() != null ? mCommandFragment.getPresenter().getSelectedCommand().getType() : "",
                                        mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());
                            } else {
                                mPresenter.saveAlert(
                                        mDevicesFragment.getPresenter().getName(),
                                        mTypeFragment.getPresenter().getSelectedTypeName(),
                                        mTypeFragment.getPresenter().getSelectedAttributeValue(),
                                        mDevicesFragment.getPresenter().getSelectedDeviceIds(),
                                        mGeofencingFragment.getZoneInOutSelection() != 0 ? mGeofencingFragment.getZoneInOutSelection() : null,
                                        mGeofencingFragment.getZoneInOutSelection() != 0 ? mGeofencingFragment.getSelectedGeofences() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.isSchedulingEnabled() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.getSelectedSchedules() : null,
                                        mNotificationsFragment.getSelectedNotifications(),
                                        mCommandFragment.getPresenter().getActive(),
                                        mCommandFragment.getPresenter().getSelectedCommand().getType() != null ? mCommandFragment.getPresenter().getSelectedCommand().getType() : "",
                                        mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());
                            }
                            break;
                        case "multiselect":
                            if (mPresenter.getAlertId() != -1) {
                                mPresenter.editAlert(
                                        mPresenter.getAlertId(),
                                        mDevicesFragment.getPresenter().getName(),
                                        mTypeFragment.getPresenter().getSelectedTypeName(),
                                        mTypeFragment.getPresenter().getSelectedAttributeName(),
                                        mTypeFragment.getPresenter().getSelectedAttributeValues(),
                                        mDevicesFragment.getPresenter().getSelectedDeviceIds(),
                                        mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getZoneInOutSelection() : null,
                                        mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getSelectedGeofences() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.isSchedulingEnabled() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.getSelectedSchedules() : null,
                                        mNotificationsFragment.getSelectedNotifications(),
                                        mCommandFragment.getPresenter().getActive(),
                                        mCommandFragment.getPresenter().getSelectedCommand().getType() != null ? mCommandFragment.getPresenter().getSelectedCommand().getType() : "",
                                        mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());
                            } else {
                                mPresenter.saveAlert(
                                        mDevicesFragment.getPresenter().getName(),
                                        mTypeFragment.getPresenter().getSelectedTypeName(),
                                        mTypeFragment.getPresenter().getSelectedAttributeName(),
                                        mTypeFragment.getPresenter().getSelectedAttributeValues(),
                                        mDevicesFragment.getPresenter().getSelectedDeviceIds(),
                                        mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getZoneInOutSelection() : null,
                                        mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getSelectedGeofences() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.isSchedulingEnabled() : null,
                                        mSchedulesFragment.isSchedulingEnabled() ? mSchedulesFragment.getSelectedSchedules() : null,
                                        mNotificationsFragment.getSelectedNotifications(),
                                        mCommandFragment.getPresenter().getActive(),
                                        mCommandFragment.getPresenter().getSelectedCommand().getType() != null ? mCommandFragment.getPresenter().getSelectedCommand().getType() : "",
                                        mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());
                            }
                            break;
                        // Attribute types other than integer and multiselect end here, so the tap
                        // sends nothing and shows no message.
                        default:
                            break;
                    }
                    break;
            }


        }
    }

    /**
     * Leaves the screen through the same onBackPressed path that the back icon uses in onClick.
     */
    @Override
    public void finishActivity() {
        onBackPressed();
    }

    /**
     * An empty message is replaced by the generic error text. The Snackbar is anchored to the
     * bottom button container, unlike onError, which uses the window's root view.
     */
    @Override
    public void showSnackBar(String message) {
        if (message.equals(""))
            message = getString(R.string.errorHappened);
        Snackbar snackbar
                = Snackbar.make(llBottomButtonContainer, message, Snackbar.LENGTH_LONG);

        snackbar.show();
    }
}
