package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.chat.ChatRepository

/**
 * Type key for the ChatRepository given to ReadStatusController.
 */
class ReadStatusControllerChatRepositoryRef : TypeReference<ChatRepository>()
