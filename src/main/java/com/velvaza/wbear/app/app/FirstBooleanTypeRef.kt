/*
 * Supplies Kodein a Boolean type token that survives generic erasure.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference

internal class FirstBooleanTypeRef : TypeReference<Boolean>()
