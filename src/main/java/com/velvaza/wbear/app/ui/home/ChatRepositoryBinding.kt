/*
 * Builds a ChatRepository for Kodein by taking its three table dependencies from the container
 * that runs the binding.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.HashedMediaTable
import com.velvaza.wbear.app.data.MessagesTable
import com.velvaza.wbear.app.data.RoomsTable
import com.velvaza.wbear.app.network.chat.ChatRepository

/**
 * The object is itself the no-argument binding function type, so it can be handed straight to
 * Kodein wherever such a function is expected.
 */
internal object ChatRepositoryBinding : (NoArgBindingKodein) -> ChatRepository {
    override fun invoke(binding: NoArgBindingKodein): ChatRepository {
        // Arguments follow the constructor's order, and each lookup passes a null tag, so Kodein
        // picks the untagged binding for that table type.
        return ChatRepository(
                binding.kodein.Instance<RoomsTable>(ChatRepositoryRoomsTableRef(), null),
                binding.kodein.Instance<MessagesTable>(ChatRepositoryMessagesTableRef(), null),
                binding.kodein.Instance<HashedMediaTable>(ChatRepositoryHashedMediaTableRef(), null))
    }
}
