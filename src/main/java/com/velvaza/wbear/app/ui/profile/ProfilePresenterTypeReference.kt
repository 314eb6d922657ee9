/*
 * Kodein type token that keeps ProfilePresenter's full type for injection lookups.
 */
package com.velvaza.wbear.app.ui.profile

import com.github.salomonbrys.kodein.TypeReference

class ProfilePresenterTypeReference : TypeReference<ProfilePresenter>()
