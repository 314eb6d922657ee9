/*
 * Type token that names AppSchedulers for Kodein lookups in NotificationsBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.mvp.AppSchedulers

class NotificationsSchedulersType : TypeReference<AppSchedulers>()
