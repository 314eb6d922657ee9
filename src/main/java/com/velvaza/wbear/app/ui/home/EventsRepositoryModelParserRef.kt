/*
 * Type token that lets Kodein resolve ModelParser by its generic type for EventsRepository.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

class EventsRepositoryModelParserRef : TypeReference<ModelParser>()
