/*
 * Declares a class with no fields or members.
 */
package com.velmeren.networkshcool.baselibrary.entity

class TestResultEntity
