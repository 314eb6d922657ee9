/*
 * Type token that lets Kodein resolve ChatController by its generic type for RoomsPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.chat.ChatController

class RoomsPresenterChatControllerRef : TypeReference<ChatController>()
