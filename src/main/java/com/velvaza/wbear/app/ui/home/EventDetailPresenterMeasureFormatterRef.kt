/*
 * Type token that lets Kodein resolve MeasureFormatter by its generic type for
 * EventDetailPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.MeasureFormatter

class EventDetailPresenterMeasureFormatterRef : TypeReference<MeasureFormatter>()
