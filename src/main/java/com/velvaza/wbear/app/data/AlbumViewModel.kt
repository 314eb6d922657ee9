/*
 * Holds an album's gallery items together with its public, granted and requested flags.
 */
package com.velvaza.wbear.app.data

data class AlbumViewModel(val id:String, val isPublic:Boolean, val items:MutableList<GalleryViewModel>, var granted:Boolean, var requested:Boolean)
