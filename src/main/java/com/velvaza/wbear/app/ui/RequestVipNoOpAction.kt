/*
 * Stateless singleton callback whose invoke does nothing, for callers that need some action.
 */
package com.velvaza.wbear.app.ui

object RequestVipNoOpAction : () -> Unit {

    override fun invoke() {
        // no op
    }
}
