/*
 * Loading, content and error contract for a screen whose content is a feed list.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.mvp.LceView

interface FeedsView : LceView<List<WFeed>>
