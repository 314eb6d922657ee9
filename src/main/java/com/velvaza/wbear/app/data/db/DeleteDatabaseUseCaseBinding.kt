/*
 * A Kodein type token whose type argument is DeleteDatabaseUseCase, kept through subclassing.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DeleteDatabaseUseCase

class DeleteDatabaseUseCaseBinding : TypeReference<DeleteDatabaseUseCase>()
