/*
 * Makes UploadToken another name for UploadEntityV2.
 */
package com.velmeren.networkshcool.baselibrary.entity

typealias UploadToken = UploadEntityV2
