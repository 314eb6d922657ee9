/*
 * Adds an action to a permission-denied snackbar. When forever is true it opens permissions
 * through the fragment's navigator; otherwise it retries the attach-button flow.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.R
import com.google.android.material.snackbar.Snackbar

internal class PermissionDeniedSnackbar(val forever: Boolean, val fragment: ChatFragment) : (Snackbar) -> Unit {
  override fun invoke(snackbar: Snackbar) {
    if (forever) {
      snackbar.setAction(R.string.global_opensettingsbutton_label) {
        fragment.navigator.goToPermissions()
      }
    } else {
      snackbar.setAction(R.string.global_retrybutton_label) {
        fragment.onAttachButtonClicked()
      }
    }
  }
}
