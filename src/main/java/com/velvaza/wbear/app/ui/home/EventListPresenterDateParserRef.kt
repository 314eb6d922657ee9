/*
 * Type token that lets Kodein resolve DateParser by its generic type for EventListPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DateParser

class EventListPresenterDateParserRef : TypeReference<DateParser>()
