// Stand-in for Firebase instance id (firebase-iid), a push service's client that can't be had here: one token made and kept on this device.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
