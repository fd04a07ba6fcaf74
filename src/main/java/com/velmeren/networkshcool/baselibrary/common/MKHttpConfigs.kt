/*
 * Holds the networking settings: two production base URLs, a backup host, environment host names,
 * timeout lengths, API version path segments, the paging field names and the default page size.
 * Everything here is a constant except urlType.
 */
package com.velmeren.networkshcool.baselibrary.common

object MKHttpConfigs {

    @JvmStatic
    var urlType = 0

    // 正式环境
    const val BASE_USER = "https://api.school.example/gateway/"
    const val BASE_TEA_STU = "https://api.school.example/home/"
    // 灾备地址
    const val BASE_BACKUP = "api-backup.school.example"


    const val HOST_GLOBAL = "global"
    const val HOST_TESTING = "testing"
    const val HOST_DEMO = "demo"

    const val CONNECT_TIME_OUT = 10L //10s
    /**
     * The read and write timeouts are 15 and the call timeout is 20. Only the comment above gives
     * a unit, so the unit depends on where these numbers are applied.
     */
    const val READ_TIME_OUT = 15L
    const val WRITE_TIME_OUT = 15L
    const val CALL_TIME_OUT = 20L

    //version
    const val V1 = "v1"
    const val V2 = "v2"
    const val V3 = "v3"
    const val V4 = "v4"

    //field
    const val PAGE = "page"
    const val ROWS = "rows"

    //count
    const val ROWS_NUM = 10  //请求数据行数
}
