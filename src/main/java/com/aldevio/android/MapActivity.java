/*
 * Shows the user's tracked devices as markers on a Google map, with their tails, geofences and
 * recently opened events, plus side drawers, a settings sheet and a bottom navigation bar. After
 * onCreate builds the views, onMapReady stores the map, starts a 10 s poll timer, sets up the
 * marker listeners in initMap and calls refresh. refresh asks for the full device list while
 * mIsInitialDataLoaded is false and for changes since mGetDevicesLatestTime once it is true. Each
 * answer goes through handleGetDevicesResponse and prepareMarkers, which builds arrow icons at
 * once and downloads the other icons through CustomTarget, then through handlePreparedMarkers,
 * which redraws the map. The selected device id kept in prefs, together with mUserMovedCamera and
 * mUserChangedZoomLevel, decides whether each redraw also moves the camera.
 */
package com.aldevio.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.nekocode.badge.BadgeDrawable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.aldevio.android.adapters.AwesomeAdapter;
import com.aldevio.android.adapters.DeviceSensorsAdapter;
import com.aldevio.android.adapters.ObjectsAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.api.responses.GetDevicesLatestResponse;
import com.aldevio.android.api.responses.GetGeofencesResult;
import com.aldevio.android.api.responses.RefreshFCMTokenResult;
import com.aldevio.android.custom.NonScrollExpandableListView;
import com.aldevio.android.custom.TintableSwitch;
import com.aldevio.android.fragments.AllEventsFragment;
import com.aldevio.android.fragments.BulkDevicesFragment;
import com.aldevio.android.fragments.EventsFragment;
import com.aldevio.android.fragments.HistoryFragment;
import com.aldevio.android.fragments.ObjectDetailsFragment;
import com.aldevio.android.history.search.HistorySearch;
import com.aldevio.android.interfaces.IDeviceListener;
import com.aldevio.android.models.DashboardItem;
import com.aldevio.android.models.Device;
import com.aldevio.android.models.Event;
import com.aldevio.android.models.Geofence;
import com.aldevio.android.models.Icon;
import com.aldevio.android.models.MarkerData;
import com.aldevio.android.models.MyClusterItem;
import com.aldevio.android.models.PolygonWithName;
import com.aldevio.android.models.Sensor;
import com.aldevio.android.models.TailItem;
import com.aldevio.android.utils.DataSaver;
import com.aldevio.android.utils.IconColorHelper;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MapActivityHelper;
import com.aldevio.android.utils.MarkerClustering;
import com.aldevio.android.utils.MyGridView;
import com.aldevio.android.utils.MyPreferenceManager;
import com.aldevio.android.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The map's marker, info window, click and camera callbacks land here. initMap chooses the path:
 * with clustering on, the map hands its events to mClusterManager, which calls back into the
 * cluster methods below. With clustering off, the map calls onMarkerClick, onInfoWindowClick and
 * getInfoWindow on this activity directly.
 */
public class MapActivity extends MarkerClustering implements OnMapReadyCallback, IDeviceListener,
        GoogleMap.InfoWindowAdapter, AllEventsFragment.IEventClickListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

    @BindView(R.id.open_drawer_button)
    ImageView openDrawerButton;
    @BindView(R.id.close_drawer_button)
    ImageView closeDrawerButton;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.menu_drawer)
    LinearLayout menuDrawer;
    @BindView(R.id.gridview1)
    MyGridView gridview;
    @BindView(R.id.logout_button)
    TextView logoutButton;
    @BindView(R.id.expandable_list)
    NonScrollExpandableListView expandable_list;
    @BindView(R.id.right_drawer)
    FrameLayout frameLayout;
    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.nodata_layout)
    View nodata_layout;
    @BindView(R.id.updatetimer)
    TextView updatetimer;
    @BindView(R.id.notifications)
    ImageView notifications;
    @BindView(R.id.badge)
    TextView badge;
    @BindView(R.id.map_navigation_button)
    ImageView mapNavigationButton;
    @BindView(R.id.object_details_navigation_button)
    ImageView objectDetailsNavigationButton;
    @BindView(R.id.history_navigation_button)
    ImageView historyNavigationButton;
    @BindView(R.id.control_layout)
    LinearLayout controlLayout;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.events_close_clickzones_layout)
    RelativeLayout notificationsCloseClickzoneLayout;
    @BindView(R.id.close_clickzone)
    View closeClickZone;
    @BindView(R.id.sliding_navigation)
    RelativeLayout slidingNavigation;
    @BindView(R.id.close_sliding_icon_layout)
    FrameLayout closeSlidingNavLayout;
    @BindView(R.id.imageView_zoom_out)
    ImageView ivZoomOut;
    @BindView(R.id.imageView_center_in)
    ImageView ivCenterIn;
    @BindView(R.id.full_screen_fragment_container)
    FrameLayout fullScreenFragmentContainer;
    @BindView(R.id.logout_button_empty_list)
    TextView logoutButtonEmptyList;
    @BindView(R.id.logout_button_empty_list_container)
    RelativeLayout llLogoutButtonEmptyListContainer;
    @BindView(R.id.footer_layout)
    LinearLayout footerLayout;
    @BindView(R.id.imageView_dashboard_logo)
    ImageView ivDashboardLogo;
    @BindView(R.id.imageView_hide_map_settings)
    ImageView ivHideMapSettings;
    @BindView(R.id.imageView_show_map_settings)
    ImageView ivShowMapSettings;
    @BindView(R.id.tintableSwitch_show_device_sensors)
    TintableSwitch tsShowSensors;
    @BindView(R.id.tintableSwitch_show_tails)
    TintableSwitch tsShowTails;
    @BindView(R.id.tintableSwitch_show_geofences)
    TintableSwitch tsShowGeofences;
    @BindView(R.id.tintableSwitch_show_my_location)
    TintableSwitch tsShowMyLocation;
    @BindView(R.id.tintableSwitch_enable_auto_zoom)
    TintableSwitch tsEnableAutoZoom;
    @BindView(R.id.relativeLayout_map_type_normal_container)
    RelativeLayout rlMapTypeNormalContainer;
    @BindView(R.id.relativeLayout_map_type_hybrid_container)
    RelativeLayout rlMapTypeHybridContainer;
    @BindView(R.id.relativeLayout_map_type_satellite_container)
    RelativeLayout rlMapTypeSatelliteContainer;
    @BindView(R.id.relativeLayout_map_type_terrain_container)
    RelativeLayout rlMapTypeTerrainContainer;
    @BindView(R.id.imageView_map_type_normal)
    ImageView ivMapTypeNormal;
    @BindView(R.id.imageView_map_type_hybrid)
    ImageView ivMapTypeHybrid;
    @BindView(R.id.imageView_map_type_satellite)
    ImageView ivMapTypeSatellite;
    @BindView(R.id.imageView_map_type_terrain)
    ImageView ivMapTypeTerrain;
    @BindView(R.id.textView_map_type_normal)
    TextView tvMapTypeNormal;
    @BindView(R.id.textView_map_type_hybrid)
    TextView tvMapTypeHybrid;
    @BindView(R.id.textView_map_type_satellite)
    TextView tvMapTypeSatellite;
    @BindView(R.id.textView_map_type_terrain)
    TextView tvMapTypeTerrain;
    @BindView(R.id.tintableSwitch_enable_clustering)
    TintableSwitch tsEnableClustering;
    @BindView(R.id.sort_button)
    ImageView sortByABCButton;

    private final String TAG = getClass().getSimpleName();
    private final static int REQUEST_ENABLE_GPS = 1;

    /**
     * Maps a device id to the Device record last drawn for it. The key is the cluster item id,
     * which is always the device id. handlePreparedMarkers fills it on every batch, and
     * getInfoWindow reads it with the selected device id. A value can be null when no Device with
     * that id was found.
     */
    private HashMap<Integer, Device> mMarkerIdDevices = new HashMap<>();
    /**
     * Holds one tail polyline per device id. handlePreparedMarkers takes the old polyline off the
     * map and stores a new one on every batch. The tails switch shows or hides every polyline held
     * here.
     */
    private HashMap<Integer, Polyline> mDeviceIdPolylines = new HashMap<>();
    /**
     * Filled only by the unclustered branches of addMarkers and addMarker. deviceChangeActive
     * looks markers up here, and a device with no entry is left unchanged.
     */
    private HashMap<Integer, Marker> mDeviceIdMarkers = new HashMap<>();
    /**
     * Keeps one cluster item per device id across refreshes. Later batches move the stored item
     * and swap its icon rather than replacing it. centerIn, navigateToChangedLocation,
     * onDeviceSelected and showMarker look the selected device's position up here.
     */
    private HashMap<Integer, MyClusterItem> mDeviceIdClusterItems = new HashMap<>();
    /**
     * The request code used when a dashboard tile starts an activity. onActivityResult reads an
     * optional JSON event from its result.
     */
    public static final int REQUEST_OPEN_MENU = 2;
    public static final int NEW_OBJECT = 20;
    /**
     * The marker type values stored in each marker's MarkerData. getInfoWindowType uses the same
     * values to pick the info window layout.
     */
    public static final int MARKER_TYPE_DEVICE = 2;
    public static final int MARKER_TYPE_EVENT = 1;
    /**
     * Event codes for handleMapControlButtonsState. Only their distinctness matters, since they
     * are compared in a switch.
     */
    private static final int CENTERED_IN = 2;
    private static final int CAMERA_MOVED = 9;
    private static final int CLOSED_SLIDING_NAVIGATION = 8;
    private static final int DEVICE_MARKER_CLICKED = 7;
    private static final int EVENT_MARKER_CLICKED = 6;
    private static final int EVENT_SELECTED = 5;
    private static final int DEVICE_SELECTED = 4;
    /**
     * The events fragment is added to the right drawer this long after onCreate, through a
     * Handler.
     */
    private static final long DELAY_RIGHT_DRAWER_MS = 1000;
    /**
     * Both the Timer period and the minimum gap between two timer-driven refresh calls.
     */
    private static final long MAP_REFRESH_INTERVAL_MS = 10000;
    /**
     * How many marker batches an opened event's pin survives. Each handlePreparedMarkers run takes
     * one off through addEventMarkers, so with a batch every 10 s a pin lasts about a minute.
     */
    private static final int MAP_REFRESH_TIMES_TO_SHOW = 6;
    /**
     * Zoom levels for the camera. zoomOut goes to level 2. The zoom-out button is shown only at
     * level 3 or more. Selecting or following a device uses level 15.
     */
    private static final float MAP_ZOOM_OUT_DISTANCE = 2f;
    private static final float MAP_ZOOM_DISTANCE_TO_SHOW_ZOOM_OUT = 3f;
    private static final float MAP_CENTER_IN_DEFAULT_DISTANCE = 15f;
    private static final int USER_MOVED_CAMERA = 3;
    private static final int ZOOMED_OUT = 1;
    private static final int MAP_ANIMATION_DURATION_MS = 1000;
    /**
     * The result extra key carrying an event as JSON, or "-" when the closed activity has no event
     * to show.
     */
    public static final String EXTRA_EVENT = "com.viewtech.androidevent";
    /**
     * The request code for the fine-location permission prompt, matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Set true once a batch has been handled. A CustomTarget whose icon arrives after that adds
     * its own marker through addMarker instead of waiting for the batch.
     */
    private boolean mHandledMostMarkers;
    private ObjectsAdapter objectsAdapter;
    private ClusterManager<MyClusterItem> mClusterManager;
    /**
     * Countdown of batches left for each event pin. SparseIntArray.get returns 0 for a missing
     * key, so 0 here always means the event is not being shown.
     */
    private SparseIntArray mEventIdTimesToShow = new SparseIntArray();
    /**
     * The event pins' cluster items and Event records, kept under the same event ids as
     * mEventIdTimesToShow. handleTimesToShow deletes from all three together.
     */
    private SparseArray<MyClusterItem> mEventIdClusterItems = new SparseArray<>();
    private SparseArray<Event> mEventIdEvents = new SparseArray<>();

    private BottomSheetBehavior<View> bsbShowSettings;
    private AllEventsFragment mRecentEventsFragment;
    private BroadcastReceiver badgeReceiver;
    /**
     * -1 means no event is selected. Any other value makes getInfoWindowType choose the event
     * window, and getInfoWindow sets it back to -1 after drawing one event window.
     */
    private int mSelectedEventId = -1;
    private boolean mIsMenuSetUp = false;
    /**
     * When a refresh or a device response sees this set, it skips its work and clears the flag.
     * The onDeviceChangeActive methods set it for the length of their call.
     */
    private boolean mDataIsBeingUpdated = false;
    /**
     * false makes refresh download every device through getDevices. true makes it ask
     * getDevicesLatest only for changes since mGetDevicesLatestTime. Toggling clustering, a forced
     * reload in onResume and the arrival of new devices set it back to false.
     */
    private boolean mIsInitialDataLoaded = false;
    GetGeofencesResult geofencesResult;
    private GoogleMap mMap;
    private Fragment lastFragment;
    /**
     * The geofence polygons and their name markers now on the map. putGeofenceNameMarkers removes
     * and rebuilds them, and the geofence switch toggles their visibility.
     */
    ArrayList<PolygonWithName> polygonsWithDetails = new ArrayList<>();

    /**
     * Every device of every group in one flat list, rebuilt from mGetDevicesItems on each
     * response.
     */
    private ArrayList<Device> mAllDevices;
    private Timer timer;
    /**
     * The time of the latest refresh call. runTimer measures from it, so any refresh, including a
     * skipped or user-triggered one, pushes the next timed refresh back.
     */
    private long lastRefreshTime;
    /**
     * While true, navigateToChangedLocation does not follow the selected device.
     * mUserChangedZoomLevel makes that follow keep the current zoom instead of going to level 15.
     */
    private boolean mUserMovedCamera = false;
    private boolean mUserChangedZoomLevel = false;
    /**
     * Per-batch records of icon downloads, reset in prepareMarkers. mStartedTargets holds a
     * reference to each CustomTarget until the next batch. Each finished download removes its
     * device id from mStartedIconDownloadDeviceIds, and handlePreparedMarkers logs what is left.
     */
    private ArrayList<CustomTarget> mStartedTargets;
    private ArrayList<Integer> mStartedIconDownloadDeviceIds;
    /**
     * The server time returned by the last getDevicesLatest answer, sent back on the next delta
     * request. It starts at 0.
     */
    private long mGetDevicesLatestTime = 0;
    /**
     * Counts the icons built in the current batch, both local arrows and finished downloads.
     * handlePreparedMarkers compares it with the marker count only to write a log line.
     */
    private int mMarkersPrepared = 0;
    /**
     * Maps a device id to the id of the map marker that currently draws it. When clustering, that
     * is the cluster marker containing the device.
     */
    private HashMap<Integer, String> mDeviceIdMarkerIds;
    private DeviceSensorsAdapter mDeviceSensorsAdapter;
    private AwesomeAdapter<DashboardItem> adapter;
    String fcmToken = null;
    Target target;
    /**
     * Device groups exactly as getDevices returned them. Delta answers patch devices inside them,
     * and the sort button shows a sorted copy so this order is kept.
     */
    private ArrayList<GetDevicesItem> mGetDevicesItems;
    CustomTarget customTarget;
    /**
     * The id of the last clicked marker's object, or of the device last selected. The
     * notifications tab receives it as "eventId".
     */
    public int mMarkerId = 0;


    @Override
    protected boolean shouldShownDeviceSensors() {
        // Returns the sensor-strip preference, so the setting switch also decides whether the
        // superclass shows the strip.
        return prefs.isShowSensorsEnabled();
    }

    @Override
    @DebugLog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity starts with no device selected, so the first redraws neither follow a
        // device nor show the center-in button.
        prefs.setSelectedDeviceID(-1);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously and mMap stays null until onMapReady runs. That is why
        // onResume starts the timer only when mMap is already set.
        mapFragment.getMapAsync(this);

        ivDashboardLogo.setImageResource(R.mipmap.ic_launcher);

        // Only views and listeners are set up here. setupLeftDrawer's click listeners read
        // bsbShowSettings, which setupBottomSheet assigns afterwards, so this works only because
        // those listeners run later, on clicks.
        setupDeviceSensorsList();
        setupLeftDrawer();
        setupRightDrawer();
        setupBottomSheet();

        // The token is set asynchronously, so fcmToken is still null when the next line runs. The
        // token sent below comes from the older synchronous getToken(); the later one is saved
        // too, and sent again when it differs from the one sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            // The field and the preference receive the same token in one assignment.
            boolean changed = !instanceIdResult.getToken().equals(prefs.getFCMToken());
            prefs.setFCMToken(fcmToken = instanceIdResult.getToken());
            if (changed)
                sendFCMTokenToServer();
        });

        if (fcmToken == null) {
            if (FirebaseInstanceId.getInstance().getToken() != null)
                prefs.setFCMToken(FirebaseInstanceId.getInstance().getToken());
        }

        // With a stored key, the server is told the current token and language at every start.
        // Without a key nothing is sent now, and the refreshed flag makes each onResume call
        // sendFCMTokenToServer.
        String api_key = prefs.getAPIKey();
        if (api_key != null) {
            Call<RefreshFCMTokenResult> call = API.get(getBaseContext()).refreshFCMToken(
                    api_key, LanguageHelper.getLanguage(this), prefs.getFCMToken());
            call.enqueue(new Callback<RefreshFCMTokenResult>() {
                @Override
                public void onResponse(Call<RefreshFCMTokenResult> call,
                                       Response<RefreshFCMTokenResult> response) {
                    Log.d(TAG, "onResponse: ");
                    // A successful answer only logs. A missing body or an error status shows the
                    // same error toast, and the call is not retried here.
                    if (response.isSuccessful()) {
                        RefreshFCMTokenResult result = response.body();
                        if (result != null) {
                            Log.d(TAG, "Refresh token success:" + result);
                        } else {
                            Log.d(TAG, "onResponse: result=null");
                            Toast.makeText(MapActivity.this,
                                    getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "Refresh token fail: statusCode=" + response.code()
                                + ", errorBody=" + response.errorBody());
                        Toast.makeText(MapActivity.this,
                                getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RefreshFCMTokenResult> call, Throwable t) {
                    Log.e(TAG, "onFailure: ");
                    Toast.makeText(MapActivity.this,
                            getString(R.string.check_network_connection),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else
            prefs.setIsFCMTokenRefreshed(true);
    }

    @DebugLog
    private void setupDeviceSensorsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        // The sensor strip scrolls sideways and starts with an empty list. showDeviceSensors adds
        // the selected device's sensors later.
        mDeviceSensorsAdapter = new DeviceSensorsAdapter(new ArrayList<>(), this);
        rvDeviceSensors.setLayoutManager(layoutManager);
        rvDeviceSensors.setAdapter(mDeviceSensorsAdapter);
    }

    @DebugLog
    private void setupBottomSheet() {
        View view = findViewById(R.id.nestedScrollView_container);
        bsbShowSettings = BottomSheetBehavior.from(view);
        // set hideable or else the setState to hidden won't work
        bsbShowSettings.setHideable(true);
        // setPeekHeight takes pixels, so the collapsed sheet is 300 px tall whatever the screen
        // density.
        bsbShowSettings.setPeekHeight(300);
        // The sheet starts hidden. ivShowMapSettings cycles it through expanded, collapsed and
        // hidden.
        bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Each tile passes its GoogleMap type to changeMapType, which also recolours the four
        // tiles.
        rlMapTypeNormalContainer.setOnClickListener(v -> changeMapType(GoogleMap.MAP_TYPE_NORMAL));
        rlMapTypeHybridContainer.setOnClickListener(v -> changeMapType(GoogleMap.MAP_TYPE_HYBRID));
        rlMapTypeSatelliteContainer.setOnClickListener(v ->
                changeMapType(GoogleMap.MAP_TYPE_SATELLITE));
        rlMapTypeTerrainContainer.setOnClickListener(v -> changeMapType(GoogleMap.MAP_TYPE_TERRAIN));

        tsShowSensors.setThumbColor(ContextCompat.getColor(this, R.color.primary));
        tsShowSensors.setChecked(prefs.isShowSensorsEnabled());
        // The switch listeners flip the stored preference instead of reading isChecked. Switch and
        // preference stay in step because both start from the same value and every click flips
        // both.
        tsShowSensors.setOnClickListener(v -> {
            prefs.setShowSensorsEnabled(!prefs.isShowSensorsEnabled());
            // Turning sensors off hides an open strip at once. Turning them on does not show it
            // here; the preference is only read on later device selections.
            if (!prefs.isShowSensorsEnabled() && rvDeviceSensors.getVisibility() == View.VISIBLE)
                rvDeviceSensors.setVisibility(View.GONE);
        });

        tsShowTails.setThumbColor(ContextCompat.getColor(this, R.color.primary));
        tsShowTails.setChecked(prefs.isShowTailsEnabled());
        tsShowTails.setOnClickListener(v -> {
            // Turning tails on shows every stored polyline, including those of inactive devices
            // that handlePreparedMarkers drew hidden. The next batch applies the per-device
            // visibility again.
            prefs.setShowTailsEnabled(!prefs.isShowTailsEnabled());
            if (prefs.isShowTailsEnabled())
                for (Polyline polyline : mDeviceIdPolylines.values())
                    polyline.setVisible(true);
            else
                for (Polyline polyline : mDeviceIdPolylines.values())
                    polyline.setVisible(false);
        });

        tsShowGeofences.setThumbColor(ContextCompat.getColor(this, R.color.primary));
        tsShowGeofences.setChecked(prefs.isShowGeofencesEnabled());
        tsShowGeofences.setOnClickListener(v -> {
            // The preference is read before it is flipped, so a true value means the user is
            // turning geofences off.
            if (prefs.isShowGeofencesEnabled()) {
                for (PolygonWithName polygon : polygonsWithDetails) {
                    polygon.getMarker().setVisible(false);
                    polygon.getPolygon().setVisible(false);
                }
                prefs.setShowGeofencesEnabled(false);
            } else {
                for (PolygonWithName polygon : polygonsWithDetails) {
                    polygon.getMarker().setVisible(true);
                    polygon.getPolygon().setVisible(true);
                }
                prefs.setShowGeofencesEnabled(true);
            }
        });

        tsShowMyLocation.setThumbColor(ContextCompat.getColor(this, R.color.primary));
        tsShowMyLocation.setChecked(prefs.isShowMyLocationEnabled());
        // true makes showMyLocation flip the preference before centring. The return from GPS
        // settings calls it with false instead.
        tsShowMyLocation.setOnClickListener(v -> showMyLocation(true));

        tsEnableAutoZoom.setThumbColor(ContextCompat.getColor(this, R.color.primary));
        tsEnableAutoZoom.setChecked(prefs.isAutoZoomEnabled());
        tsEnableAutoZoom.setOnClickListener(v -> prefs.setAutoZoomEnabled(
                !prefs.isAutoZoomEnabled()));

        tsEnableClustering.setThumbColor(ContextCompat.getColor(this, R.color.primary));
        tsEnableClustering.setChecked(prefs.isClusteringEnabled());
        tsEnableClustering.setOnClickListener(v -> {
            prefs.setClusteringEnabled(!prefs.isClusteringEnabled());
            // A full reload is forced because initMap clears the map and changes who owns the
            // markers. Markers from the old mode cannot be reused, so refresh downloads every
            // device again and redraws them all.
            mIsInitialDataLoaded = false;
            initMap(); // init map again
            refresh(); // redraw markers
        });
    }

    @DebugLog
    private void changeMapType(int mapType) {
        // Only acts when the chosen type differs from the current one. It sets the map type, tints
        // the chosen tile in the primary colour and greys the other three. A type outside the four
        // cases changes nothing.
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color.primary));

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color.grey2));
                }
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_SATELLITE) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color.primary));

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color.grey2));
                }
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_TERRAIN) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color.primary));

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color.grey2));
                }
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color.primary));

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this,
                            R.drawable.circle_white_with_grey_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color.grey2));
                }
                break;
        }
    }

    @DebugLog
    private void setupRightDrawer() {
        // The field is assigned at once, but the fragment is only added to the right drawer after
        // DELAY_RIGHT_DRAWER_MS.
        mRecentEventsFragment = new AllEventsFragment();
        Handler handler = new Handler();
        handler.postDelayed(() ->
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.right_drawer, mRecentEventsFragment,
                                AllEventsFragment.TAG)
                        .commit(),
                DELAY_RIGHT_DRAWER_MS);
    }

    @Override
    @DebugLog
    protected void onResume() {
        super.onResume();
        // MainApplication records that the map is in front. handleGetDevicesResponse builds
        // markers only while isMapActivityVisible is true.
        MainApplication.mapActivityResumed();
        // On the first resume the map is not ready yet, and onMapReady starts the timer instead.
        if (mMap != null)
            runTimer();
        // The flag set in onCreate when no key was stored makes every resume send the token.
        if (prefs.getIsFCMTokenRefreshed()) {
            sendFCMTokenToServer();
        }

        // A new badge receiver is registered on every resume and unregistered in onPause, so
        // exactly one is active while the activity is in front.
        setUpBadge();
        // A device added from the dashboard also needs the full list.
        if (MainApplication.isApiRegenerationNeeded() || MainApplication.isDevicesRefreshNeeded()) {
            MainApplication.setApiRegenerationNeeded(false);
            MainApplication.setDevicesRefreshNeeded(false);
            // With mIsInitialDataLoaded false, refresh fetches the full device list instead of the
            // changes since the last answer.
            mIsInitialDataLoaded = false; // force data reload
            refresh();
        }
    }

    @Override
    @DebugLog
    protected void onPause() {
        super.onPause();
        MainApplication.mapActivityPaused();
        // Pairs with the registration in setUpBadge, so no badge broadcast reaches a paused
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        // timer is still null if onMapReady has not run, and cancel then throws, which the catch
        // absorbs. Setting it to null lets onMapReady or the next onResume start a fresh timer.
        try {
            timer.cancel();
            timer.purge();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @DebugLog
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a device is added, the drawer list is redrawn with the data it already holds. New
        // devices arrive through the reload that onResume forces.
        if (requestCode == NEW_OBJECT) {
            objectsAdapter.notifyDataSetChanged();
        }
        switch (requestCode) {
            case REQUEST_ENABLE_GPS:
                Log.d(TAG, "onActivityResult: requestCode=REQUEST_ENABLE_GPS");
                // Both results re-run showMyLocation without flipping the preference, so the
                // providers are checked again after the user leaves the settings screen.
                if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
                    showMyLocation(false);
                break;
            case REQUEST_OPEN_MENU:
                // A dashboard activity can hand back an event as JSON, which is shown as if it had
                // been clicked in the events list. "-" means the activity had nothing to show.
                if (resultCode == RESULT_OK && data != null) {
                    String eventString = data.getStringExtra(EXTRA_EVENT);
                    if (!eventString.equals("-")) {
                        Event event = new Gson().fromJson(eventString, Event.class);
                        onEventClick(event);
                    } else {
                        Log.d(TAG, "onActivityResult: eventString.equals(Default.UNSET_STRING)");
                    }
                } else {
                    Log.d(TAG, "onActivityResult: resultCode != RESULT_OK || data == null");
                }
                break;
        }
    }


    @DebugLog
    private void setupLeftDrawer() {
        LinearLayout menuDrawer = findViewById(R.id.menu_drawer);
        menuDrawer.bringToFront();
        // Swiping cannot open the left drawer. openDrawerButton opens it from code, which the lock
        // does not block.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        adapter = new AwesomeAdapter<DashboardItem>(this) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Tiles reuse convertView and inflate only when there is none to reuse. Icon and
                // title are set again for every position, so a reused view never keeps another
                // tile's content.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.adapter_dashboard, parent,
                            false);
                }

                DashboardItem item = getItem(position);
                ImageView image = convertView.findViewById(R.id.image);
                TextView title = convertView.findViewById(R.id.title);
                if (item != null) {
                    image.setImageResource(item.resId);
                }
                title.setText(getString(item.titleResId));

                return convertView;
            }
        };

        // The tiles appear in the order added. An entry with a null activity class is the support
        // tile, which opens an email chooser instead of an activity.
        ArrayList<DashboardItem> array = new ArrayList<>();
        array.add(new DashboardItem(R.string.addObject, R.drawable.add_object_icon, AddDeviceActivity.class));
        array.add(new DashboardItem(R.string.events, R.drawable.icon_events, EventsActivity.class));
        array.add(new DashboardItem(R.string.history, R.drawable.icon_history, HistorySearch.class));
        array.add(new DashboardItem(R.string.tools, R.drawable.icon_tools, ToolsActivity.class));
        array.add(new DashboardItem(R.string.setup, R.drawable.icon_setup, SetupActivity.class));
        array.add(new DashboardItem(R.string.support, R.drawable.icon_support, null));
        array.add(new DashboardItem(R.string.myAccount, R.drawable.icon_myaccount, MyAccountActivity.class));
        adapter.setArray(array);
        gridview.setAdapter(adapter);

        setOnclickListeners();
    }

    @DebugLog
    private void closeNavDrawer() {
        drawerLayout.closeDrawer(Gravity.START, true);
    }

    @DebugLog
    private void setOnclickListeners() {
        // Toggles between an alphabetical copy of the groups and the server order. Sorting a copy
        // leaves mGetDevicesItems unchanged for the way back. Groups are collapsed first so
        // expanded positions do not carry over to other groups. Example: titles "beta", "Alpha",
        // "gamma" sort as "Alpha", "beta", "gamma", because case is ignored.
        sortByABCButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objectsAdapter != null) {
                    if (!objectsAdapter.getShouldSortByABC()) {
                        ArrayList<GetDevicesItem> sortedItems = new ArrayList<>(mGetDevicesItems);
                        Collections.sort(sortedItems,
                                (o1, o2) -> o1.title.compareToIgnoreCase(o2.title));
                        objectsAdapter.setShouldSortByABC(true);
                        objectsAdapter.setArray(sortedItems);
                        collapseExpandableList();
                        objectsAdapter.notifyDataSetChanged();
                        sortByABCButton.setImageResource(R.drawable.sort_clicked);
                    } else {
                        collapseExpandableList();
                        objectsAdapter.setShouldSortByABC(false);
                        objectsAdapter.setArray(mGetDevicesItems);
                        objectsAdapter.notifyDataSetChanged();
                        sortByABCButton.setImageResource(R.drawable.sort);
                    }
                }
            }
        });

        openDrawerButton.setOnClickListener(v -> {
            // The settings sheet is hidden first so it does not stay over the open drawer.
            if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN); // hide bottom sheet
            }

            drawerLayout.openDrawer(Gravity.START, true);
        });
        closeDrawerButton.setOnClickListener(v -> closeNavDrawer());
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            try {
                DashboardItem item = adapter.getItem(position);
                Class activityClass = item.activityClass;
                if (activityClass != null) {
                    // Started for a result so onActivityResult can receive an event picked in the
                    // opened screen and show it on the map.
                    startActivityForResult(new Intent(this, activityClass), REQUEST_OPEN_MENU);
                } else {
                /* Create the Intent */
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", getResources().getString(R.string.support_email), null));

                /* Fill it with Data */
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support");
                    // The mail goes to the address in the support_email string with the subject
                    // "Support". createChooser lets the user pick the mail app.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                /* Send it off to the Activity-Chooser */
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.sendEmail)));
                }
            } catch (Exception e) {
                Log.e(TAG, "setOnclickListeners: error=", e);
                Toast.makeText(MapActivity.this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
            }
        });
        logoutButton.setOnClickListener(v -> logout());
        logoutButtonEmptyList.setOnClickListener(v -> logout());
        mapNavigationButton.setOnClickListener(v -> {
            // Removing the fragment in fragment_container is what brings the map back.
            // lastFragment always refers to whatever that container holds.
            changeNavigationIcon(MapActivityHelper.NavigationItem.MAP);
            // remove last fragment
            if (lastFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
                lastFragment = null;
                showContent();
            }
        });
        objectDetailsNavigationButton.setOnClickListener(v -> showObjectDetailsNavigation());
        historyNavigationButton.setOnClickListener(v -> {
            changeNavigationIcon(MapActivityHelper.NavigationItem.HISTORY);
            Fragment fragment = new HistoryFragment();
            // add is used when the container is empty and replace otherwise, so the container
            // holds one tab fragment at a time.
            if (lastFragment == null)
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, fragment)
                        .commit();
            else
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit();
            lastFragment = fragment;
        });
        notificationsCloseClickzoneLayout.setOnClickListener(v -> {
            changeNavigationIcon(MapActivityHelper.NavigationItem.NOTIFICATIONS);
            Fragment fragment = new EventsFragment();
            Bundle args = new Bundle();
            // The events tab receives the id of the last clicked or selected object.
            args.putInt("eventId", mMarkerId);
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (lastFragment == null)
                transaction.add(R.id.fragment_container, fragment);
            else
                transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
            lastFragment = fragment;
        });
        closeClickZone.setOnClickListener(view -> {
            // Closing the details clears the selection and removes any open tab fragment.
            // CLOSED_SLIDING_NAVIGATION marks the camera as user-moved, so the next redraw does
            // not jump back to the old device.
            prefs.setSelectedDeviceID(-1);
            hideDeviceDetailsViews();
            handleMapControlButtonsState(CLOSED_SLIDING_NAVIGATION);
            if (lastFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
                lastFragment = null;
            }
            changeNavigationIcon(MapActivityHelper.NavigationItem.MAP);
        });
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN); // hide bottom sheet
                }
                // A drawer listener is added on every tap and removes itself once the drawer has
                // opened.
                drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        drawerLayout.removeDrawerListener(this);
                        // Events are downloaded only on the first opening of the drawer.
                        if (!mRecentEventsFragment.isDataDownloaded())
                            mRecentEventsFragment.getData(3);
                        // Opening the drawer counts as reading the notifications, so the stored
                        // count goes to 0 and showBadge hides the badge.
                        prefs.setKeyNotificationsCount(0);
                        showBadge();
                    }
                });
                drawerLayout.openDrawer(Gravity.END, true);
            }
        });

        ivShowMapSettings.setOnClickListener(view -> {
            // Each tap moves the sheet one step: expanded to collapsed, collapsed to hidden,
            // hidden to expanded. A tap while the sheet is dragging or settling does nothing.
            if (bsbShowSettings.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bsbShowSettings.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bsbShowSettings.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else if (bsbShowSettings.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                bsbShowSettings.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        ivHideMapSettings.setOnClickListener(view -> {
            if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN); // hide bottom sheet
            }
        });
    }

    @DebugLog
    private void showObjectDetailsNavigation() {
        changeNavigationIcon(MapActivityHelper.NavigationItem.OBJECT_DETAILS);
        Fragment fragment = new ObjectDetailsFragment();
        // As with the history tab, the fragment is added into an empty container or replaces the
        // one there, and lastFragment points at it afterwards.
        if (lastFragment == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        else
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        lastFragment = fragment;
    }

    @DebugLog
    private void logout() {
        // The key is cleared in both stores before the login screen opens. finish removes the map
        // from the back stack.
        DataSaver.getInstance(this).save("api_key", null);
        prefs.clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @DebugLog
    private void showMyLocation(boolean toggleButton) {
        // true when the switch was tapped, which flips the preference. false re-checks the current
        // setting after the GPS settings screen closes.
        if (toggleButton)
            prefs.setShowMyLocationEnabled(!prefs.isShowMyLocationEnabled());

        if (prefs.isShowMyLocationEnabled()) {
            // The map's location layer has to be on, which checkLocationPermission turns on once
            // fine location is granted. Otherwise the user only gets a toast.
            if (mMap != null && mMap.isMyLocationEnabled() && prefs.isShowMyLocationEnabled()) {

                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // With neither location permission granted, the permission is requested and
                    // the switch and preference are turned off, so the user has to tap again once
                    // access is given.
                    checkLocationPermission();
                    prefs.setShowMyLocationEnabled(false);
                    tsShowMyLocation.setChecked(false);
                } else {
                    Location location = getLastKnownLocation();
                    if (location != null) {
                        LatLng userLocation =
                                new LatLng(location.getLatitude(), location.getLongitude());
                        // The camera moves to the best last known fix at zoom 15. Nothing moves
                        // when no provider has a fix.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, MAP_CENTER_IN_DEFAULT_DISTANCE));
                    } else {
                        Log.d(TAG, "setOnclickListeners: my location == null");
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.location_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("MissingPermission")
    @DebugLog
    private Location getLastKnownLocation() {
        // Returns the most accurate last known fix among the enabled providers. A smaller
        // getAccuracy value is a tighter radius, so GPS at 20 m beats network at 100 m. Providers
        // without a fix are skipped, and the result is null when none has one. If GPS is not among
        // the enabled providers, the location switch is turned off and the GPS dialog is shown,
        // even when another provider returned a fix.
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location bestLocation = null;
        if (lm != null) {
            List<String> providers = lm.getProviders(true);
            boolean gpsProviderEnabled = false;
            for (String provider : providers) {
                Log.d(TAG, "getLastKnownLocation: provider=" + provider);
                Location l = lm.getLastKnownLocation(provider);
                Log.d(TAG, "getLastKnownLocation: location: " + l);
                if (provider.equals(LocationManager.GPS_PROVIDER))
                    gpsProviderEnabled = true;
                if (l == null) {
                    continue;
                }
                if (bestLocation == null
                        || l.getAccuracy() < bestLocation.getAccuracy()) {
                    Log.d(TAG, "getLastKnownLocation: best last known location=" + l);
                    bestLocation = l;
                }
            }
            if (!gpsProviderEnabled) {
                prefs.setShowMyLocationEnabled(false);
                tsShowMyLocation.setChecked(false);
                showGPSDisabledDialog();
            }
        }
        return bestLocation;
    }

    @DebugLog
    public void showGPSDisabledDialog() {
        // OK opens the system location settings with REQUEST_ENABLE_GPS, and onActivityResult runs
        // showMyLocation again on return. Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.gps_disabled_title);
        builder.setMessage(R.string.gps_disabled_description);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                REQUEST_ENABLE_GPS);
                    }
                }).setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    @DebugLog
    public void onMapReady(GoogleMap googleMap) {
        // mMap must be set before anything below runs: the timer's refresh, initMap and the marker
        // code all use it.
        mMap = googleMap;

        // Guards against starting a second Timer while one is already running.
        if (timer == null)
            runTimer();

        mMap.getUiSettings().setRotateGesturesEnabled(false);

        mMap.getUiSettings().setMapToolbarEnabled(true);

        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);

        // Later bringToFront calls end up on top, so the fragment container is drawn above the
        // navigation and click zones.
        slidingNavigation.bringToFront();
        closeSlidingNavLayout.bringToFront();
        notificationsCloseClickzoneLayout.bringToFront();
        fragmentContainer.bringToFront();

        // Both camera buttons start hidden. handleMapControlButtonsState shows them as the camera
        // moves or a device is selected.
        ivZoomOut.setVisibility(View.GONE);
        ivZoomOut.setOnClickListener(view -> zoomOut());
        ivCenterIn.setVisibility(View.GONE);
        ivCenterIn.setOnClickListener(view -> centerIn());

        // initMap must run before refresh so the cluster manager and marker listeners exist when
        // markers are added.
        initMap();

        refresh();

        // Geofences are fetched once per map, not on each refresh. Later batches only redraw the
        // stored result.
        Call<GetGeofencesResult> call = API.get(this).getGeofences((String) DataSaver.getInstance(this).load(
                "api_key"),
                LanguageHelper.getLanguage(this));
        call.enqueue(new Callback<GetGeofencesResult>() {
            @Override
            public void onResponse(Call<GetGeofencesResult> call,
                                   Response<GetGeofencesResult> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    GetGeofencesResult result = response.body();
                    if (result != null) {
                        geofencesResult = result;
                        // The coordinate strings must be parsed into coordinatesList before the
                        // polygons can be built from them.
                        decomposeGeofenceCoordinates();
                        putGeofenceNameMarkers(12);
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(MapActivity.this,
                                getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code()
                            + ", errorBody=" + response.errorBody());
                    Toast.makeText(MapActivity.this,
                            getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetGeofencesResult> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                Toast.makeText(MapActivity.this,
                        getString(R.string.check_network_connection),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Asked for last, after the map exists, because a granted permission turns on mMap's
        // location layer at once.
        checkLocationPermission();
    }

    @DebugLog
    private void initMap() {
        // clear removes every marker, polyline and polygon, geofences included. The stored
        // geofence and tail objects then refer to removed shapes until the next batch redraws
        // them.
        mMap.clear();
        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        if (prefs.isClusteringEnabled()) {
            // With clustering on, the map hands marker clicks, info window clicks and camera idle
            // events to the cluster manager. The manager reclusters on idle and passes item and
            // cluster events back to this activity. The grid algorithm groups items that fall in
            // the same screen cell.
            mClusterManager = new ClusterManager<>(this, mMap);
            mClusterManager.setAlgorithm(new GridBasedAlgorithm<MyClusterItem>());
            mClusterManager.setRenderer(new DeviceRenderer());
            // Point the map's listeners at the listeners implemented by the cluster
            // manager.
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            // Info windows for cluster items are built by getInfoWindow, through the marker
            // manager that the map uses as its adapter.
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(this);
            mMap.setOnMarkerClickListener(mClusterManager);
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        } else {
            // Without clustering, the activity takes the map callbacks itself. The idle listener
            // is removed because only the cluster manager used it.
            mMap.setInfoWindowAdapter(this);
            mMap.setOnInfoWindowClickListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnCameraIdleListener(null);
        }
    }

    @DebugLog
    private void zoomOut() {
        // The button state is set before the animation starts, and onCameraMove then hides the
        // zoom-out button once the zoom falls below 3.
        handleMapControlButtonsState(ZOOMED_OUT);
        mMap.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_OUT_DISTANCE));
    }

    @DebugLog
    private void handleMapControlButtonsState(int event) {
        switch (event) {
            case ZOOMED_OUT:
                mUserMovedCamera = false;
                mUserChangedZoomLevel = true;
                if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP)
                        && prefs.getSelectedDeviceID() != -1)
                    ivCenterIn.setVisibility(View.VISIBLE);
                ivZoomOut.setVisibility(View.GONE);
                break;
            case CENTERED_IN:
                mUserMovedCamera = false;
                mUserChangedZoomLevel = false;
                ivCenterIn.setVisibility(View.GONE);
                ivZoomOut.setVisibility(View.VISIBLE);
                break;
            case USER_MOVED_CAMERA:
                mUserMovedCamera = true;
                mUserChangedZoomLevel = true;
                if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP)
                        && prefs.getSelectedDeviceID() != -1)
                    ivCenterIn.setVisibility(View.VISIBLE);
                break;
            case DEVICE_SELECTED:
                mUserMovedCamera = false;
                mUserChangedZoomLevel = false;
                ivCenterIn.setVisibility(View.GONE);
                ivZoomOut.setVisibility(View.VISIBLE);
                break;
            case EVENT_SELECTED:
                mUserMovedCamera = true;
                mUserChangedZoomLevel = true;
                ivCenterIn.setVisibility(View.GONE);
                break;
            case EVENT_MARKER_CLICKED:
                mUserMovedCamera = true;
                ivCenterIn.setVisibility(View.GONE);
                break;
            case DEVICE_MARKER_CLICKED:
                mUserMovedCamera = false;
                // The zoom is compared exactly with 15. Any pinch away from it, such as 14.9,
                // shows the center-in button.
                if (mMap.getCameraPosition().zoom != MAP_CENTER_IN_DEFAULT_DISTANCE)
                    ivCenterIn.setVisibility(View.VISIBLE);
                else
                    ivCenterIn.setVisibility(View.GONE);
                break;
            case CLOSED_SLIDING_NAVIGATION:
                mUserMovedCamera = true;
                ivCenterIn.setVisibility(View.GONE);
                break;
            case CAMERA_MOVED:
                CameraPosition cameraPosition = mMap.getCameraPosition();
                // Runs on every camera frame. Example: after zoomOut reaches level 2 the button is
                // hidden, and it reappears when the user zooms back to 3 or more.
                if (cameraPosition.zoom >= MAP_ZOOM_DISTANCE_TO_SHOW_ZOOM_OUT) {
                    if (ivZoomOut.getVisibility() == View.GONE)
                        ivZoomOut.setVisibility(View.VISIBLE);
                } else {
                    if (ivZoomOut.getVisibility() == View.VISIBLE)
                        ivZoomOut.setVisibility(View.GONE);
                }
                break;
        }
    }

    @DebugLog
    private void centerIn() {
        // Uses the stored cluster item, which handlePreparedMarkers keeps at the device's latest
        // position. Nothing happens when the selected device has no marker.
        MyClusterItem clusterItem = mDeviceIdClusterItems.get(prefs.getSelectedDeviceID());
        if (clusterItem != null) {
            handleMapControlButtonsState(CENTERED_IN);
            showContent();
            // Both callbacks are empty, so nothing happens when the animation ends or is
            // interrupted.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(clusterItem.getPosition(),
                    MAP_CENTER_IN_DEFAULT_DISTANCE), MAP_ANIMATION_DURATION_MS,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }

                    });
        } else {
            Log.d(TAG, "centerIn: clusterItem == null");
        }
    }


    @DebugLog
    private void putGeofenceNameMarkers (int textSize) {
        if (geofencesResult != null && geofencesResult.items != null && geofencesResult.items.geofences != null) {
            // The polygons and names drawn before are taken off, so each geofence is drawn once.
            for (PolygonWithName polygon : polygonsWithDetails) {
                polygon.getPolygon().remove();
                polygon.getMarker().remove();
            }
            polygonsWithDetails.clear();
            for (Geofence geofence : geofencesResult.items.geofences) {
                if (geofence.active == 1) {
                    String strText = geofence.name;

                    Paint.FontMetrics fm = new Paint.FontMetrics();
                    Paint paintText = new Paint();

                    // a color with neither letters nor digits is meaningless, so grey is used instead
                    boolean atLeastOneLetter = geofence.polygon_color.matches(".*[a-zA-Z]+.*");
                    // Matches any colour string containing at least one digit. Example: "#ff0000"
                    // has letters and digits and is kept, while "#" has neither and is replaced by
                    // grey.
                    String regex = "(.)*(\\d)(.)*";
                    Pattern pattern = Pattern.compile(regex);
                    boolean containsNumber = pattern.matcher(geofence.polygon_color).matches();
                    String colorGeofencePolygon = geofence.polygon_color;
                    if (!atLeastOneLetter && !containsNumber)
                        colorGeofencePolygon = "#A9A9A9";

                    paintText.setColor(Color.parseColor(colorGeofencePolygon));
                    paintText.setTextAlign(Paint.Align.CENTER);
                    // SphericalUtil.computeArea returns square metres, so geofences larger than
                    // 10,000,000 m² get size 30 text and smaller ones get textSize.
                    if (Double.compare(SphericalUtil.computeArea(geofence.coordinatesList), 10000000) > 0)
                        paintText.setTextSize(30);
                    else
                        paintText.setTextSize(textSize);
                    paintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    paintText.getFontMetrics(fm);

                    Paint.FontMetrics fm1 = new Paint.FontMetrics();
                    paintText = new Paint();
                    // colorId stays -1 for an empty or bare "#" colour. The name is then drawn in
                    // Paint's default colour, and the polygon keeps PolygonOptions' default stroke
                    // and fill.
                    int colorId = -1;
                    if (geofence.polygon_color != null && !geofence.polygon_color.equals("") && !geofence.polygon_color.equals("#")) {
                        colorId = Color.parseColor(colorGeofencePolygon);
                        paintText.setColor(colorId);
                    }
                    paintText.setTextAlign(Paint.Align.CENTER);
                    if (Double.compare(SphericalUtil.computeArea(geofence.coordinatesList), 10000000) > 0)
                        paintText.setTextSize(30);
                    else
                        paintText.setTextSize(textSize);
                    paintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    paintText.getFontMetrics(fm1);

                    Rect rectText = new Rect();
                    // The bitmap is exactly the text bounds. The baseline is placed at height
                    // minus bounds.bottom so descenders fit. Example: top -9 and bottom 3 give a
                    // 12 px bitmap with the baseline at 9.
                    paintText.getTextBounds(strText, 0, strText.length(), rectText);

                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                    Bitmap bmpText = Bitmap.createBitmap(rectText.width(),rectText.height(), conf);

                    Canvas canvas = new Canvas(bmpText);
                    canvas.drawText(strText, canvas.getWidth() / 2, canvas.getHeight() - rectText.bottom, paintText);

                    // the geofence name is drawn as a marker at the polygon's centroid
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(centroid(geofence.coordinatesList))
                            .icon(BitmapDescriptorFactory.fromBitmap(bmpText))
                            .anchor(.5f, 1f);
                    Marker marker = mMap.addMarker(markerOptions);
                    PolygonOptions options = new PolygonOptions().addAll(geofence.coordinatesList);

                    // The fill is the stroke colour with "59" put in front as the alpha digits of
                    // Color.parseColor's #AARRGGBB form. Example: "#ff0000" becomes "#59ff0000", a
                    // see-through version of the border colour.
                    if (colorId != -1) {
                        options.strokeColor(Color.parseColor(colorGeofencePolygon))
                               .fillColor(Color.parseColor("#59"+colorGeofencePolygon.substring(1)));
                    }
                    polygonsWithDetails.add(new PolygonWithName(mMap.addPolygon(options), paintText,
                            markerOptions, marker, geofence));

                    // Applies the geofence preference to every drawn geofence after each addition,
                    // so the finished set always matches the switch.
                    if (!prefs.isShowGeofencesEnabled()) {
                        for (PolygonWithName polygon : polygonsWithDetails) {
                            polygon.getMarker().setVisible(false);
                            polygon.getPolygon().setVisible(false);
                        }
                    }
                    else{
                        for (PolygonWithName polygon : polygonsWithDetails) {
                            polygon.getMarker().setVisible(true);
                            polygon.getPolygon().setVisible(true);
                        }
                    }
                }
            }
        }
        else
            Log.d(TAG, "putGeofenceNameMarkers: geofencesResult == null");
    }
    
    @DebugLog
    private void decomposeGeofenceCoordinates (){
        if (geofencesResult != null && geofencesResult.items != null && geofencesResult.items.geofences != null) {
            for (int i = 0; i < geofencesResult.items.geofences.size(); i++) {
                if (geofencesResult.items.geofences.get(i).active == 1) {
                    String coordinatesJSON = geofencesResult.items.geofences.get(i).coordinates;
                    List<LatLng> coordinatesList = new ArrayList<>();
                    List<String> coordsListJSON = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(coordinatesJSON);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            coordsListJSON.add(jsonArray.getString(j));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("coordinates", coordinatesJSON);
                    for (String item : coordsListJSON) {
                        double lat = 0, lng = 0;
                        // Each pattern needs one character before the key, such as "{" or ",". The
                        // captured number may have a sign and an optional fractional part.
                        Pattern patternLat = Pattern.compile("(?:(?!\"lat\":).)\"lat\":([+-]?\\d*\\.?\\d+)");
                        Pattern patternLng = Pattern.compile("(?:(?!\"lng\":).)\"lng\":([+-]?\\d*\\.?\\d+)");
                        Matcher matcherLat = patternLat.matcher(item);
                        Matcher matcherLng = patternLng.matcher(item);
                        while (matcherLat.find()) {
                            lat = Double.parseDouble(matcherLat.group(1));
                        }
                        while (matcherLng.find()) {
                            lng = Double.parseDouble(matcherLng.group(1));
                        }
                        coordinatesList.add(new LatLng(lat, lng));
                        geofencesResult.items.geofences.get(i).coordinatesList = coordinatesList;
                    }
                }
            }
        }
    }

    @DebugLog
    private LatLng centroid(List<LatLng> points) {
        double[] centroid = { 0.0, 0.0 };

        for (int i = 0; i < points.size(); i++) {
            centroid[0] += points.get(i).latitude;
            centroid[1] += points.get(i).longitude;
        }

        int totalPoints = points.size();
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;

        return new LatLng(centroid[0], centroid[1]);
    }

    @DebugLog
    public void refresh() {
        // Stamped before any branch, so even a skipped refresh makes the timer wait a full
        // interval before the next one.
        lastRefreshTime = System.currentTimeMillis();
        if (((String) DataSaver.getInstance(this).load("api_key")).equals("")) {
            logout();
        } else if (mDataIsBeingUpdated) {
            mDataIsBeingUpdated = false;
            Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
        }
        else if (mIsInitialDataLoaded) {
            // The delta request sends the server time from the previous answer, and the answer
            // holds only the devices that changed since then.
            Call<GetDevicesLatestResponse> call =
                    API.get(this).getDevicesLatest((String) DataSaver.getInstance(this).load("api_key"),
                            LanguageHelper.getLanguage(this),
                            mGetDevicesLatestTime);
            call.enqueue(new Callback<GetDevicesLatestResponse>() {
                @Override
                public void onResponse(Call<GetDevicesLatestResponse> call,
                                       Response<GetDevicesLatestResponse> response) {
                    Log.d(TAG, "onResponse: ");
                    // A 401 (the key is no longer valid) logs out, so it is let through here.
                    if (response.isSuccessful() || response.code() == 401) {
                        if (response.code() == 401) {
                            logout();
                        } else if (mDataIsBeingUpdated) {
                            mDataIsBeingUpdated = false;
                            Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
                        } else {
                            GetDevicesLatestResponse result = response.body();
                            if (result != null) {
                                // The new server time is stored before the items are checked, so
                                // the next delta starts from this answer even when its items are
                                // missing.
                                mGetDevicesLatestTime = result.time;
                                Log.d(TAG, "onResponse: result.time=" + mGetDevicesLatestTime);
                                if (result.items != null) {
                                    // More devices in the answer than are known means devices were
                                    // added, which the patch path cannot place in groups. Example:
                                    // 5 known devices and 6 returned switch to a full getDevices
                                    // reload.
                                    if (mAllDevices.size() < result.items.size()) {
                                        // new devices available, update all
                                        mIsInitialDataLoaded = false; // force data update handling
                                        refresh();
                                    } else {
                                        handleGetDevicesResponse(mGetDevicesItems, result.items);
                                    }
                                } else {
                                    Log.e(TAG, "onResponse: result.items == null");
                                }
                            } else {
                                Log.e(TAG, "onResponse: result == null");
                            }
                        }
                    } else {
                        Log.e(TAG, "onResponse: statusCode=" + response.code()
                                + ", errorBody=" + response.errorBody());
                        Toast.makeText(MapActivity.this, getString(R.string.errorHappened),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetDevicesLatestResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                    Toast.makeText(MapActivity.this,
                            getString(R.string.check_network_connection),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Call<ArrayList<GetDevicesItem>> call = API.get(this).getDevices((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this));
            call.enqueue(new Callback<ArrayList<GetDevicesItem>>() {
                @Override
                public void onResponse(Call<ArrayList<GetDevicesItem>> call,
                                       Response<ArrayList<GetDevicesItem>> response) {
                    Log.d(TAG, "onResponse: ");
                    if (response.isSuccessful() || response.code() == 401) {
                        if (response.code() == 401) {
                            logout();
                        } else if (mDataIsBeingUpdated) {
                            mDataIsBeingUpdated = false;
                            Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
                        } else {
                            // A full answer passes null as changed devices, and
                            // handleGetDevicesResponse replaces mGetDevicesItems with the body.
                            handleGetDevicesResponse(response.body(), null);
                        }
                    } else {
                        Log.e(TAG, "onResponse: statusCode=" + response.code()
                                + ", errorBody=" + response.errorBody());
                        Toast.makeText(MapActivity.this, getString(R.string.errorHappened),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                    Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                    Toast.makeText(MapActivity.this,
                            getString(R.string.check_network_connection),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @DebugLog
    private void handleGetDevicesResponse(ArrayList<GetDevicesItem> result,
                                          ArrayList<Device> changedDevices) {
        if (result != null) {
            Log.d(TAG, "success: loaded devices array");
            if (mIsInitialDataLoaded) {
                if (changedDevices != null) {
                    changeMatchingDevices(changedDevices);
                } else {
                    Log.e(TAG, "handleGetDevicesResponse: changedDevices == null");
                }
            } else
                mGetDevicesItems = result;

            mAllDevices = new ArrayList<>();
            if (mGetDevicesItems != null) {
                for (GetDevicesItem item : mGetDevicesItems)
                    mAllDevices.addAll(item.items);
            }

            if (MainApplication.isMapActivityVisible()) {
                if (mAllDevices.size() > 0) {
                    prepareMarkers();
                } else {
                    updateLeftDrawer();
                    mIsInitialDataLoaded = true;
                }
            }
        } else {
            Log.e(TAG, "onResponse: result=null");
            Toast.makeText(this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        }
    }

    @DebugLog
    private void changeMatchingDevices(ArrayList<Device> changedDevices) {
        for (int i = 0; i < mGetDevicesItems.size(); i++) {
            GetDevicesItem itemOriginal = mGetDevicesItems.get(i);
            for (int j = 0; j < itemOriginal.items.size(); j++) {
                Device originalDevice = itemOriginal.items.get(j);
                ArrayList<Device> itemsToRemove = new ArrayList<>(); // save all items that were replaced to remove them after iteration
                for (int k = 0; k < changedDevices.size(); k++) {
                    Device changedDevice = changedDevices.get(k);
                    if (originalDevice.id == changedDevice.id
                            || (originalDevice.device_data != null
                            && changedDevice.device_data != null
                            && originalDevice.device_data.id == changedDevice.device_data.id)) {
                        Log.d(TAG, "changeMatchingDevices: updating mData");
                        mGetDevicesItems.get(i).items.set(j, changedDevice);

                        itemsToRemove.add(changedDevice); // save replaced items
                    }
                }
                changedDevices.removeAll(itemsToRemove);
            }
        }
    }

    @DebugLog
    private ArrayList<Device> changeMatchingDevices(ArrayList<Device> itemsOriginal,
                                                    ArrayList<Device> itemsResult) {
        ArrayList<Device> items = new ArrayList<>();
        if (itemsOriginal != null && itemsResult != null) {
            for (int i = 0; i < itemsOriginal.size(); i++) {

                for (int j = 0; j < itemsResult.size(); j++) {
                    if (itemsOriginal.get(i).id == itemsResult.get(j).id) {
                        items.remove(i);
                    }
                }
            }
        } else {
            Log.e(TAG, "changeMatchingDevices: itemsTemp == null || itemsOriginal == null || itemsResult == null");
        }
        return items;
    }

    @DebugLog
    private void prepareMarkers() {
        mHandledMostMarkers = false;
        ArrayList<MyClusterItem> markers = new ArrayList<>();
        ArrayList<Integer> deviceIds = new ArrayList<>();
        mMarkersPrepared = 0;
        mDeviceIdMarkerIds = new HashMap<>();
        mStartedTargets = new ArrayList<>();
        mStartedIconDownloadDeviceIds = new ArrayList<>();
        for (int i = 0; i < mAllDevices.size(); i++) {
            Device item = mAllDevices.get(i);
            // A device with latitude or longitude exactly 0 gets no marker. If it is last in the
            // list, it still finishes the batch through the else branch.
            if (item.lat != 0 && item.lng != 0) {
                Icon mapIcon = item.device_data.icon;
                String iconType = item.device_data.icon_type;
                String server_base = (String) DataSaver.getInstance(this)
                        .load("server_base");

                try {
                    if (iconType.equalsIgnoreCase("arrow")) {
                        // The colour comes from icon_colors by online state, or else from
                        // icon_color. The helper's -1 result falls back to red.
                        int colorCode = -1;
                        if (item.icon_colors != null) {
                            IconColorHelper.mapIconColorByActiveState(this, item.icon_colors);
                            colorCode = IconColorHelper.getColorCodeByOnlineStatus(this, item.online);
                        } else {
                            colorCode = IconColorHelper.getColorCode(this, item.icon_color);
                        }
                        if (colorCode == -1) {
                            colorCode = ContextCompat.getColor(this, R.color.red);
                        }
                        Bitmap bmp = getBitmapFromVectorDrawable(this, R.drawable.arrow,
                                colorCode);
                        if (bmp != null) {
                            // The arrow is stretched only vertically, by 1.3. Example: a 40x40
                            // bitmap becomes 40x52 before rotation by the device's course.
                            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(),
                                    (int) (bmp.getHeight() * 1.3), true);
                            bmp = rotateArrow(bmp, Float.parseFloat(item.course));
                            float course = Float.valueOf(item.device_data.course);
                            MyClusterItem clusterItem = new MyClusterItem();
                            clusterItem.setId(item.id);
                            // The arrow's position is moved 0.00005 degrees south, about 5.5 m,
                            // while downloaded icons are placed at the exact position.
                            clusterItem.setPosition(new LatLng(item.lat - 0.00005, item.lng));
                            clusterItem.setTitle(item.name);
                            clusterItem.setIcon(bmp);
                            clusterItem.setCourse(course);
                            // Inactive devices get hidden markers, and handlePreparedMarkers
                            // leaves them out of auto-zoom.
                            clusterItem.setShown(item.device_data.active == 1);
                            markers.add(clusterItem);
                            deviceIds.add(item.id);
                            mMarkersPrepared++;
                            if (i == mAllDevices.size() - 1) {
                                handlePreparedMarkers(markers, deviceIds);
                            }
                        } else {
                            Log.d(TAG, "onResponse: bmp == null");
                        }
                    } else {
                        // The position is passed as i + 1, so the last device's target sees
                        // position equal to the device count.
                        executeTarget(server_base, item, mapIcon, i + 1,
                                mAllDevices.size(), iconType, mAllDevices, deviceIds, markers);
                    }

                } catch (Exception e) {
                    // Any exception, such as a missing icon type or an unparsable course, drops
                    // only this device. If it was last, the batch is still finished.
                    Log.e(TAG, "prepareMarkers: error=", e);
                    if (i == mAllDevices.size() - 1) {
                        handlePreparedMarkers(markers, deviceIds);
                    }
                }
            } else {
                if (i == mAllDevices.size() - 1) {
                    handlePreparedMarkers(markers, deviceIds);
                }
            }
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Only user gestures mark the camera as moved. Camera animations started by code do not.
        if (reason == REASON_GESTURE) {
            handleMapControlButtonsState(USER_MOVED_CAMERA);
        }
    }

    @Override
    public void onCameraMove() {
        // Runs on every camera frame, keeping the zoom-out button in line with the current zoom.
        handleMapControlButtonsState(CAMERA_MOVED);
    }

    @Override
    @DebugLog
    public void onInfoWindowClick(Marker marker) {
        // Clicking an info window acts like clicking its marker.
        handleMarkerClick(marker);
    }

    @DebugLog
    private void handleMarkerClick(Marker marker) {
        if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN); // hide bottom sheet
        }

        MarkerData markerData = (MarkerData) marker.getTag();
        if (markerData != null) {
            mMarkerId = markerData.getObjectId();
        }
        if (markerData != null && markerData.getMarkerType() != -1 && markerData.getObjectId() != -1) {
            if (markerData.getMarkerType() == MARKER_TYPE_DEVICE) {
                mSelectedEventId = -1;
                // open device details
                prefs.setSelectedDeviceID(markerData.getObjectId());
                handleMapControlButtonsState(DEVICE_MARKER_CLICKED);
                showDeviceSensors();
                showDeviceDetailsViews();
            } else { // event
                mSelectedEventId = markerData.getObjectId();
                prefs.setSelectedDeviceID(-1);
                handleMapControlButtonsState(EVENT_MARKER_CLICKED);
                // flag event to show (was clicked)
                toggleEventToShowList(mSelectedEventId);
            }
        } else {
            Log.d(TAG, "handleMarkerClick: markerData == null || markerData.getMarkerType() == null || " +
                    "markerData.getObjectId() == null");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default click handling, centring on the marker and
        // opening its info window.
        handleMarkerClick(marker);
        return false;
    }

    @DebugLog
    private void executeTarget(String server_base, Device item, Icon mapIcon, int currentItem,
                               int allItemsCount, String iconType, ArrayList<Device> allDevices,
                               ArrayList<Integer> deviceIds, ArrayList<MyClusterItem> markers) {
        Log.d(TAG, "executeTarget: id=" + item.id);
        customTarget = new CustomTarget(item, mapIcon, currentItem,
                allItemsCount, iconType, allDevices, deviceIds, markers);
        mStartedTargets.add(customTarget);
        mStartedIconDownloadDeviceIds.add(item.id);
        Picasso.with(this).load(server_base + mapIcon.path).into(customTarget);
    }

    @DebugLog
    private void setUpMenu(ArrayList<GetDevicesItem> items) {
        footerLayout.setVisibility(View.VISIBLE);
        llLogoutButtonEmptyListContainer.setVisibility(View.GONE);

        if (objectsAdapter == null) {
            objectsAdapter = new ObjectsAdapter(this,
                    items,
                    this);
        } else {
            objectsAdapter.setArray(items);
            objectsAdapter.notifyDataSetChanged();
        }
        expandable_list.setAdapter(objectsAdapter);
        // The bulk list is the only back-stacked fragment: once it is closed the map shows again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                showContent();
        });
        expandable_list.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Groups with more than MAX_NUMBER_OF_DEVICES (150) devices open in a full-screen
            // fragment instead of expanding inline. Returning true tells the list the click was
            // handled.
            if (objectsAdapter.getChildrenCount(groupPosition) > ObjectsAdapter.MAX_NUMBER_OF_DEVICES) {
                ArrayList<Device> devices = objectsAdapter.getGroup(groupPosition).items;

                Bundle args = new Bundle();
                args.putParcelableArrayList("devicesArray", devices);
                BulkDevicesFragment bulkDevicesFragment = new BulkDevicesFragment();
                // Recording the bulk list as lastFragment lets showContent remove it when the map
                // is shown again.
                lastFragment = bulkDevicesFragment;
                bulkDevicesFragment.setArguments(args);

                drawerLayout.closeDrawer(Gravity.START, true);
                fullScreenFragmentContainer.setVisibility(View.VISIBLE);
                fullScreenFragmentContainer.bringToFront();


                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.full_screen_fragment_container, bulkDevicesFragment)
                        .addToBackStack(null)
                        .commit();

            } else {
                if (expandable_list.isGroupExpanded(groupPosition))
                    expandable_list.collapseGroup(groupPosition);
                else
                    expandable_list.expandGroup(groupPosition);
            }
            return true;
        });
        // Context.getDrawable(int) exists only from API 21, so older devices keep the default
        // divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            expandable_list.setChildDivider(getDrawable(R.drawable.child_separator));
        }
        mIsMenuSetUp = true;
    }

    @DebugLog
    private void updateMenuData(ArrayList<GetDevicesItem> items) {
        if (objectsAdapter != null) {
            objectsAdapter.setArray(items);
            objectsAdapter.notifyDataSetChanged();
        } else {
            Log.d(TAG, "updateMenuData: objectsAdapter == null");
        }
    }


    @DebugLog
    private void handlePreparedMarkers(ArrayList<MyClusterItem> markers, ArrayList<Integer> deviceIds) {
        mHandledMostMarkers = true;
        if (mMarkersPrepared != markers.size())
            Log.d(TAG, "handlePreparedMarkers: failed to download all markers!");

        if (mDataIsBeingUpdated) {
            mDataIsBeingUpdated = false;
            Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
        } else {
            addMarkers(markers);
            addEventMarkers();
            decomposeGeofenceCoordinates();
            putGeofenceNameMarkers(12);

            // Runs on every batch, so with auto-zoom on each refresh fits the camera to all
            // visible devices with 50 dp padding. If every marker is hidden,
            // LatLngBounds.Builder.build throws IllegalStateException, which the catch absorbs,
            // and the camera stays where it was.
            if (prefs.isAutoZoomEnabled()) {
                if (markers.size() > 1) {
                    try {
                        ArrayList<MyClusterItem> visibleMarkers = new ArrayList<>();
                        for (int i = 0; i < markers.size(); i++)
                            if (markers.get(i).isShown())
                                visibleMarkers.add(markers.get(i));

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (MyClusterItem item : visibleMarkers) {
                            builder.include(item.getPosition());
                        }

                        LatLngBounds bounds = builder.build();
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
                                Utils.dpToPx(this, 50));
                        mMap.animateCamera(cu);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (markers.size() > 0) {
                    // A single device is shown at zoom 15, hidden or not.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(),
                            MAP_CENTER_IN_DEFAULT_DISTANCE));
                }
            }
            Log.d(TAG, "onPostExecute: icons downloaded and added to mMap, total markers: "
                    + markers.size());
            for (int i = 0; i < markers.size(); i++) {
                MyClusterItem clusterItem = markers.get(i);

                // deviceIds and markers are appended together in every path, so the same index
                // refers to the same device.
                int deviceId = deviceIds.get(i);
                // Existing items are updated in place, so lookups by device id keep working with
                // the same object.
                if (mDeviceIdClusterItems.containsKey(deviceId)) {

                    mDeviceIdClusterItems.get(deviceId).setPosition(new LatLng(clusterItem.getPosition().latitude, clusterItem.getPosition().longitude));
                    mDeviceIdClusterItems.get(deviceId).setIcon(clusterItem.getIcon());
                } else {
                    // Its marker was placed by addMarkers above.
                    mDeviceIdClusterItems.put(deviceId, clusterItem);
                }

                PolylineOptions polylineOptions = new PolylineOptions();
                // A tail is visible only when tails are on and the device's marker is shown.
                polylineOptions.visible(prefs.isShowTailsEnabled() && clusterItem.isShown());
                // A new polyline is added for every device on every batch and replaces the map
                // entry, whose polyline is taken off the map first.
                if (mDeviceIdPolylines.containsKey(deviceId))
                    mDeviceIdPolylines.get(deviceId).remove();
                Polyline polyline = mMap.addPolyline(polylineOptions);
                mDeviceIdPolylines.put(deviceId, polyline);

                Device deviceToDisplay = null;
                // When the same id occurs twice, the last matching device is used.
                for (Device device : mAllDevices) {
                    if (device.id == deviceId) {
                        deviceToDisplay = device;
                    }
                }
                mMarkerIdDevices.put(clusterItem.getId(), deviceToDisplay);
                if (deviceToDisplay != null) {
                    List<LatLng> polylinePoints =
                            new ArrayList<>();
                    // Tail points arrive as text and are parsed with Double.valueOf. The line is 2
                    // dp wide.
                    for (TailItem item : deviceToDisplay.tail)
                        polylinePoints.add(new LatLng(Double.valueOf(item.lat),
                                Double.valueOf(item.lng)));
                    polyline.setPoints(polylinePoints);
                    polyline.setWidth(Utils.dpToPx(this, 2));
                    if (deviceToDisplay.device_data.tail_color != null && !deviceToDisplay.device_data.tail_color.isEmpty()) {
                        // A colour that checkColorCode rejects falls back to green, as does a
                        // missing or empty one.
                        if (checkColorCode(deviceToDisplay.device_data.tail_color)){
                            polyline.setColor(Color.parseColor(deviceToDisplay.device_data.tail_color));
                        }
                        else polyline.setColor(Color.GREEN);
                    } else {
                        Log.i(TAG, "EMPTY: " + deviceToDisplay.device_data.tail_color);
                        polyline.setColor(Color.GREEN);
                    }
                } else {
                    Log.d(TAG, "handlePreparedMarkers: deviceToDisplay == null");
                }
            }
            // cluster runs once after every item has been added, not once per item.
            if (prefs.isClusteringEnabled())
                mClusterManager.cluster();
            updateLeftDrawer();

            // From now on refresh asks only for changed devices.
            mIsInitialDataLoaded = true;

            Log.d(TAG, "handlePreparedMarkers: not finished targets count:" + mStartedTargets.size());
            for (CustomTarget target : mStartedTargets) {
                Log.d(TAG, "handlePreparedMarkers: device id=" + target.mItem.id);
            }
            Log.d(TAG, "handlePreparedMarkers: not finished to download icons size=" +
                    mStartedIconDownloadDeviceIds.size());
            for (Integer id : mStartedIconDownloadDeviceIds)
                Log.d(TAG, "handlePreparedMarkers: device id=" + id);

            navigateToChangedLocation();
        }
    }

    private boolean checkColorCode(String color) {
        // Accepts "#" with 3, 6 or 8 lowercase hex digits. "#a1b2c3" passes, while "#A1B2C3" and
        // "a1b2c3" fail.
        Pattern colorPattern = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})");
        Matcher m = colorPattern.matcher(color);
        return m.matches();
    }

    /**
     * Puts the event pins back after addMarkers cleared them, counting one batch off each. Pins
     * that reach zero are dropped for good. An id with no countdown is purged from the arrays but
     * reported as not deleted, so its pin is drawn this one last time.
     */
    private void addEventMarkers() {
        List<MyClusterItem> eventMarkers = new ArrayList<>();
        // The loop runs backwards and reads the item before handleTimesToShow may delete its
        // entry, since a deletion shifts the indices of the entries after it.
        for (int i = mEventIdClusterItems.size() - 1; i >= 0; i--) {
            int eventId = mEventIdClusterItems.keyAt(i);
            MyClusterItem item = mEventIdClusterItems.valueAt(i);
            boolean markerWasDeleted = handleTimesToShow(eventId);
            if (!markerWasDeleted) {
                eventMarkers.add(item);
            }
        }
        if (prefs.isClusteringEnabled())
            mClusterManager.addItems(eventMarkers);
        else {
            for (MyClusterItem item : eventMarkers) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(item.getPosition())
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(item.getIcon()))
                        .title(item.getTitle())
                        .visible(item.isShown()));
                MarkerData markerData = new MarkerData();
                // Tagged as the event's marker, as addEventMarker tags it.
                markerData.setMarkerType(MARKER_TYPE_EVENT);
                markerData.setObjectId(item.getEventId());
                marker.setTag(markerData);
            }
        }
    }


    @DebugLog
    private void updateLeftDrawer() {
        if (objectsAdapter != null) {
            objectsAdapter.setArray(mGetDevicesItems);
            objectsAdapter.notifyDataSetChanged();
        }
        if (!mIsMenuSetUp)
            setUpMenu(mGetDevicesItems);
        else
            updateMenuData(mGetDevicesItems);
    }

    @DebugLog
    private void addMarkers(ArrayList<MyClusterItem> markers) {
        if (prefs.isClusteringEnabled()) {
            mClusterManager.clearItems();
            mClusterManager.addItems(markers);
        } else {
            mMap.clear();
            for (MyClusterItem item : markers) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(item.getPosition())
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(item.getIcon()))
                        .title(item.getTitle())
                        .visible(item.isShown()));
                MarkerData markerData = new MarkerData();
                markerData.setMarkerType(MARKER_TYPE_DEVICE);
                markerData.setObjectId(item.getId());
                marker.setTag(markerData);
                mDeviceIdMarkerIds.put(item.getId(), marker.getId());
                mDeviceIdMarkers.put(item.getId(), marker);
            }
        }
    }

    @DebugLog
    private void addMarker(MyClusterItem item) {
        mDeviceIdClusterItems.put(item.getId(), item);
        if (prefs.isClusteringEnabled()) {
            mClusterManager.addItem(item);
            mClusterManager.cluster();
        } else {
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(item.getPosition())
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(item.getIcon()))
                    .title(item.getTitle())
                    .visible(item.isShown()));
            MarkerData markerData = new MarkerData();
            markerData.setMarkerType(MARKER_TYPE_DEVICE);
            markerData.setObjectId(item.getId());
            marker.setTag(markerData);
            mDeviceIdMarkerIds.put(item.getId(), marker.getId());
            mDeviceIdMarkers.put(item.getId(), marker);
        }
    }

    @DebugLog
    private void navigateToChangedLocation() {
        if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP)
                && prefs.getSelectedDeviceID() != -1
                && !mUserMovedCamera) {
            MyClusterItem clusterItem =
                    mDeviceIdClusterItems.get(prefs.getSelectedDeviceID());
            if (clusterItem != null) {
                showContent();

                if (!mUserChangedZoomLevel) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(clusterItem.getPosition(),
                            MAP_CENTER_IN_DEFAULT_DISTANCE), MAP_ANIMATION_DURATION_MS,
                            new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onCancel() {

                                }

                            });
                } else {
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(clusterItem.getPosition()),
                            MAP_ANIMATION_DURATION_MS, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onCancel() {

                                }

                            });
                }
            } else {
                Log.d(TAG, "navigateToChangedLocation: clusterItem == null");
            }

        } else {
            Log.d(TAG, "navigateToChangedLocation: no need to navigate");
        }
    }

    /**
     * Rotate an image
     */
    @DebugLog
    public static Bitmap rotateArrow(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Rotate an image
     */
    @DebugLog
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree, src.getWidth() / 2, src.getHeight() / 2);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    // IDeviceListener
    @Override
    @DebugLog
    public void onDeviceSelected(int id, boolean closeLastFragment) {
        // A device chosen while a tab fragment is open closes that fragment and goes back to the
        // map first.
        if (lastFragment != null) {
            changeNavigationIcon(MapActivityHelper.NavigationItem.MAP);
            // remove last fragment
            getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
            lastFragment = null;
            showContent();
        }

        mMarkerId = id;
        // The previous id is kept so reloadLastFragment can tell whether the tab shows a different
        // device now.
        Integer previousSelectedDeviceId = prefs.getSelectedDeviceID();
        prefs.setSelectedDeviceID(id);
        handleMapControlButtonsState(DEVICE_SELECTED);
        closeNavDrawer();

        if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP)) {
            // A device without a cluster item has no marker, for example because its icon failed.
            // It is looked up in mAllDevices; if found, the camera moves to its coordinates, and
            // if not, its details tab opens.
            MyClusterItem clusterItem = mDeviceIdClusterItems.get(id);
            if (clusterItem == null) {
                Float latitude = -1.0f;
                Float longitude = -1.0f;
                for (Device device : mAllDevices) {
                    if (device.id == id) {
                        latitude = device.lat;
                        longitude = device.lng;
                        break;
                    }
                }
                if (latitude != -1.0 && longitude != -1.0) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), MAP_CENTER_IN_DEFAULT_DISTANCE));
                    showDeviceSensors();
                } else
                    showObjectDetailsNavigation();
            } else {
                showContent();
                // A hidden, inactive device gets no camera move and no sensor strip.
                if (clusterItem.isShown()) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(clusterItem.getPosition(), MAP_CENTER_IN_DEFAULT_DISTANCE));
                    showDeviceSensors();
                }
            }
        } else {
            // On other tabs, the details tab opens when nothing is open; otherwise the open tab is
            // rebuilt for the new device.
            if (lastFragment == null) {
                showObjectDetailsNavigation();
            } else {
                reloadLastFragment(mNavigationItem, previousSelectedDeviceId, id);
            }
        }
        // After showDeviceSensors, so the strip shows when the new device has sensors.
        showDeviceDetailsViews();

    }

    @DebugLog
    private void showDeviceSensors() {
        if (mAllDevices != null && prefs.getSelectedDeviceID() != -1) {
            Device myDevice = findDeviceById(prefs.getSelectedDeviceID(),
                    mAllDevices);
            if (myDevice != null) {

                AwesomeAdapter<Sensor> adapter = new AwesomeAdapter<Sensor>(this) {
                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        View v = convertView;
                        if (v == null) {
                            LayoutInflater inflater = getLayoutInflater();
                            v = inflater.inflate(R.layout.item_object_details_fragment_sensors,
                                    parent, false);
                        }

                        return v;
                    }
                };

                if (myDevice.speed != -1) {
                    Sensor sensor = new Sensor(-1, "speed", getString(R.string.speed),
                            getString(R.string.value_speed_placeholder,
                                    String.valueOf(myDevice.speed)), null);
                    int sensorPosition = -1;
                    for (int i = 0; i < myDevice.sensors.size(); i++) {
                        Sensor sensorInner = myDevice.sensors.get(i);
                        if (sensorInner.type.equals("speed")) {
                            sensorPosition = i;
                            break;
                        }
                    }
                    if (sensorPosition != -1) {
                        myDevice.sensors.get(sensorPosition).value
                                = getString(R.string.value_speed_placeholder,
                                String.valueOf(myDevice.speed));
                    } else {
                        myDevice.sensors.add(sensor);
                    }
                } else {
                    Log.d(TAG, "onResponse: myDevice.speed == null");
                }

                mDeviceSensorsAdapter.addAll(myDevice.sensors);
                rvDeviceSensors.setAdapter(mDeviceSensorsAdapter);
            } else {
                Log.d(TAG, "onResponse: myDevice == null");
            }
        } else {
            Log.d(TAG, "showDeviceSensors: getSelectedDeviceID() == null || mAllDevices == null");
        }
    }

    @DebugLog
    private Device findDeviceById(int id, ArrayList<Device> list) {
        Device myDevice = null;
        for (Device device : list) {
            if (device.id == id) {
                myDevice = device;
                break;
            }
        }
        return myDevice;
    }

    @DebugLog
    private void reloadLastFragment(MapActivityHelper.NavigationItem navigationItem,
                                    Integer previousSelectedDeviceId, Integer currentSelectedDeviceId) {
        if (previousSelectedDeviceId != null && previousSelectedDeviceId != -1 &&
                currentSelectedDeviceId != null && !currentSelectedDeviceId.equals(previousSelectedDeviceId)) {
            Fragment fragment = null;
            switch (navigationItem) {
                case OBJECT_DETAILS:
                    fragment = new ObjectDetailsFragment();
                    if (lastFragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .commit();
                    }
                    break;
                case HISTORY:
                    fragment = new HistoryFragment();
                    if (lastFragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .commit();
                    }
                    break;
                case NOTIFICATIONS:
                    fragment = new EventsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("eventId", currentSelectedDeviceId);
                    fragment.setArguments(bundle);
                    break;
                default:
                    break;
            }
            if (lastFragment != null && fragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit();
            }
            lastFragment = fragment;
        } else {
            Log.d(TAG, "reloadLastFragment: previousSelectedDeviceId == null || previousSelectedDeviceId == " +
                    "Default.UNSET_INT || currentSelectedDeviceId  == null");
        }
    }


    @Override
    @DebugLog
    public void onDeviceChangeActive(int deviceId, boolean shouldShowMarker) {
        mDataIsBeingUpdated = true;
        if (deviceChangeActive(deviceId, shouldShowMarker)) {
            if (prefs.isClusteringEnabled())
                mClusterManager.cluster();
        } else {
            Log.d(TAG, "onDeviceChangeActive: deviceChangeActive(deviceId, shouldShowMarker) failed");
        }
        mDataIsBeingUpdated = false;
    }

    @Override
    @DebugLog
    public void onDeviceChangeActive(ArrayList<Integer> deviceIds, boolean shouldShowMarker) {
        boolean changedAnyMarkers = false;
        mDataIsBeingUpdated = true;
        for (Integer deviceId : deviceIds) {
            if (deviceChangeActive(deviceId, shouldShowMarker))
                changedAnyMarkers = true;
            else
                Log.d(TAG, "onDeviceChangeActive: onDeviceChangeActive(deviceId, shouldShowMarker) failed");
        }
        if (changedAnyMarkers)
            if (prefs.isClusteringEnabled())
                mClusterManager.cluster();
        mDataIsBeingUpdated = false;
    }

    @DebugLog
    private boolean deviceChangeActive(int deviceId, boolean shouldShowMarker) {
        boolean changedAnyMarkers = false;
        Marker marker = mDeviceIdMarkers.get(deviceId);
        if (marker != null) {
            Log.d(TAG, "deviceChangeActive: marker.isVisible()=" + marker.isVisible());
            if (!marker.isVisible()) {
                if (shouldShowMarker)
                    if (showMarker(deviceId, marker))
                        changedAnyMarkers = true;
                    else
                        Log.d(TAG, "onDeviceChangeActive: showMarker(deviceId) failed");
            } else {
                if (!shouldShowMarker)
                    if (hideMarker(deviceId, marker))
                        changedAnyMarkers = true;
                    else
                        Log.d(TAG, "onDeviceChangeActive: hideMarker(markerId) failed");
            }
        }
        return changedAnyMarkers;
    }

    @DebugLog
    private boolean showMarker(Integer deviceId, Marker marker) {
        boolean completed = false;
        if (deviceId != null && deviceId != -1 && marker != null) {
            // object hidden, show object marker
            if (prefs.isClusteringEnabled()) {
                MyClusterItem markerFound = mDeviceIdClusterItems.get(deviceId);
                if (markerFound != null) {
                    mClusterManager.addItem(markerFound);
                    mClusterManager.cluster();
                    completed = true;
                } else {
                    Log.d(TAG, "showMarker: markerFound == null");
                }
            } else {
                marker.setVisible(true);
                completed = true;
            }
        } else {
            Log.d(TAG, "showMarker: deviceId == null");
        }
        return completed;
    }

    @DebugLog
    private boolean hideMarker(int deviceId, Marker marker) {
        boolean completed = false;
        Log.d(TAG, "hideMarker: marker.getTitle()=" + marker.getTitle());
        if (deviceId != -1 && marker != null) {
            Marker markerFound = null;
            if (prefs.isClusteringEnabled()) {
                Collection<Marker> markerCollection =
                        mClusterManager.getMarkerCollection().getMarkers();
                ArrayList<Marker> markerList = new ArrayList<>(markerCollection);
                for (Marker markerInner : markerList) {
                    if (markerInner.getId().equals(marker.getId())) {
                        markerFound = markerInner;
                        break;
                    }
                }

                if (markerFound == null) {
                    Collection<Marker> clusterMarkerCollection =
                            mClusterManager.getClusterMarkerCollection().getMarkers();
                    ArrayList<Marker> clusterMarkerList = new ArrayList<>(clusterMarkerCollection);
                    for (Marker markerInner : clusterMarkerList) {
                        if (markerInner.getId().equals(marker.getId())) {
                            markerFound = markerInner;
                            break;
                        }
                    }
                }

                if (markerFound != null) {
                    markerFound.remove();
                    completed = true;
                } else {
                    Log.d(TAG, "hideMarker: markerFound == null");
                }
            } else {
                markerFound = marker;
                markerFound.setVisible(false);
                completed = true;
            }
        } else {
            Log.d(TAG, "hideMarker: marker == null");
        }
        return completed;
    }

    @DebugLog
    private Marker findMarker(Integer deviceId) {
        Marker marker = null;
        if (deviceId != null) {
            Marker markerFound = mDeviceIdMarkers.get(deviceId);
            if (markerFound != null) {
                marker = markerFound;
            }
        }
        return marker;
    }

    @DebugLog
    public void showContent() {
        fullScreenFragmentContainer.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        if (lastFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
            lastFragment = null;
        }
    }

    @DebugLog
    private void setUpBadge() {
        showBadge();

        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "notificationBadge" action is handled. Each onResume registers the
                // receiver that onPause unregisters.
                if (intent.getAction() != null &&
                        intent.getAction().equalsIgnoreCase(MyPreferenceManager.NOTIFICATION_BADGE)) {
                    // Only a visible events fragment reloads its list and redraws the badge.
                    if (mRecentEventsFragment.isVisible()) {
                        mRecentEventsFragment.getData(2);
                        showBadge();
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver,
                new IntentFilter(MyPreferenceManager.NOTIFICATION_BADGE));
    }

    @DebugLog
    private void showBadge() {
        int count = prefs.getKeyNotificationsCount();
        Log.d(TAG, "showBadge: count=" + count);
        if (count > 0) {
            BadgeDrawable drawable = new BadgeDrawable.Builder()
                    .type(BadgeDrawable.TYPE_NUMBER)
                    .number(count)
                    .build();
            SpannableString spannableString = new SpannableString(drawable.toSpannable());
            badge.setVisibility(View.VISIBLE);
            badge.setText(spannableString);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    @DebugLog
    public View getInfoWindow(Marker marker) {
        View view = null;
        int windowType = getInfoWindowType();
        switch (windowType) {
            case MARKER_TYPE_DEVICE:
                if (prefs.getSelectedDeviceID() != -1) {
                    Device device = mMarkerIdDevices.get(prefs.getSelectedDeviceID());
                    if (device != null) {
                        view = getLayoutInflater().inflate(R.layout.layout_map_infowindow, null);
                        view.bringToFront();
                        TextView device_name = view.findViewById(R.id.device_name);
                        device_name.setText(device.name);
                        TextView speed = view.findViewById(R.id.speed);
                        speed.setText(device.speed + " " + device.distance_unit_hour);
                        TextView time = view.findViewById(R.id.time);
                        time.setText(device.time);
                    } else {
                        Log.d(TAG, "getInfoWindow: device == null");
                    }
                } else {
                    Log.d(TAG, "getInfoWindow: prefs.getSelectedDeviceID() == null");
                }
                break;
            case MARKER_TYPE_EVENT:
                Event event = mEventIdEvents.get(mSelectedEventId);
                if (event != null) {
                    view = getLayoutInflater().inflate(R.layout.layout_event_info_window, null);
                    TextView tvDeviceName = view.findViewById(R.id.textView_device_name);

                    LinearLayout llAddressContainer =
                            view.findViewById(R.id.linearLayout_address_container);
                    TextView tvAddress = view.findViewById(R.id.textView_address_value);

                    LinearLayout llLatitudeContainer =
                            view.findViewById(R.id.linearLayout_latitude_container);
                    TextView tvLatitude = view.findViewById(R.id.textView_latitude_value);

                    LinearLayout llLongitudeContainer =
                            view.findViewById(R.id.linearLayout_longitude_container);
                    TextView tvLongitude =
                            view.findViewById(R.id.textView_longitude_value);

                    LinearLayout llAltitudeContainer =
                            view.findViewById(R.id.linearLayout_altitude_container);
                    TextView tvAltitude = view.findViewById(R.id.textView_altitude_value);

                    LinearLayout llSpeedContainer =
                            view.findViewById(R.id.linearLayout_speed_container);
                    TextView tvSpeed = view.findViewById(R.id.textView_speed_value);

                    LinearLayout llTimeContainer =
                            view.findViewById(R.id.linearLayout_time_container);
                    TextView tvTime = view.findViewById(R.id.textView_time_value);

                    if (event.device_name != null)
                        tvDeviceName.setText(event.device_name);
                    if (event.address != null)
                        tvAddress.setText(event.address);
                    else
                        llAddressContainer.setVisibility(View.GONE);
                    if (event.latitude != null)
                        tvLatitude.setText(getString(R.string.value_degree_placeholder,
                                String.valueOf(event.latitude)));
                    else
                        llLatitudeContainer.setVisibility(View.GONE);
                    if (event.longitude != null)
                        tvLongitude.setText(getString(R.string.value_degree_placeholder,
                                String.valueOf(event.longitude)));
                    else
                        llLongitudeContainer.setVisibility(View.GONE);
                    if (event.altitude != null)
                        tvAltitude.setText(getString(R.string.value_altitude_placeholder,
                                String.valueOf(event.altitude)));
                    else
                        llAltitudeContainer.setVisibility(View.GONE);
                    if (event.speed != null)
                        tvSpeed.setText(getString(R.string.value_speed_placeholder,
                                String.valueOf(event.speed)));
                    else
                        llSpeedContainer.setVisibility(View.GONE);
                    if (event.time != null)
                        tvTime.setText(String.valueOf(event.time));
                    else
                        llTimeContainer.setVisibility(View.GONE);

                    view.bringToFront();
                } else {
                    Log.d(TAG, "getInfoWindow: event == null");
                    Toast.makeText(this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
                }
                mSelectedEventId = -1;
                break;
        }
        return view;
    }

    @DebugLog
    private int getInfoWindowType() {
        int windowType = MARKER_TYPE_DEVICE;
        if (mSelectedEventId != -1)
            windowType = MARKER_TYPE_EVENT;
        return windowType;
    }

    @Override
    @DebugLog
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    @DebugLog
    public boolean onClusterClick(Cluster<MyClusterItem> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();

        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    @DebugLog
    public void onClusterInfoWindowClick(Cluster<MyClusterItem> cluster) {

    }

    @Override
    @DebugLog
    public boolean onClusterItemClick(MyClusterItem myClusterItem) {
        if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN); // hide bottom sheet
        }

        if (myClusterItem.getEventId() != -1) {
            // event marker clicked
            mSelectedEventId = myClusterItem.getEventId();
            prefs.setSelectedDeviceID(-1);
            handleMapControlButtonsState(EVENT_MARKER_CLICKED);
            // flag event to show (was clicked)
            toggleEventToShowList(mSelectedEventId);
        } else {
            // device marker clicked
            mSelectedEventId = -1;
            prefs.setSelectedDeviceID(myClusterItem.getId());
            handleMapControlButtonsState(DEVICE_MARKER_CLICKED);
            showDeviceSensors();
            showDeviceDetailsViews();
        }
        return false;
    }

    @DebugLog
    private boolean addToEventsToShowList(int eventId, MyClusterItem myClusterItem, Event event) {
        boolean found = mEventIdTimesToShow.get(eventId) != 0;
        if (found) {
            mEventIdTimesToShow.put(eventId, MAP_REFRESH_TIMES_TO_SHOW);
        } else {
            mEventIdTimesToShow.append(eventId, MAP_REFRESH_TIMES_TO_SHOW);
            mEventIdClusterItems.append(eventId, myClusterItem);
            mEventIdEvents.append(eventId, event);
        }
        // true if the event was not in the list yet
        return !found;
    }

    @DebugLog
    private void toggleEventToShowList(int eventId) {
        boolean found = mEventIdTimesToShow.get(eventId) != 0;
        if (found) {
            mEventIdTimesToShow.put(eventId, MAP_REFRESH_TIMES_TO_SHOW);
        } else {
            Log.d(TAG, "toggleEventToShowList: event not found!");
        }
    }

    @DebugLog
    private boolean handleTimesToShow(int eventId) {
        boolean found = mEventIdTimesToShow.get(eventId) != 0;
        boolean isDeleted = false;
        if (found) {
            int timesToShow = mEventIdTimesToShow.get(eventId);
            timesToShow--;
            if (timesToShow == 0) {
                // remove from lists to not to show anymore
                mEventIdTimesToShow.delete(eventId);
                mEventIdClusterItems.delete(eventId);
                mEventIdEvents.delete(eventId);
                isDeleted = true;
            } else {
                mEventIdTimesToShow.put(eventId, timesToShow);
            }
        } else {
            mEventIdTimesToShow.delete(eventId);
            mEventIdClusterItems.delete(eventId);
            mEventIdEvents.delete(eventId);
        }
        return isDeleted;
    }

    @Override
    @DebugLog
    public void onClusterItemInfoWindowClick(MyClusterItem
                                                     myClusterItem) {

    }


    /**
     * One download for one device's icon. The device id and marker lists are the batch's own
     * ArrayList objects, so a finished icon is appended straight into the batch. mPosition is
     * 1-based, so mPosition equal to mAllItemsCount marks the list's last device, which finishes
     * the batch.
     */
    final class CustomTarget implements Target {
        private final Device mItem;
        private final Icon mIcon;
        private final int mPosition;
        private final int mAllItemsCount;
        private String mIconType;
        private final ArrayList<Device> mAllDevices;
        private final ArrayList<Integer> mDeviceIds;
        private final ArrayList<MyClusterItem> mMarkers;

        CustomTarget(Device item, Icon icon, int currentItem, int allItemsCount, String iconType,
                     ArrayList<Device> allDevices, ArrayList<Integer> deviceIds,
                     ArrayList<MyClusterItem> markers) {
            mIcon = icon;
            mItem = item;
            mPosition = currentItem;
            mAllItemsCount = allItemsCount;
            mIconType = iconType;
            mAllDevices = allDevices;
            mDeviceIds = deviceIds;
            mMarkers = markers;
        }

        @DebugLog
        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            Log.d(TAG, "logAllData, mPosition=: " + mPosition
                    + ", " + "\nmAllItemsCount=" + mAllItemsCount
                    + ", " + "\nid=" + mItem.id);
            // The icon is scaled to fit the icon's width and height in dp with its aspect ratio
            // kept. Example: a 100x50 source with a 40x40 px limit gets ratio min(0.4, 0.8) = 0.4
            // and becomes 40x20.
            int srcWidth = bmp.getWidth();
            int srcHeight = bmp.getHeight();
            int maxWidth = Utils.dpToPx(MapActivity.this, mIcon.width);
            int maxHeight = Utils.dpToPx(MapActivity.this, mIcon.height);
            float ratio = Math.min(maxWidth / (float) srcWidth, maxHeight / (float) srcHeight);
            int dstWidth = (int) (srcWidth * ratio);
            int dstHeight = (int) (srcHeight * ratio);

            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
            // Course defaults to 0 when the device data has none. Icons of type "icon" are not
            // rotated; other types turn around their centre.
            float course = 0;
            if (mItem.device_data != null && mItem.device_data.course != null)
                course = Float.valueOf(mItem.device_data.course);
            if (!mIconType.equalsIgnoreCase("icon"))
                bitmap = rotateImage(bitmap, course);

            MyClusterItem clusterItem = new MyClusterItem();
            clusterItem.setId(mItem.id);
            clusterItem.setPosition(new LatLng(mItem.lat, mItem.lng));
            clusterItem.setTitle(mItem.name);
            clusterItem.setIcon(bitmap);
            clusterItem.setCourse(course);
            clusterItem.setShown(mItem.device_data.active == 1);

            mMarkers.add(clusterItem);
            mDeviceIds.add(mItem.id);
            int position = -1;
            // Removes the device from the pending-download list, so what is left there is still
            // downloading when the batch is logged.
            for (int i = 0; i < mStartedIconDownloadDeviceIds.size(); i++)
                if (mStartedIconDownloadDeviceIds.get(i) == mItem.id) {
                    position = i;
                    break;
                }
            if (position != -1)
                mStartedIconDownloadDeviceIds.remove(position);
            mMarkersPrepared++;
            Log.d(TAG, "logAllData, mPosition=: " + mPosition
                    + ", " + "mAllItemsCount=" + mAllItemsCount);
            // The last device finishes the batch. An earlier device whose icon arrives after the
            // batch was handled adds its own marker. Otherwise the item waits in mMarkers for the
            // batch.
            if (mPosition == mAllItemsCount) {
                handlePreparedMarkers(mMarkers, mDeviceIds);
            } else {
                if (mHandledMostMarkers) {
                    addMarker(clusterItem);
                }
            }
        }

        @DebugLog
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.d(TAG, "logAllData, mPosition=: " + mPosition
                    + ", " + "\nmAllItemsCount=" + mAllItemsCount
                    + ", " + "\nid=" + mItem.id);
            // A failed download drops only its device. If the device was last, the batch is still
            // finished with the markers gathered so far.
            if (mPosition == mAllItemsCount)
                handlePreparedMarkers(mMarkers, mDeviceIds);
        }

        @DebugLog
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d(TAG, "logAllData, mPosition=: " + mPosition
                    + ", " + "\nmAllItemsCount=" + mAllItemsCount
                    + ", " + "\nid=" + mItem.id);
        }
    }

    @DebugLog
    private void runTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MapActivity.this.runOnUiThread(() -> {
                    float secondsLeft = 10
                            - (Math.round(System.currentTimeMillis() - lastRefreshTime) / 1000f);

                    if (secondsLeft < 0 && System.currentTimeMillis() - lastRefreshTime >= MAP_REFRESH_INTERVAL_MS) {
                        refresh();
                    }
                });
            }
        }, 0, MAP_REFRESH_INTERVAL_MS);
    }

    @DebugLog
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_permission_explanation))
                        .setPositiveButton(getString(android.R.string.ok),
                                (dialogInterface, i) -> ActivityCompat.requestPermissions(
                                        MapActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION))
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    @DebugLog
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission
                            .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mMap.setMyLocationEnabled(true);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.location_disabled),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @DebugLog
    private void collapseExpandableList() {
        int count = objectsAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            expandable_list.collapseGroup(i);
    }

    @Override
    @DebugLog
    public void onEventClick(Event event) {
        // Selecting an event clears the device selection, closes the events drawer and hides the
        // device details before the pin is shown.
        prefs.setSelectedDeviceID(-1);
        handleMapControlButtonsState(EVENT_SELECTED);
        drawerLayout.closeDrawer(Gravity.END, true);
        hideDeviceDetailsViews();
        // The notifications tab is closed too, so the event's pin is seen.
        showContent();
        // An event without coordinates has no place on the map.
        if (event != null && event.latitude != null && event.longitude != null) {
            // The address is only fetched for events with no address. When it arrives it is
            // stored on the event, which later info windows read.
            if (event.address == null) {
                // The marker and camera move do not wait for the address. An info window opened
                // before the answer arrives has no address row.
                Call<ResponseBody> call = API.get(this).getGeoAddress(
                        String.valueOf(event.latitude),
                        String.valueOf(event.longitude));
                call.enqueue(new Callback<ResponseBody>() {
                    @DebugLog
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            String result = null;
                            try {
                                if (response.body() != null)
                                    result = response.body().string();
                                else
                                    Log.e(TAG, "onResponse: response.body() == null");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (result != null && event != null) {
                                event.address = result;
                            } else {
                                Log.e(TAG, "onResponse: result=null");
                            }
                        } else {
                            Log.e(TAG, "onResponse: statusCode=" + response.code()
                                    + ", errorBody=" + response.errorBody());
                            Toast.makeText(MapActivity.this,
                                    getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @DebugLog
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e(TAG, "onFailure: ");
                        Toast.makeText(MapActivity.this, getString(
                                R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Log.d(TAG, "onEventClick: event.address == null");
            }
            addEventMarker(event);
            // The coordinates go through float, keeping about seven significant digits, before the
            // camera moves to zoom 15.
            LatLng latLng = new LatLng(event.latitude.floatValue(), event.longitude.floatValue());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                    MAP_CENTER_IN_DEFAULT_DISTANCE));
        } else {
            Toast.makeText(this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
        }
    }

    @DebugLog
    private void addEventMarker(Event event) {
        Log.d(TAG, "onEventClick: mSelectedEventId=" + mSelectedEventId);
        mSelectedEventId = event.id;
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin_icon);

        MyClusterItem clusterItem = new MyClusterItem();
        clusterItem.setPosition(new LatLng(event.latitude.floatValue(), event.longitude.floatValue()));
        clusterItem.setTitle(event.name);
        clusterItem.setIcon(iconBitmap);
        clusterItem.setEventId(event.id);

        boolean isNewItem = addToEventsToShowList(mSelectedEventId, clusterItem, event);

        if (isNewItem) {
            if (prefs.isClusteringEnabled()) {
                mClusterManager.addItem(clusterItem);
                mClusterManager.cluster();
            } else {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(clusterItem.getPosition())
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(clusterItem.getIcon()))
                        .title(clusterItem.getTitle())
                        .visible(clusterItem.isShown()));
                MarkerData markerData = new MarkerData();
                markerData.setMarkerType(MARKER_TYPE_EVENT);
                markerData.setObjectId(mSelectedEventId);
                marker.setTag(markerData);
                mEventIdClusterItems.put(mSelectedEventId, clusterItem);
            }
        }
    }

    /**
     * Draws single items with their own bitmap and title. Clusters get the cluster_high background
     * above 5 items and cluster_low otherwise, with the item count as text, so 6 items show "6" on
     * the high background. shouldRenderAsCluster makes any group of two or more a cluster. The
     * rendered marker ids are kept in mDeviceIdMarkerIds.
     */
    private class DeviceRenderer extends DefaultClusterRenderer<MyClusterItem> {

        private final IconGenerator mClusterIconGenerator =
                new IconGenerator(getApplicationContext());
        private final ImageView mClusterImageView;

        @DebugLog
        DeviceRenderer() {
            // Needs mMap and mClusterManager already set, which initMap does before creating the
            // renderer.
            super(getApplicationContext(), mMap, mClusterManager);

            View clusterImageView = getLayoutInflater().inflate(R.layout.cluster_image, null);

            mClusterIconGenerator.setContentView(clusterImageView);
            // Without a background, IconGenerator draws only the inflated cluster layout with the
            // count on it.
            mClusterIconGenerator.setBackground(null);

            mClusterImageView = clusterImageView.findViewById(R.id.image);
        }

        // Draw a single item with its own icon and title.
        @Override
        protected void onBeforeClusterItemRendered(MyClusterItem clusterItem,
                                                   MarkerOptions markerOptions) {
            markerOptions
                    .icon(BitmapDescriptorFactory.fromBitmap(clusterItem.getIcon()))
                    .title(clusterItem.getTitle());
        }

        // Draw a cluster with a background depending on its size and the item count as text.
        @Override
        protected void onBeforeClusterRendered(Cluster<MyClusterItem> cluster,
                                               MarkerOptions markerOptions) {
            if (cluster.getItems().size() > 5)
                mClusterImageView.setImageDrawable(ContextCompat.getDrawable(MapActivity.this,
                        R.drawable.cluster_high));
            else
                mClusterImageView.setImageDrawable(ContextCompat.getDrawable(MapActivity.this,
                        R.drawable.cluster_low));

            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        @Override
        protected void onClusterRendered(Cluster<MyClusterItem> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
            for (MyClusterItem item : cluster.getItems()) {
                // Every device inside the cluster is recorded under the cluster's marker id.
                mDeviceIdMarkerIds.put(item.getId(), marker.getId());
            }
        }

        @Override
        protected void onClusterItemRendered(MyClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            mDeviceIdMarkerIds.put(clusterItem.getId(), marker.getId());
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            return cluster.getSize() > 1;
        }
    }


}
