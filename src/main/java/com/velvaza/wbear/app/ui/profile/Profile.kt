/*
 * Builds a ProfileFragment that carries the profile id in its arguments bundle.
 */
package com.velvaza.wbear.app.ui.profile

import android.os.Bundle

internal const val ARG_PROFILE_ID = "ARG_PROFILE_ID"

fun ProfileFragment(profileId: String) = ProfileFragment().apply {
    arguments = Bundle().apply {
        putString(ARG_PROFILE_ID, profileId)
    }
}
