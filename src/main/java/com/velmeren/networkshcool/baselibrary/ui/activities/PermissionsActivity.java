/*
 * Runs a permission request in a screen of its own and reports the outcome to a listener from the
 * caller. start keeps the listener in a static field and launches the activity with the
 * permissions and the caller's request code as extras. onCreate asks the system, and
 * onRequestPermissionsResult folds the results, calls the listener once with the caller's code,
 * clears it and finishes.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Asks Android for a set of permissions and tells the listener whether all were granted. */
public class PermissionsActivity extends Activity {

    public interface PermissionsListener {
        default void permissionsDenied(int requestCode) {
        }

        default void allPermissionsGranted(int requestCode) {
        }
    }

    private static PermissionsListener listener;

    public static void start(Activity activity, String[] permissions, PermissionsListener permissionsListener, int requestCode) {
        listener = permissionsListener;
        activity.startActivity(new Intent(activity, PermissionsActivity.class)
                .putExtra("permissions", permissions).putExtra("requestCode", requestCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring from saved state, so a recreated activity does not send the
        // request again.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which means an interrupted request, starts false and so reports
        // denial; [GRANTED, DENIED] also ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (listener != null) {
            if (granted) {
                listener.allPermissionsGranted(getIntent().getIntExtra("requestCode", 0));
            } else {
                listener.permissionsDenied(getIntent().getIntExtra("requestCode", 0));
            }
            listener = null;
        }
        finish();
    }
}
