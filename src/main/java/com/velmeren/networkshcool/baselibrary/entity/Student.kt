/*
 * Makes Student another name for StudentEntity.
 */
package com.velmeren.networkshcool.baselibrary.entity

typealias Student = StudentEntity
