package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.chat.ChatController

/**
 * Type key for the ChatController given to ReadStatusController.
 */
class ReadStatusControllerChatControllerRef : TypeReference<ChatController>()
