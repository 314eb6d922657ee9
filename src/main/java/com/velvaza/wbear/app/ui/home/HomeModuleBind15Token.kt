/*
 * Runtime type token for QuickActionsPresenter from the actions package, for Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.home.actions.QuickActionsPresenter

class HomeModuleBind15Token : TypeReference<QuickActionsPresenter>()
