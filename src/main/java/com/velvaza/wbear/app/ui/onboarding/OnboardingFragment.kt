/*
 * Shows the onboarding screen: a gradient backdrop, four buttons that pass navigation to
 * navigator, and an intro animation of the logo. onViewCreated builds the background, registers
 * the click handlers, then calls startAnimation. The logo's animation starts the gradient fade and
 * the button reveal, and when it ends it hands off to HeartbeatAnimation, which pulses the logo in
 * an endless loop. The companion flag is shared by every instance in the process, so only the
 * first showing plays the timed intro. Every started animator is appended to animations.
 */
package com.velvaza.wbear.app.ui.onboarding

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.SupportFragment
import com.velvaza.wbear.app.extensions.onClick
import kotlinx.android.synthetic.main.fragment_onboarding.*

class OnboardingFragment : SupportFragment() {

    override fun layoutResId() = R.layout.fragment_onboarding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the gradient background
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TR_BL, resources.getIntArray(R.array.onboarding_gradient))
        // Colors come from the onboarding_gradient array and run from the top-right corner to the
        // bottom-left corner.
        gradientView.background = gradientDrawable

        // Each click registration is added to closeables, which the base class holds.
        closeables += loginButton.onClick { navigator.goToLogin() }

        closeables += signUpButton.onClick { navigator.goToSignUp() }

        closeables += tosButton.onClick { navigator.goToTermsOfService() }

        closeables += privacyButton.onClick { navigator.goToPrivacy() }

        startAnimation()
    }

    override fun shouldDisplayAppBar() = false

    private fun startAnimation() {
        // Only the first run animates; later runs jump straight to the end state
        val duration = if (animationsEnabled.also { animationsEnabled = false }) 2000L else 0L

        // With a duration of 2000, the gradient fades to 0.4 alpha over 1000 ms while the buttons
        // wait 1000 ms and then slide in over 1000 ms, finishing together with the logo. With 0,
        // every view reaches its end state at once.
        logo.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .rotation(0.0f)
                .translationY(0.0f)
                .alpha(1.0f)
                .setDuration(duration)
                .withStartAction {
                    gradientView.animate()
                        .alpha(0.4f)
                        .setDuration(duration / 2)
                        .also { animations += it }
                        .start()
                    actionButtons.animate()
                            .alpha(1.0f)
                            .translationY(0.0f)
                            .setDuration(duration / 2)
                            .setStartDelay(duration / 2)
                            .also { animations += it }
                            .start()
                }
                .withEndAction(HeartbeatAnimation())
                .also { animations += it }
                .start()
    }

    // Pulses the logo: after 750 ms it grows to 1.01 over 100 ms, then shrinks back over 200 ms
    // and reruns this same Runnable, so one cycle takes about 1050 ms.
    private inner class HeartbeatAnimation : Runnable {
        override fun run() {
            logo.animate()
                    .scaleX(1.01f)
                    .scaleY(1.01f)
                    .setStartDelay(750)
                    .setDuration(100)
                    .withEndAction {
                        // logo.animate() returns the same animator each time, so the 750 ms start
                        // delay must be reset to 0 here or it would carry over.
                        logo.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(200)
                                .setStartDelay(0)
                                .withEndAction(this)
                                .also { animations += it }
                                .start()
                    }
                    .also { animations += it }
                    .start()
        }
    }

    private companion object {
        /**
         * This flag is process-wide and is cleared by the first startAnimation call.
         */
        var animationsEnabled = true
    }

}
