/*
 * Page requests: First, or Previous or Next relative to a string id.
 */
package com.velvaza.wbear.app.mvp

sealed class Paging {

    object First : Paging()

    class Previous(val id: String) : Paging()

    class Next(val id: String) : Paging()
}
