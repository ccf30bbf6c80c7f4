/*
 * Wires MapActivity's view fields to the views of its inflated layout and clears them again when
 * the binding is released. The superclass constructor runs first and binds the fields MapActivity
 * inherits from its helper class. Each later line here looks up one view by resource ID in the
 * given root and stores it in the matching activity field. unbind reverses this: it drops the
 * target, nulls every field set here and then passes control to the superclass. One instance binds
 * one activity and can be unbound only once.
 */
package com.aldevio.android;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.aldevio.android.custom.NonScrollExpandableListView;
import com.aldevio.android.custom.TintableSwitch;
import com.aldevio.android.utils.MapActivityHelper_ViewBinding;
import com.aldevio.android.utils.MyGridView;

/**
 * Extends the helper's binding so that one object, and one unbind call, covers both the fields
 * declared in MapActivity and the ones it inherits.
 */
public class MapActivity_ViewBinding extends MapActivityHelper_ViewBinding {
  /**
   * The activity whose fields are filled in. It is non-null from construction until unbind, and
   * unbind treats a null here as proof that the bindings were already cleared.
   */
  private MapActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. If it is not, the required lookups below find nothing and throw.
   */
  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Works with any root view that contains every ID below. It must run on the UI thread because it
   * reads the view hierarchy.
   */
  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    // Runs first so the inherited fields are bound before this class fills its own; the superclass
    // receives the same target and root.
    super(target, source);

    this.target = target;

    // Each findRequiredViewAsType call searches the root for the ID and casts the result to the
    // given class. A missing view or a view of another type throws IllegalStateException, and the
    // quoted field description is what appears in that message.
    target.ivDashboardLogo = Utils.findRequiredViewAsType(source, R.id.imageView_dashboard_logo, "field 'ivDashboardLogo'", ImageView.class);
    target.openDrawerButton = Utils.findRequiredViewAsType(source, R.id.open_drawer_button, "field 'openDrawerButton'", ImageView.class);
    target.menuDrawer = Utils.findRequiredViewAsType(source, R.id.menu_drawer, "field 'menuDrawer'", LinearLayout.class);
    // findRequiredView takes no class, so these fields receive a plain View and fail only when the
    // ID is absent.
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
    target.ivZoomOut = Utils.findRequiredViewAsType(source, R.id.imageView_zoom_out, "field 'ivZoomOut'", ImageView.class);
    target.ivCenterIn = Utils.findRequiredViewAsType(source, R.id.imageView_center_in, "field 'ivCenterIn'", ImageView.class);
    // Bound as the custom NonScrollExpandableListView, so the layout element with this ID must be
    // that class or a subclass, not a plain ExpandableListView.
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", NonScrollExpandableListView.class);
    target.updatetimer = Utils.findRequiredViewAsType(source, R.id.updatetimer, "field 'updatetimer'", TextView.class);
    target.closeDrawerButton = Utils.findRequiredViewAsType(source, R.id.close_drawer_button, "field 'closeDrawerButton'", ImageView.class);
    // The ID here is sliding_navigation, and the view behind it must be a RelativeLayout.
    target.slidingNavigation = Utils.findRequiredViewAsType(source, R.id.sliding_navigation, "field 'slidingNavigation'", RelativeLayout.class);
    target.closeSlidingNavLayout = Utils.findRequiredViewAsType(source, R.id.close_sliding_icon_layout, "field 'closeSlidingNavLayout'", FrameLayout.class);
    // The events_close_clickzones_layout ID feeds the notificationsCloseClickzoneLayout field, so
    // the field name and the ID do not match.
    target.notificationsCloseClickzoneLayout = Utils.findRequiredViewAsType(source, R.id.events_close_clickzones_layout, "field 'notificationsCloseClickzoneLayout'", RelativeLayout.class);
    target.closeClickZone = Utils.findRequiredView(source, R.id.close_clickzone, "field 'closeClickZone'");
    target.mapNavigationButton = Utils.findRequiredViewAsType(source, R.id.map_navigation_button, "field 'mapNavigationButton'", ImageView.class);
    target.objectDetailsNavigationButton = Utils.findRequiredViewAsType(source, R.id.object_details_navigation_button, "field 'objectDetailsNavigationButton'", ImageView.class);
    target.historyNavigationButton = Utils.findRequiredViewAsType(source, R.id.history_navigation_button, "field 'historyNavigationButton'", ImageView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.fullScreenFragmentContainer = Utils.findRequiredViewAsType(source, R.id.full_screen_fragment_container, "field 'fullScreenFragmentContainer'", FrameLayout.class);
    target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'controlLayout'", LinearLayout.class);
    target.sortByABCButton = Utils.findRequiredViewAsType(source, R.id.sort_button, "field 'sortByABCButton'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", TextView.class);
    // The field called frameLayout is bound to the right_drawer ID, so this is another place where
    // the field name and the layout ID differ.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.right_drawer, "field 'frameLayout'", FrameLayout.class);
    target.logoutButtonEmptyList = Utils.findRequiredViewAsType(source, R.id.logout_button_empty_list, "field 'logoutButtonEmptyList'", TextView.class);
    target.llLogoutButtonEmptyListContainer = Utils.findRequiredViewAsType(source, R.id.logout_button_empty_list_container, "field 'llLogoutButtonEmptyListContainer'", RelativeLayout.class);
    target.logoutButton = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'logoutButton'", TextView.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
    // The grid is looked up under gridview1 and must be the custom MyGridView type.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview1, "field 'gridview'", MyGridView.class);
    target.ivShowMapSettings = Utils.findRequiredViewAsType(source, R.id.imageView_show_map_settings, "field 'ivShowMapSettings'", ImageView.class);
    target.ivHideMapSettings = Utils.findRequiredViewAsType(source, R.id.imageView_hide_map_settings, "field 'ivHideMapSettings'", ImageView.class);
    // Each of the four map types (normal, hybrid, satellite, terrain) binds three views in the
    // same order: its RelativeLayout container, its ImageView icon and its TextView label.
    target.rlMapTypeNormalContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_normal_container, "field 'rlMapTypeNormalContainer'", RelativeLayout.class);
    target.ivMapTypeNormal = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_normal, "field 'ivMapTypeNormal'", ImageView.class);
    target.tvMapTypeNormal = Utils.findRequiredViewAsType(source, R.id.textView_map_type_normal, "field 'tvMapTypeNormal'", TextView.class);
    target.rlMapTypeHybridContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_hybrid_container, "field 'rlMapTypeHybridContainer'", RelativeLayout.class);
    target.ivMapTypeHybrid = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_hybrid, "field 'ivMapTypeHybrid'", ImageView.class);
    target.tvMapTypeHybrid = Utils.findRequiredViewAsType(source, R.id.textView_map_type_hybrid, "field 'tvMapTypeHybrid'", TextView.class);
    target.rlMapTypeSatelliteContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_satellite_container, "field 'rlMapTypeSatelliteContainer'", RelativeLayout.class);
    target.ivMapTypeSatellite = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_satellite, "field 'ivMapTypeSatellite'", ImageView.class);
    target.tvMapTypeSatellite = Utils.findRequiredViewAsType(source, R.id.textView_map_type_satellite, "field 'tvMapTypeSatellite'", TextView.class);
    target.rlMapTypeTerrainContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_terrain_container, "field 'rlMapTypeTerrainContainer'", RelativeLayout.class);
    target.ivMapTypeTerrain = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_terrain, "field 'ivMapTypeTerrain'", ImageView.class);
    target.tvMapTypeTerrain = Utils.findRequiredViewAsType(source, R.id.textView_map_type_terrain, "field 'tvMapTypeTerrain'", TextView.class);
    // All six settings toggles must be TintableSwitch instances in the layout. A plain Switch
    // under any of these IDs fails the cast check.
    target.tsShowSensors = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_device_sensors, "field 'tsShowSensors'", TintableSwitch.class);
    target.tsShowTails = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_tails, "field 'tsShowTails'", TintableSwitch.class);
    target.tsShowGeofences = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_geofences, "field 'tsShowGeofences'", TintableSwitch.class);
    target.tsShowMyLocation = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_my_location, "field 'tsShowMyLocation'", TintableSwitch.class);
    target.tsEnableAutoZoom = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_enable_auto_zoom, "field 'tsEnableAutoZoom'", TintableSwitch.class);
    target.tsEnableClustering = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_enable_clustering, "field 'tsEnableClustering'", TintableSwitch.class);
  }

  /**
   * Releases the view references so the activity stops holding its views once they are discarded.
   * A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    // Copied into a local so the field can be cleared at once while the activity stays reachable
    // for the nulling below.
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields is what makes a repeat call hit the exception on the line
    // above.
    this.target = null;

    // Nulls the same fields in the same order the constructor set them. A field added to the
    // constructor also needs a line here, or it keeps its view reference after unbind.
    target.ivDashboardLogo = null;
    target.openDrawerButton = null;
    target.menuDrawer = null;
    target.content_layout = null;
    target.nodata_layout = null;
    target.ivZoomOut = null;
    target.ivCenterIn = null;
    target.expandable_list = null;
    target.updatetimer = null;
    target.closeDrawerButton = null;
    target.slidingNavigation = null;
    target.closeSlidingNavLayout = null;
    target.notificationsCloseClickzoneLayout = null;
    target.closeClickZone = null;
    target.mapNavigationButton = null;
    target.objectDetailsNavigationButton = null;
    target.historyNavigationButton = null;
    target.fragmentContainer = null;
    target.fullScreenFragmentContainer = null;
    target.notifications = null;
    target.drawerLayout = null;
    target.controlLayout = null;
    target.sortByABCButton = null;
    target.badge = null;
    target.frameLayout = null;
    target.logoutButtonEmptyList = null;
    target.llLogoutButtonEmptyListContainer = null;
    target.logoutButton = null;
    target.footerLayout = null;
    target.gridview = null;
    target.ivShowMapSettings = null;
    target.ivHideMapSettings = null;
    target.rlMapTypeNormalContainer = null;
    target.ivMapTypeNormal = null;
    target.tvMapTypeNormal = null;
    target.rlMapTypeHybridContainer = null;
    target.ivMapTypeHybrid = null;
    target.tvMapTypeHybrid = null;
    target.rlMapTypeSatelliteContainer = null;
    target.ivMapTypeSatellite = null;
    target.tvMapTypeSatellite = null;
    target.rlMapTypeTerrainContainer = null;
    target.ivMapTypeTerrain = null;
    target.tvMapTypeTerrain = null;
    target.tsShowSensors = null;
    target.tsShowTails = null;
    target.tsShowGeofences = null;
    target.tsShowMyLocation = null;
    target.tsEnableAutoZoom = null;
    target.tsEnableClustering = null;

    // Passes control to the superclass's unbind, the counterpart of the super(target, source) call
    // in the constructor, and it runs only after this class's own fields are nulled.
    super.unbind();
  }
}
