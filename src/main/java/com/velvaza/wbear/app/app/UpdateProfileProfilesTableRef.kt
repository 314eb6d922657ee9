package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ProfilesTable

/**
 * A TypeReference object so that we can obtain the correct
 * [ProfilesTable] from Kodein
 */
internal class UpdateProfileProfilesTableRef : TypeReference<ProfilesTable>()
