/*
 * Type token for looking up AppSchedulers in Kodein under its full generic type.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.mvp.AppSchedulers

class ChatControllerProviderAppSchedulersType: TypeReference<AppSchedulers>()
