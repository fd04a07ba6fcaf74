package com.velmeren.networkshcool.baselibrary.views

/** The notice list's view: the same contract as NoticeInAppView. */
typealias NoticeView = NoticeInAppView
