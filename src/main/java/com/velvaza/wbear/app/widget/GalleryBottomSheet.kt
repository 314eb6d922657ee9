/*
 * Builds a cancelable Material bottom sheet that shows picked media in a grid and reports the item
 * the user taps. The layout is inflated first so its back button, title and list can be wired to
 * the dialog. Tapping an item calls the listener and then dismisses the dialog, while the back
 * button cancels it.
 */
package com.velvaza.wbear.app.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.extensions.setPaddings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

fun buildGalleryBottomSheet(
    context: Context,
    title: CharSequence?,
    images: List<WPickedMedia>,
    listener: (WPickedMedia) -> Unit
): BottomSheetDialog {
    val view = View.inflate(context, R.layout.dialog_gallery_bottom_sheet, null)

    val dialog = BottomSheetDialog(context).apply {
        setCancelable(true)
        setContentView(view)
        // Runs each time the dialog is shown: it finds the Material sheet container and sets it to
        // expanded rather than its default peek height. If no container is found, nothing changes.
        setOnShowListener {
            findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { bottomSheet -> BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }

    view.findViewById<View>(R.id.bottomSheetBackButton).setOnClickListener { dialog.cancel() }
    view.findViewById<TextView>(R.id.bottomSheetTitle).text = title

    view.findViewById<RecyclerView>(R.id.recyclerView).apply {
        if (title != null) setPaddings(top = 0)
        setHasFixedSize(true)
        layoutManager = GridLayoutManager(context, context.resources.getInteger(R.integer.bottom_sheet_span))
        adapter = Adapter(images) {
            listener(it)
            dialog.dismiss()
        }
    }

    return dialog
}
