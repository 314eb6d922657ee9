/*
 * Type token capturing UpdateGridSpanSteppedUseCase so the feeds presenter factory can resolve it.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class FeedsPresenterProviderUpdateGridSpanSteppedToken : TypeReference<UpdateGridSpanSteppedUseCase>()
