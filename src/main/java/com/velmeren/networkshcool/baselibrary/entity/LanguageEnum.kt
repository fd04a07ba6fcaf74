/*
 * An enum whose entries are built from langName, langDesc and a java.util.Locale.
 */
package com.velmeren.networkshcool.baselibrary.entity

import java.util.Locale

enum class LanguageEnum(val langName: String, val langDesc: String, val locale: Locale)
