/*
 * Builds one inflated row per InfoItem for the ListLinearLayout list, showing the item's title
 * resource and its text.
 */
package com.velvaza.wbear.app.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.widget.ListLinearLayout

class ProfileInfoPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ListLinearLayout<InfoItem>(context, attrs, defStyleAttr) {

    override fun InfoItem.asView(): View {

        // Inflated with attachToRoot false, so the row takes its layout params from this panel but
        // is not added to it here.
        val itemView = LayoutInflater.from(context).inflate(R.layout.component_profile_details_info_item, this@ProfileInfoPanel, false)

        itemView.findViewById<TextView>(R.id.profileInfoItemTitle).setText(titleId)

        itemView.findViewById<TextView>(R.id.profileInfoItemText).text = text

        return itemView
    }
}
