/*
 * Type token whose generic superclass exposes MeasureFormatter to Kodein at runtime.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.MeasureFormatter

class FeedPresenterProviderMeasureFormatterToken : TypeReference<MeasureFormatter>()
