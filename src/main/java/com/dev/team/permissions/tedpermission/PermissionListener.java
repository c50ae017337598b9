/*
 * Receives the outcome of a permission request: granted, or the denied permissions.
 */
package com.dev.team.permissions.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
