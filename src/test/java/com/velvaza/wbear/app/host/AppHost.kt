package com.velvaza.wbear.app.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The host's part of running the app as a person does (under [DeviceRunner], which has already created
 * AndroidApplication): it opens the manifest's first launcher, follows the activities that the app starts and
 * finishes, taps and types into views by their id names, presses back, answers the system's permission question,
 * and runs the main looper in real time so that the app's background work can answer.
 */
class AppHost {
    private val stack = ArrayList<ActivityController<out Activity>>()

    init { open += this }

    companion object {
        private val open = ArrayList<AppHost>()

        /** Called by [DeviceRunner] after each test. */
        @JvmStatic fun closeAll() { open.forEach { it.close() }; open.clear() }
    }
    private val app get() = RuntimeEnvironment.getApplication()

    val top: Activity get() = stack.last().get()

    /** The intents that the system, not the app, answers (the permission question, a browser, a share sheet). */
    val outside = ArrayList<Intent>()

    /** Opens the first launcher in the manifest's order (the debug screen is a second launcher entry). */
    fun launch(): AppHost {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launchers = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        val first = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .first { it.name in launchers }
        start(Intent().setClassName(app.packageName, first.name))
        return this
    }

    /** With a stored session: launches, allows notifications when the splash asks, and waits for [home]. */
    fun launchTo(home: Class<out Activity>): AppHost {
        launch().until { top.javaClass == home || shadowOf(top).lastRequestedPermission != null }
        if (top.javaClass != home) answerPermission(allow = true)
        on(home)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // A single-top activity already on top takes the intent itself (onNewIntent).
        if (app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP &&
            stack.lastOrNull()?.get()?.javaClass == type) { stack.last().newIntent(intent); return }
        stack.lastOrNull()?.takeUnless { it.get().isFinishing }?.pause()?.stop()
        stack.add(Robolectric.buildActivity(type, intent).setup())
    }

    /**
     * Ends the app's activities, as a device ends the app's process after a run: what they subscribed to in the app's
     * static event buses goes with them and can't answer the next test's events.
     */
    fun close() {
        stack.lastOrNull()?.takeUnless { it.get().isFinishing }?.pause()?.stop()
        stack.reversed().forEach { it.destroy() }
        stack.clear()
    }

    /** Runs the main looper for ms of real time. */
    fun settle(ms: Long) = until(ms, fail = false) { false }

    /** Runs the main looper until [done] holds; fails after ms of real time unless [fail] is false. */
    fun until(ms: Long = 15_000, fail: Boolean = true, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // The app's clock follows real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.let { if (it.component?.packageName == app.packageName) start(it) else outside += it }
            // Finished activities leave the stack (the one on top is stopped first; the one below it comes back).
            for (finished in stack.filter { it.get().isFinishing }) {
                if (stack.size == 1) break
                val wasTop = finished === stack.last()
                stack.remove(finished)
                if (wasTop) finished.pause().stop().destroy().also { stack.last().restart().resume() } else finished.destroy()
                // An activity started for a result hands it to the one that started it.
                if (wasTop) runCatching { shadowOf(top).receiveResult(finished.get().intent, shadowOf(finished.get()).resultCode, shadowOf(finished.get()).resultIntent) }
            }
            if (done()) return
            Thread.sleep(20)
        }
        if (fail) throw AssertionError("timed out on ${top.javaClass.simpleName}, showing: ${texts()}")
    }

    /** Waits until [text] is on screen. */
    fun sees(text: String) = until { texts().any { text in it } }

    /** Waits until an activity of [type] is on top. */
    fun on(type: Class<out Activity>) = until { top.javaClass == type }

    fun tap(name: String) { find(name).performClick(); settle(100) }

    /** Taps the row or button labelled [text] (the innermost clickable view around it), scrolling down to it. */
    fun tapText(text: String) {
        var label: View? = null
        until {
            label = roots().reversed().firstNotNullOfOrNull { labelled(it, text) }
            label != null || false.also { roots().forEach { scrollDown(it) } }
        }
        var view: View = label!!
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick(); settle(100)
    }

    private fun scrollDown(view: View) {
        if (!view.isShown) return
        if (view.canScrollVertically(1)) view.scrollBy(0, view.height / 2)
        else if (view is ViewGroup) (0 until view.childCount).forEach { scrollDown(view.getChildAt(it)) }
    }

    private fun labelled(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString().trim() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { labelled(view.getChildAt(it), text) }
        else -> null
    }

    fun type(name: String, text: String) { (find(name) as EditText).setText(text); settle(50) }

    fun back() { top.onBackPressed(); settle(100) }

    /** What an app outside answers to [request], an intent in [outside] that the top activity started for a result. */
    fun answer(request: Intent, resultCode: Int, data: Intent? = null) {
        outside.remove(request)
        shadowOf(top).receiveResult(request, resultCode, data)
        settle(100)
    }

    /** The person's answer to the system's permission question that the top activity asked last. */
    fun answerPermission(allow: Boolean) {
        val request = shadowOf(top).lastRequestedPermission ?: throw AssertionError("no permission was asked")
        if (allow) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The system's answer also ends the activity's pending request (Activity.dispatchRequestPermissionsResult);
        // otherwise the activity turns its next request down at once.
        ReflectionHelpers.setField(top, "mHasCurrentPermissionsRequest", false)
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        settle(100)
    }

    fun roots(): List<View> =
        listOfNotNull(top.window.decorView, (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.window?.decorView)

    fun find(name: String): View {
        val id = top.resources.getIdentifier(name, "id", top.packageName).takeIf { it != 0 }
            ?: top.resources.getIdentifier(name, "id", "android")
        return roots().reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
            ?: throw AssertionError("no view '$name' on ${top.javaClass.simpleName}, showing: ${texts()}")
    }

    /** The texts visible on screen, the latest dialog's last. */
    fun texts(): List<String> = roots().flatMap { texts(it) }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // A field's error shows in a popup beside it.
        view is TextView -> listOfNotNull(view.text.takeIf { it.isNotBlank() }, view.error).map { it.toString().replace('\n', ' ') }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A PNG of the screen (Robolectric's native graphics). */
    fun screenshot(file: File) {
        val decor = roots().last()
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
