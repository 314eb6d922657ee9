/*
 * Subclassing Kodein's TypeReference captures RoomsTable as a reusable runtime type token.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RoomsTable

class RoomsTableBinding : TypeReference<RoomsTable>()
