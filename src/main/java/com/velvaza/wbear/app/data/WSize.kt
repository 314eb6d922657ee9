package com.velvaza.wbear.app.data

data class WSize(val width: Int, val height: Int)
