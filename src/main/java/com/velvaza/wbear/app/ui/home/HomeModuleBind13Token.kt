/*
 * Empty TypeReference subclass that carries FiltersUseCase as a runtime type key.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase

class HomeModuleBind13Token : TypeReference<FiltersUseCase>()
