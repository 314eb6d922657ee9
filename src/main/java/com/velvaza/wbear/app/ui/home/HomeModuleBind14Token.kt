/*
 * Type token for AroundMeFiltersMapPresenter, keeping its generic type available to Kodein at
 * runtime.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersMapPresenter

class HomeModuleBind14Token : TypeReference<AroundMeFiltersMapPresenter>()
