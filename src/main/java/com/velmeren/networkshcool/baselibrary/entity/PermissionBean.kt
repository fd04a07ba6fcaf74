/*
 * Pairs a permission name with its description; both may be null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class PermissionBean(
    var permissionName: String? = null,
    var permissionDes: String? = null
)
