package com.velmeren.networkshcool.baselibrary.entity

class MyLessonDetailItemEntity
