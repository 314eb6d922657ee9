package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

/**
 * Runtime type key for the ModelParser given to ProfilesListPresenter.
 */
class ProfilesListPresenterModelParserType: TypeReference<ModelParser>()
