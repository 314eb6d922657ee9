/*
 * Zero-argument callback that opens the premium screen through the navigator it holds.
 */
package com.velvaza.wbear.app.ui

class VideoRewardGoToPremiumAction(private val receiver: AndroidNavigator) : () -> Unit {

    override fun invoke() {
        receiver.goToPremium()
    }
}
