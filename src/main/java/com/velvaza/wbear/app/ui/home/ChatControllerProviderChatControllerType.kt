/*
 * Type token for looking up ChatController in Kodein under its full generic type.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.chat.ChatController

class ChatControllerProviderChatControllerType: TypeReference<ChatController>()
