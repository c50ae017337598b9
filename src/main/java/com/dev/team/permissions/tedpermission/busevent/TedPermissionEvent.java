/*
 * Carries a permission outcome from TedPermissionActivity over the bus as a fixed pair: a granted
 * flag and the list of denied permissions.
 */
package com.dev.team.permissions.tedpermission.busevent;

import java.util.ArrayList;

/**
 * Result of one permission request; deniedPermissions is null when everything was granted.
 */
public class TedPermissionEvent {
    private final boolean permission;
    private final ArrayList<String> deniedPermissions;

    public TedPermissionEvent(boolean permission, ArrayList<String> deniedPermissions) {
        this.permission = permission;
        this.deniedPermissions = deniedPermissions;
    }

    public boolean hasPermission() {
        return permission;
    }

    /**
     * Returns the list the activity built, not a copy, so every reader shares it.
     */
    public ArrayList<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}
