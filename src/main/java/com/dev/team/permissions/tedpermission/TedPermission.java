package com.dev.team.permissions.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dev.team.permissions.tedpermission.busevent.TedBusProvider;

/**
 * Builder for one permission request. check() answers at once when everything is already granted,
 * otherwise TedPermissionActivity asks and TedInstance relays its result to the listener.
 */
public class TedPermission {
    private final TedInstance instance;

    public TedPermission(Context context) {
        instance = new TedInstance(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        instance.listener = listener;
        return this;
    }

    public TedPermission setDeniedTitle(int resId) {
        instance.denyTitle = instance.context.getText(resId);
        return this;
    }

    public TedPermission setDeniedCloseButtonText(int resId) {
        instance.deniedCloseButtonText = instance.context.getString(resId);
        return this;
    }

    public TedPermission setDeniedMessage(String denyMessage) {
        instance.denyMessage = denyMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        instance.permissions = permissions;
        return this;
    }

    public void check() {
        if (instance.listener == null || instance.permissions == null) {
            throw new IllegalStateException("TedPermission needs a listener and permissions");
        }
        for (String permission : instance.permissions) {
            if (ContextCompat.checkSelfPermission(instance.context, permission) != PackageManager.PERMISSION_GRANTED) {
                instance.checkPermissions();
                return;
            }
        }
        // All granted: no activity, so no event; TedInstance registered itself and must leave the bus
        TedBusProvider.getInstance().unregister(instance);
        instance.listener.onPermissionGranted();
    }
}
