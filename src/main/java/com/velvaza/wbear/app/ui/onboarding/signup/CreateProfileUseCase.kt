/*
 * Creates a profile from a name and makes it the active one. The request is built, sent and parsed
 * inside one lazy Single. A null parse becomes a TIMEOUT error.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Single

class CreateProfileUseCase(
		private val preferences: RxPreferences,
		private val networkClient: NetworkClient,
		private val modelParser: ModelParser) {

	/**
	 * Create profile and set active.
	 * @return Single instance of the created profile
	 */
	fun createProfile(name: String): Single<WProfile> {
		return single { modelParser.nameRequest(name) }
				.flatMap { networkClient.createProfile(it) }
				.map { modelParser.profileResponse(it) }
				.flatMap { profile ->
					if (profile == null) singleError(ErrorManager.Type.TIMEOUT)
					else {
						// The profile is emitted only after its id is stored as the active profile
						// id.
						preferences.activeProfileId.put(profile.id)
								.toSingle { profile }
					}
				}
	}

}
