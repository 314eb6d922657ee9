/*
 * Creates a TagsFragment whose arguments store the tag type and screen as enum ordinals, with
 * REGISTER as the default screen.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import com.velvaza.wbear.app.data.WTagType

fun TagsFragment(tagType: WTagType,
                 tagScreen: TagScreen = TagScreen.REGISTER) =
        TagsFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TAG_TYPE, tagType.ordinal)
                putInt(ARG_TAG_SCREEN, tagScreen.ordinal)
            }
        }

/**
 * These keys must equal the literals that TagsFragment reads back with getInt.
 */
private const val ARG_TAG_TYPE = "ARG_TAG_TYPE"

private const val ARG_TAG_SCREEN = "ARG_TAG_SCREEN"
