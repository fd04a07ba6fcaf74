/*
 * Finds which permissions are still missing and requests only those, through a PermissionFragment
 * added once by tag to the activity. request first asks the activity whether any missing
 * permission wants a rationale and passes those to the callback instead of asking; requestAgain
 * skips that check. The fragment keeps the pending RequestBean until the result arrives. It then
 * sorts each denied permission into rational or refused and calls exactly one callback method.
 */
package com.velmeren.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for runtime permissions through a headless fragment of the calling screen.
 * Granted: onPermissionGranted. Some want an explanation first: shouldShowRational, after which the
 * caller may requestAgain. Refused, or no screen to ask from: onPermissonReject.
 */
public class TKPermissionsUtils {
    private static final String TAG = "TKPermissionsUtils";

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        RequestBean bean = new RequestBean(permissions, callback);
        String[] missing = missing(context, permissions);
        // When all are already granted, the callback runs at once, before this method returns, and
        // no dialog appears.
        if (missing.length == 0) {
            callback.onPermissionGranted();
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            // Only a FragmentActivity can host the fragment; any other context gets the missing
            // permissions as rejected.
            callback.onPermissonReject(missing);
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        List<String> rational = new ArrayList<>();
        for (String p : missing) {
            if (activity.shouldShowRequestPermissionRationale(p)) rational.add(p);
        }
        if (!rational.isEmpty()) {
            // Any one permission wanting a rationale stops here; nothing is asked until the caller
            // passes this bean to requestAgain.
            callback.shouldShowRational(bean, rational.toArray(new String[0]), true);
            return;
        }
        requestAgain(context, bean);
    }

    /** Asks for the request's missing permissions without a further explanation. */
    public static void requestAgain(Context context, RequestBean bean) {
        // Computed again, since grants may have changed since request.
        String[] missing = missing(context, bean.getPermissions());
        if (missing.length == 0) {
            bean.getCallback().onPermissionGranted();
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            bean.getCallback().onPermissonReject(missing);
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment immediately, so it can request permissions right
            // after.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.ask(bean, missing);
    }

    static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing.toArray(new String[0]);
    }

    public static class PermissionFragment extends Fragment {
        private RequestBean pending;

        void ask(RequestBean bean, String[] permissions) {
            pending = bean;
            // Holds one request at a time; a second ask before the result replaces the first bean.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            RequestBean bean = pending;
            pending = null;
            if (bean == null) return;
            List<String> rational = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A missing result counts as not granted.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
                // Denied permissions that the system would explain go to rational, the rest to
                // refused; one granted and one explainable denial ends in shouldShowRational with
                // before false.
                if (shouldShowRequestPermissionRationale(permissions[i])) rational.add(permissions[i]);
                else refused.add(permissions[i]);
            }
            if (permissions.length > 0 && rational.isEmpty() && refused.isEmpty()) {
                bean.getCallback().onPermissionGranted();
            } else if (!refused.isEmpty() || rational.isEmpty()) {
                bean.getCallback().onPermissonReject(refused.isEmpty() ? permissions : refused.toArray(new String[0]));
            } else {
                bean.getCallback().shouldShowRational(bean, rational.toArray(new String[0]), false);
            }
        }
    }
}
