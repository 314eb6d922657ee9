/*
 * Supplies Kodein a String type token that survives generic erasure.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference

internal class StringTypeRef : TypeReference<String>()
