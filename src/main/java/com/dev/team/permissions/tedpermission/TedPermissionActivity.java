/*
 * Turns a permission request passed in intent extras into one yes-or-no event. onCreate reads the
 * extras and asks only for what is still missing. The system's answer, or a return from the
 * settings screen, decides the outcome. postResult then sends it on the shared bus and closes the
 * activity. getDeniedPermissions reads the permissions field on every path, so onCreate must set
 * it before any check runs.
 */
package com.dev.team.permissions.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dev.team.permissions.tedpermission.busevent.TedBusProvider;
import com.dev.team.permissions.tedpermission.busevent.TedPermissionEvent;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

import java.util.ArrayList;

/**
 * Invisible activity started by TedInstance.checkPermissions(): requests the missing permissions,
 * offers the app settings on denial, then posts one TedPermissionEvent and finishes.
 */
public class TedPermissionActivity extends Activity {
    /**
     * Request codes that tell the runtime prompt apart from the settings screen; onActivityResult
     * acts only on REQ_CODE_REQUEST_SETTING and passes any other code to the superclass.
     */
    private static final int REQ_CODE_PERMISSION_REQUEST = 10;
    private static final int REQ_CODE_REQUEST_SETTING = 20;

    private String[] permissions;
    private CharSequence denyTitle;
    private CharSequence denyMessage;
    private String packageName;
    private boolean hasSettingButton;
    private String deniedCloseButtonText;
    private String settingButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so opening plays no transition animation; postResult does
        // the same when closing.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra("permissions");
        denyTitle = intent.getCharSequenceExtra("deny_title");
        denyMessage = intent.getCharSequenceExtra("deny_message");
        packageName = intent.getStringExtra("package_name");
        // When the extra is absent, the deny dialog offers the settings button.
        hasSettingButton = intent.getBooleanExtra("setting_button", true);
        deniedCloseButtonText = intent.getStringExtra("denied_dialog_close_text");
        settingButtonText = intent.getStringExtra("setting_button_text");
        if (settingButtonText == null) settingButtonText = getString(R.string.tedpermission_setting);

        ArrayList<String> needPermissions = getDeniedPermissions();
        // If nothing is missing, no prompt is shown and a granted result goes out at once.
        if (needPermissions.isEmpty()) {
            postResult(true, null);
        } else {
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQ_CODE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> deniedPermissions = new ArrayList<String>();
        // grantResults runs parallel to permissions: index i holds the answer for permissions[i].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) deniedPermissions.add(permissions[i]);
        }
        // An interrupted request comes back empty: go by the current state instead
        if (permissions.length == 0) deniedPermissions = getDeniedPermissions();
        if (deniedPermissions.isEmpty()) {
            postResult(true, null);
        } else {
            showPermissionDenyDialog(deniedPermissions);
        }
    }

    // Back from the app settings screen: whatever is still missing counts as denied
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_REQUEST_SETTING) {
            ArrayList<String> deniedPermissions = getDeniedPermissions();
            postResult(deniedPermissions.isEmpty(), deniedPermissions.isEmpty() ? null : deniedPermissions);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPermissionDenyDialog(final ArrayList<String> deniedPermissions) {
        // Without a deny message there is no dialog, and the denial is reported directly.
        if (TextUtils.isEmpty(denyMessage)) {
            postResult(false, deniedPermissions);
            return;
        }
        // Not cancelable, so the back key cannot close the dialog; it ends through a button, which
        // either posts the denial or opens the settings screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(denyTitle)
                .setMessage(denyMessage)
                .setCancelable(false)
                .setNegativeButton(deniedCloseButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postResult(false, deniedPermissions);
                    }
                });
        if (hasSettingButton) {
            builder.setPositiveButton(settingButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's details page for the package named in the intent extra;
                    // onActivityResult re-reads the grant state when the user comes back.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                    startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
                }
            });
        }
        builder.show();
    }

    private ArrayList<String> getDeniedPermissions() {
        ArrayList<String> denied = new ArrayList<String>();
        // Checks the live grant state, not the answers from the last prompt.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        return denied;
    }

    // Every path ends here, on the main thread
    private void postResult(boolean granted, ArrayList<String> deniedPermissions) {
        LogUtil.d("TedPermissionActivity granted=" + granted + ", denied=" + deniedPermissions);
        // The event is posted before finish, so the waiting listener hears the result while this
        // activity is still closing.
        TedBusProvider.getInstance().post(new TedPermissionEvent(granted, deniedPermissions));
        finish();
        overridePendingTransition(0, 0);
    }
}
