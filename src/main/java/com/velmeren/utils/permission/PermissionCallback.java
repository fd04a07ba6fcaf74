package com.velmeren.utils.permission;

public interface PermissionCallback {
    void onPermissionGranted();

    /** Some permissions want an explanation first; before is true when nothing was asked yet. */
    void shouldShowRational(RequestBean requestBean, String[] rationalPermissons, boolean before);

    void onPermissonReject(String[] rejectPermissons);
}
