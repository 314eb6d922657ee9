/*
 * Type token for looking up ChatRepository in Kodein under its full generic type.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.chat.ChatRepository

class ChatControllerProviderChatRepositoryType: TypeReference<ChatRepository>()
