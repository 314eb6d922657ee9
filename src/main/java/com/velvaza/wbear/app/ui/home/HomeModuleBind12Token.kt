/*
 * Type token for AroundMeFiltersPresenter from the aroundme package, readable by Kodein at
 * runtime.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersPresenter

class HomeModuleBind12Token : TypeReference<AroundMeFiltersPresenter>()
