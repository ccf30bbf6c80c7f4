// Stand-in for Google Maps (play-services-maps), which is not served for the support library: keeps state, draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
