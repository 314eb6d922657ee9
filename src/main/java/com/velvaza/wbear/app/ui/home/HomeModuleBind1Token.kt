/*
 * Empty TypeReference subclass that carries GetActivityUseCase as a runtime type key.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class HomeModuleBind1Token : TypeReference<GetActivityUseCase>()
