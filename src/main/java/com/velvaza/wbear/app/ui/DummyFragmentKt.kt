/*
 * Factory that builds a DummyFragment, storing the given text in its arguments under the key the
 * fragment reads.
 */
@file:JvmName("DummyFragmentKt")

package com.velvaza.wbear.app.ui

import android.os.Bundle

private const val ARG_TEXT = "ARG_TEXT"

fun DummyFragment(text: String): DummyFragment {
    val fragment = DummyFragment()
    val bundle = Bundle()
    bundle.putCharSequence(ARG_TEXT, text)
    fragment.arguments = bundle
    return fragment
}
