/*
 * Builds a ChatFragment whose arguments bundle carries the room id under a file-private key.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle

private const val ARG_CHAT_ROOM_ID = "ARG_CHAT_ROOM_ID"

fun ChatFragment(roomId: String): ChatFragment {
  val f = ChatFragment()
  f.arguments = Bundle().apply { putString(ARG_CHAT_ROOM_ID, roomId) }
  return f
}
