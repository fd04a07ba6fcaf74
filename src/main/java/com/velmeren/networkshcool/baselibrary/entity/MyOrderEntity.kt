/*
 * Makes MyOrderEntity another name for MyOrderDetailEntity, so both refer to one type.
 */
package com.velmeren.networkshcool.baselibrary.entity

typealias MyOrderEntity = MyOrderDetailEntity
