/*
 * Derived message flags: ownership comes from the status, and image presence comes from a non-null
 * file.
 */
@file:JvmName("ViewModelKt")

package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.network.chat.WMessageStatus

/**
 * Every status except NOT_MINE counts as mine.
 */
val MessageViewModel.isMine: Boolean
    get() = (status != WMessageStatus.NOT_MINE)

val MessageViewModel.Image.hasFile: Boolean
    get() = file != null
