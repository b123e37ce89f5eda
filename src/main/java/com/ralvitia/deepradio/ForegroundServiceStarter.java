/*
 * Asks the given activity to start the service described by serviceIntent as a foreground service,
 * returning the ComponentName result.
 */
package com.ralvitia.deepradio;

import android.content.ComponentName;
import android.content.Intent;

public final class ForegroundServiceStarter {

    public static ComponentName startForegroundService(MainActivity activity, Intent serviceIntent) {
        return activity.startForegroundService(serviceIntent);
    }
}
