/*
 * A bound service with no behavior: onBind returns null, so binding yields no interface.
 */
package com.dormenix.paytimenepal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class MyFirebaseInstanceIDService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
