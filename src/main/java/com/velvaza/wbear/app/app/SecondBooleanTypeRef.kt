/*
 * A second Boolean type token, same resolved type as FirstBooleanTypeRef.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference

internal class SecondBooleanTypeRef : TypeReference<Boolean>()
