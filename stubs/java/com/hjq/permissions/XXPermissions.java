/*
 * Stand-in for XXPermissions 12.x/13.x (not served by any registry): only the members this app calls.
 * request() only checks, it never asks the system: it checks each permission with
 * ContextCompat.checkSelfPermission ("android.permission.NOTIFICATION_SERVICE" is checked with
 * NotificationManagerCompat.areNotificationsEnabled()). All granted: onGranted(all, true).
 * Otherwise onDenied(denied, false), then onGranted(granted, false) if some were granted.
 * Callbacks run synchronously on the calling thread.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            permission(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(permission) ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        callback.onDenied(denied, false);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
    }

    /** Opens this app's page in the system settings, where the user can grant the permissions. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private boolean isGranted(String permission) {
        if (NOTIFICATION_SERVICE.equals(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
