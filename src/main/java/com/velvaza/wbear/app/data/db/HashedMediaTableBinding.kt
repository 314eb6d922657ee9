/*
 * Subclassing Kodein's TypeReference captures HashedMediaTable as a reusable runtime type token.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.HashedMediaTable

class HashedMediaTableBinding : TypeReference<HashedMediaTable>()
