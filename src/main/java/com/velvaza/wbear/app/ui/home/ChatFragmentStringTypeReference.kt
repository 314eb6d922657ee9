/*
 * Subclasses Kodein's TypeReference so that the String type is kept for type-keyed lookups.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class ChatFragmentStringTypeReference : TypeReference<String>()
