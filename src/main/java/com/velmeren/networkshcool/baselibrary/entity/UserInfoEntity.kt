package com.velmeren.networkshcool.baselibrary.entity

class UserInfoEntity
