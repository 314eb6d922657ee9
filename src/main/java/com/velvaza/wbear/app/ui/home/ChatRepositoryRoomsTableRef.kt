/*
 * Type token that lets Kodein resolve RoomsTable by its generic type for ChatRepository.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RoomsTable

class ChatRepositoryRoomsTableRef : TypeReference<RoomsTable>()
