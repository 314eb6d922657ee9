/*
 * Kodein type token that keeps the String type for injection lookups.
 */
package com.velvaza.wbear.app.ui.profile

import com.github.salomonbrys.kodein.TypeReference

class StringTypeReference : TypeReference<String>()
