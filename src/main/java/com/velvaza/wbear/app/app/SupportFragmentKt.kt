/*
 * Returns the host activity as a HomeActivity, or null if there is none.
 */
@file:JvmName("SupportFragmentKt")

package com.velvaza.wbear.app.app

import com.velvaza.wbear.app.ui.home.HomeActivity

val SupportFragment.homeActivity: HomeActivity?
    get() = activity as? HomeActivity
