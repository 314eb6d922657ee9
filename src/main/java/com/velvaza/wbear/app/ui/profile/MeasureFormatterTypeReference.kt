/*
 * Kodein type token that keeps MeasureFormatter's full type for injection lookups.
 */
package com.velvaza.wbear.app.ui.profile

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.MeasureFormatter

class MeasureFormatterTypeReference : TypeReference<MeasureFormatter>()
