/*
 * Type token that resolves the ChatRepository dependency of DefaultChatController from Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.chat.ChatRepository

class DefaultChatControllerChatRepositoryType: TypeReference<ChatRepository>()
