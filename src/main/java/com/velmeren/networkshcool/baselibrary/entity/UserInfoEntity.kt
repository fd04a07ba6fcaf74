/*
 * Holds a user's id, nickname and contact details, plus an admin company id that is -1 by default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UserInfoEntity(
    var id: String? = null,
    var nickname: String? = null,
    var mobile: String? = null,
    var email: String? = null,
    var unregister_phone: String? = null,
    var admin_company_id: Int = -1
)
