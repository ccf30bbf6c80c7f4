/*
 * Abstract base for the map screen. It inflates activity_map, binds its views with ButterKnife,
 * and gives subclasses helpers to show or hide the device-detail panels, to highlight one of four
 * sliding navigation buttons, to upload the stored FCM token and to render a tinted vector
 * drawable into a Bitmap. The bound view fields are null until onCreate here has run
 * ButterKnife.bind. Subclasses decide through shouldShownDeviceSensors whether the sensor list may
 * appear.
 */
package com.aldevio.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.R;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.RefreshFCMTokenResult;
import com.aldevio.android.base.BaseActivity;

import hugo.weaving.DebugLog;

import retrofit2.Call;
import retrofit2.Response;

public abstract class MapActivityHelper extends BaseActivity {

    private static final String TAG = MapActivityHelper.class.getSimpleName();


    // UI elements
    @BindView(R.id.recyclerView_device_senors)
    protected RecyclerView rvDeviceSensors;
    @BindView(R.id.close_sliding_icon_layout)
    FrameLayout closeSlidingNavLayout;
    @BindView(R.id.control_layout)
    LinearLayout controlLayout;
    @BindView(R.id.map_navigation_button)
    ImageView mapNavigationButton;
    @BindView(R.id.object_details_navigation_button)
    ImageView objectDetailsNavigationButton;
    @BindView(R.id.history_navigation_button)
    ImageView historyNavigationButton;
    @BindView(R.id.notifications_navigation_button)
    ImageView notificationsNavigationButton;
    @BindView(R.id.events_close_clickzones_layout)
    RelativeLayout eventsCloseClickzoneLayout;
    @BindView(R.id.sliding_navigation)
    RelativeLayout slidingNavigation;

    /**
     * Records which navigation item is highlighted; changeNavigationIcon updates it, and it starts
     * at MAP.
     */
    protected NavigationItem mNavigationItem = NavigationItem.MAP;

    /**
     * Read from the application singleton when the activity is constructed, so
     * MainApplication.onCreate must already have run.
     */
    protected MyPreferenceManager prefs = MainApplication.get().getPrefManager();


    public enum NavigationItem {
        MAP,
        OBJECT_DETAILS,
        HISTORY,
        NOTIFICATIONS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Binding must follow setContentView, because it looks up the view ids in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    protected void hideDeviceDetailsViews() {
        // Hides all four detail views at once, including the sensor list whatever its contents.
        rvDeviceSensors.setVisibility(View.GONE);
        slidingNavigation.setVisibility(View.GONE);
        closeSlidingNavLayout.setVisibility(View.GONE);
        eventsCloseClickzoneLayout.setVisibility(View.GONE);
    }

    @DebugLog
    protected void showDeviceDetailsViews() {
        // The sensor list is shown only if it has at least one item and the subclass allows it;
        // otherwise it keeps its current visibility. An adapter must already be set, since
        // getAdapter() is dereferenced directly.
        if (rvDeviceSensors.getAdapter().getItemCount() > 0 && shouldShownDeviceSensors()) {
            rvDeviceSensors.setVisibility(View.VISIBLE);
        }
        slidingNavigation.setVisibility(View.VISIBLE);
        closeSlidingNavLayout.setVisibility(View.VISIBLE);
        eventsCloseClickzoneLayout.setVisibility(View.VISIBLE);
    }

    @DebugLog
    protected void changeNavigationIcon(NavigationItem navigationItem) {
        // Exactly one button gets its active icon and the other three get inactive ones, so
        // repeated calls leave no stale highlight.
        mNavigationItem = navigationItem;

        switch (navigationItem) {
            case OBJECT_DETAILS:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_icon);
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_active_icon);
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_icon);
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_icon);
                break;
            case HISTORY:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_icon);
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_icon);
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_active_icon);
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_icon);
                break;
            case NOTIFICATIONS:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_icon);
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_icon);
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_icon);
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_active_icon);
                break;
            // MAP reaches this branch and highlights the map button.
            default:
                mapNavigationButton.setImageResource(R.drawable.sliding_out_map_active_icon);
                objectDetailsNavigationButton.setImageResource(R.drawable.sliding_out_object_details_icon);
                historyNavigationButton.setImageResource(R.drawable.sliding_out_history_icon);
                notificationsNavigationButton.setImageResource(R.drawable.sliding_out_notifications_icon);
                break;
        }
    }

    /**
     * Consulted by showDeviceDetailsViews each time the panels are shown.
     */
    protected abstract boolean shouldShownDeviceSensors();

    protected void sendFCMTokenToServer() {
        String api_key = prefs.getAPIKey();

        // As in the service, a token is only sent with a key; without one it stays pending.
        if (api_key == null) {
            return;
        }
        // Sends the token that FirebaseInstanceIDService.onTokenRefresh saved in preferences.
        Call<RefreshFCMTokenResult> call = API.get(getBaseContext()).refreshFCMToken(api_key, LanguageHelper.getLanguage(this), prefs.getFCMToken());
        call.enqueue(new retrofit2.Callback<RefreshFCMTokenResult>() {
            @Override
            public void onResponse(Call<RefreshFCMTokenResult> call, Response<RefreshFCMTokenResult> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    RefreshFCMTokenResult result = response.body();
                    if (result != null) {
                        Log.d(TAG, "Refresh token success:" + result);
                        // The flag is cleared only on a successful response with a body; an HTTP
                        // error or empty body leaves it as it was.
                        prefs.setIsFCMTokenRefreshed(false);
                    } else {
                        // Unlike the service, errors here are only logged; a toast appears only on
                        // network failure.
                        Log.d(TAG, "onResponse: result=null");
                    }
                } else {
                    Log.e(TAG, "Refresh token fail: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                }

            }

            @Override
            public void onFailure(Call<RefreshFCMTokenResult> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(MapActivityHelper.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //returns a bitmap from vector image resource
    public static Bitmap getBitmapFromVectorDrawable(final Context context, @DrawableRes int drawableId, int colorCode) {
        // Returns null when the resource cannot be loaded as a drawable.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = null;
        if (drawable != null) {
            // wrap followed by mutate gives this drawable its own state, so the tint does not
            // spread to other drawables from the same resource.
            drawable = DrawableCompat.wrap(drawable);
            drawable.mutate();

            // colorCode is an ARGB int, for example from IconColorHelper.getColorCode, where -1
            // tints opaque white.
            DrawableCompat.setTint(drawable, colorCode);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The bitmap takes the drawable's intrinsic size in pixels, so a 24dp vector at
            // density 2 gives 48x48. A drawable reporting -1 for width or height makes
            // createBitmap throw.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
