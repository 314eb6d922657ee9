/*
 * Subclassing Kodein's TypeReference captures MessagesTable as a reusable runtime type token.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.MessagesTable

class MessagesTableBinding : TypeReference<MessagesTable>()
