/*
 * Builds a ReportFragment and stores the report's id and the ordinal of its type as arguments,
 * which the fragment reads back.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle
import com.velvaza.wbear.app.data.WReport

private const val ARG_ID = "ARG_ID"
private const val ARG_TYPE = "ARG_TYPE"

fun ReportFragment(report: WReport): ReportFragment {
    val frag = ReportFragment()
    val args = Bundle().apply {
        putString(ARG_ID, report.id)
        putInt(ARG_TYPE, report.type.ordinal)
    }
    frag.arguments = args
    return frag
}
