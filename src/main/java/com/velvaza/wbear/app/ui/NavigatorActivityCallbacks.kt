/*
 * Tracks the most recent BaseActivity that was created, started or resumed, and exposes it as
 * activity. When that activity is destroyed, it also cancels every registered dialog. It only
 * tracks anything once it is registered as the Application's activity lifecycle callbacks.
 */
package com.velvaza.wbear.app.ui

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import com.velvaza.wbear.app.app.BaseActivity

object NavigatorActivityCallbacks : Application.ActivityLifecycleCallbacks {

    val activity: BaseActivity?
        get() = currentActivityAssignment

    private var currentActivityAssignment: BaseActivity? = null

    private val dialogs = mutableListOf<Dialog>()


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        update(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        update(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        update(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        clear(activity)
    }


    private fun update(activity: Activity) {
        // Other Activity types are ignored, so the previously tracked BaseActivity stays current.
        if (activity is BaseActivity) {
            currentActivityAssignment = activity
        }
    }

    private fun clear(activity: Activity) {
        try {
            // Destroying any other activity, such as an older one lower in the stack, leaves the
            // tracked activity and the dialog list untouched.
            if (currentActivityAssignment == activity) {
                currentActivityAssignment = null

                dialogs.forEach {
                    it.cancel()
                }
                dialogs.clear()
            }
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * Registered dialogs are cancelled when the tracked activity is destroyed. This replaces any
     * cancel listener set earlier on the dialog. Dialogs that a button dismissed are dropped here.
     */
    operator fun plusAssign(dialog: Dialog) {
        dialogs.removeAll { !it.isShowing }
        dialog.setOnCancelListener {
            dialogs.remove(dialog)
        }
        // No duplicate check is made, so a dialog added twice while showing is held twice.
        dialogs += dialog
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
