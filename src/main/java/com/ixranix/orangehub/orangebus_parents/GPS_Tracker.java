/*
 * Wraps a Context to answer whether location is available, and shows a two-button dialog when it
 * is not. The Settings button opens the system location-source settings and Cancel only dismisses.
 * No state is kept beyond the context, so one instance can be reused for repeated checks.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Tells whether a location provider is on, and offers the system location settings when not.
 */
public class GPS_Tracker {
    private final Context mContext;

    public GPS_Tracker(Context context) {
        this.mContext = context;
    }

    public boolean canGetLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Either provider suffices, so location counts as off only when both GPS and network are
        // disabled, as the tracking test sets up.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location is off")
                .setMessage("Turn on location in the settings to track the bus.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started from the stored context, so the user
                        // returns to the caller afterwards.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
