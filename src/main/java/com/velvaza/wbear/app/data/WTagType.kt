package com.velvaza.wbear.app.data

/**
 * Types of tags that available.
 */
enum class WTagType {
    /**
     * Declaration order fixes ordinal(), so inserting a value before the end shifts the existing
     * ordinals.
     */
    MY_TAGS, MY_SEARCH
}
