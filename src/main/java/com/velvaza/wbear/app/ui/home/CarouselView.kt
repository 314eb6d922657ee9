/*
 * Carousel view whose content is the list of media ids.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.mvp.LceView

interface CarouselView : LceView<List<String>>
