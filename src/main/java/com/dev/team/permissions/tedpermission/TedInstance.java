/*
 * Holds the settings for one permission request and passes them to TedPermissionActivity as intent
 * extras, then waits on the Otto event bus for the result. The constructor registers the instance
 * on the bus. The first TedPermissionEvent it receives goes to the listener, and then the instance
 * unregisters itself.
 */
package com.dev.team.permissions.tedpermission;

import android.content.Context;
import android.content.Intent;

import com.dev.team.permissions.tedpermission.busevent.TedBusProvider;
import com.dev.team.permissions.tedpermission.busevent.TedPermissionEvent;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;
import com.squareup.otto.Subscribe;

public class TedInstance {
    public String[] permissions;
    public CharSequence rationaleTitle;
    public CharSequence rationaleMessage;
    public CharSequence denyTitle;
    public CharSequence denyMessage;
    public PermissionListener listener;

    /**
     * Sent as the setting_button extra; on by default.
     */
    public boolean hasSettingBtn = true;
    public String deniedCloseButtonText;
    public String rationaleConfirmText;
    public String settingButtonText;

    Context context;

    /**
     * Close and confirm texts get resource defaults here; titles, messages and the setting button
     * text stay null unless set.
     */
    public TedInstance(Context context) {
        this.context = context;
        TedBusProvider.getInstance().register(this);
        deniedCloseButtonText = context.getString(R.string.tedpermission_close);
        rationaleConfirmText = context.getString(R.string.tedpermission_confirm);
    }

    public void checkPermissions() {
        LogUtil.d("");
        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("rationale_title", rationaleTitle);
        intent.putExtra("rationale_message", rationaleMessage);
        intent.putExtra("deny_title", denyTitle);
        intent.putExtra("deny_message", denyMessage);
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("setting_button", hasSettingBtn);
        intent.putExtra("denied_dialog_close_text", deniedCloseButtonText);
        intent.putExtra("rationale_confirm_text", rationaleConfirmText);
        intent.putExtra("setting_button_text", settingButtonText);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Subscribe
    public void onPermissionResult(TedPermissionEvent event) {
        LogUtil.d("");
        if (event.hasPermission()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(event.getDeniedPermissions());
        }
        TedBusProvider.getInstance().unregister(this);
    }

}
