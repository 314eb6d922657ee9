/*
 * Type token that resolves the AppSchedulers dependency of DefaultChatController from Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.mvp.AppSchedulers

class DefaultChatControllerAppSchedulersType: TypeReference<AppSchedulers>()
