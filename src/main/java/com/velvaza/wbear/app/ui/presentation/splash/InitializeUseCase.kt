/*
 * Returns a startup Completable that deletes the stored app config when the remembered version
 * code is old, then records a new code.
 */
package com.velvaza.wbear.app.ui.presentation.splash

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.util.logger.logI
import rx.Completable

class InitializeUseCase(private val preferences: RxPreferences) {

    fun initialize(): Completable = completable {

        val repository = preferences.clearAppConfigBeforeVersionCode.source
        val version = repository.get()

        // A missing value counts as old, so a first run also clears; for example, a stored 305
        // clears and 306 keeps.
        if (version == null || version < DELETE_CONFIG_BEFORE_VERSION_CODE) {
            logI("Deleting app config...", "Init")
            preferences.config.source.delete()
        }

        // Remember the current version code for the next start
        repository.put(334)
    }
}
