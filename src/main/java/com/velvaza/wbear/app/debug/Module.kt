/*
 * Supplies an empty Kodein module for the debug package.
 */
package com.velvaza.wbear.app.debug

import com.github.salomonbrys.kodein.Kodein
import com.velvaza.wbear.app.app.AndroidApplication

fun debugModule(app: AndroidApplication) = Kodein.Module {
}
