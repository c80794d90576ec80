// Stand-in for Firebase's instance id (com.google.firebase:firebase-iid): its servers can't be had here.
// Only the members the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
