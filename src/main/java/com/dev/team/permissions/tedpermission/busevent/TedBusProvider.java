package com.dev.team.permissions.tedpermission.busevent;

import com.squareup.otto.Bus;

/**
 * The one bus that carries TedPermissionActivity's result to the waiting TedInstance. Main thread
 * only (otto's default ThreadEnforcer.MAIN).
 */
public class TedBusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
