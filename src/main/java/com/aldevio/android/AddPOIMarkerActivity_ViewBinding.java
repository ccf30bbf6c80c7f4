/*
 * Looks up the activity's views by resource id and assigns them to its fields, then clears them
 * when unbind is called; unbinding a second time throws.
 */
package com.aldevio.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.osmdroid.views.MapView;

public class AddPOIMarkerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private AddPOIMarkerActivity target;

    @UiThread
    public AddPOIMarkerActivity_ViewBinding(AddPOIMarkerActivity target) {
        // Passes the window's decor view as the root, so each lookup searches the activity's whole
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddPOIMarkerActivity_ViewBinding(AddPOIMarkerActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent under source; the quoted field name goes
        // into that error message.
        target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
        target.addMarker = Utils.findRequiredView(source, R.id.addMarker, "field 'addMarker'");
        // The AsType variant also casts the found view to the given class and fails if the view
        // has another type.
        target.icons_list = Utils.findRequiredViewAsType(source, R.id.icons_list, "field 'icons_list'", GridView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
        target.setLocation = Utils.findRequiredView(source, R.id.setLocation, "field 'setLocation'");
        target.setData = Utils.findRequiredView(source, R.id.setData, "field 'setData'");
        target.dataLayout = Utils.findRequiredView(source, R.id.dataLayout, "field 'dataLayout'");
        target.mapLayout = Utils.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
        target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
        target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
        target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
        target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AddPOIMarkerActivity target = this.target;
        // A second call fails here instead of nulling fields that may already be in use again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this binding no longer holds the activity once unbind returns.
        this.target = null;

        // Nulling each field drops the activity's references to views from this layout.
        target.back = null;
        target.addMarker = null;
        target.icons_list = null;
        target.name = null;
        target.description = null;
        target.setLocation = null;
        target.setData = null;
        target.dataLayout = null;
        target.mapLayout = null;
        target.map = null;
        target.zoom_in = null;
        target.zoom_out = null;
        target.loading_layout = null;
    }
}
