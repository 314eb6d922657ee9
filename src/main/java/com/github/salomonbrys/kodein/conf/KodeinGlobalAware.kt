/*
 * Makes implementers use the shared global Kodein container as their kodein, so their lookups
 * resolve there.
 */
package com.github.salomonbrys.kodein.conf

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware

@Suppress("DEPRECATION")
interface KodeinGlobalAware : KodeinAware {
    override val kodein: Kodein get() = Kodein.global
}
