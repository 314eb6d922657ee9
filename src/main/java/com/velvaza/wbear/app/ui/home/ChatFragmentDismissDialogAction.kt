package com.velvaza.wbear.app.ui.home

import android.content.DialogInterface

// Closes the dialog without any further action.
internal object ChatFragmentDismissDialogAction : (DialogInterface) -> Unit {
    /**
     * Stateless, so one shared object serves every dialog.
     */
    override fun invoke(dialog: DialogInterface) {}
}
