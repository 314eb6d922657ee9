/*
 * Shows a single text view holding the text from its arguments, or the fragment's class name when
 * none was given.
 */
package com.velvaza.wbear.app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.SupportFragment

class DummyFragment : SupportFragment() {

    override fun layoutResId() = R.layout.fragment_dummy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textView: TextView = this.view!!.findViewById(R.id.text)
        // Reads the key the DummyFragment factory function writes.
        val text = arguments?.getCharSequence("ARG_TEXT") ?: javaClass.simpleName
        textView.text = text
    }

}
