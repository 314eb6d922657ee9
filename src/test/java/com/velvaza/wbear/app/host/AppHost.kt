package com.velvaza.wbear.app.host

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

    /** Opens the launcher [entry] in the manifest's order: the app's own first, the debug screen second. */
    fun launch(entry: Int = 0): AppHost {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launchers = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        val chosen = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .filter { it.name in launchers }[entry]
        start(Intent(launcher).setClassName(app.packageName, chosen.name))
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
        // A new task, cleared of the app's activities before it (a device ends them).
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) close()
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
        var view = labelled(text)
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick(); settle(100)
    }

    /**
     * The view that shows [text] (or says it, as an icon's description), the latest window's first, scrolling lists to
     * it: one on screen, else, once the lists went down and back up, one off it (a pager's other page).
     */
    fun labelled(text: String): View {
        var label: View? = null
        var down = true
        var turns = 0
        until {
            val shown = roots().reversed().flatMap { root ->
                views(root).filter { it.isShown && (it is TextView && it.text.toString().trim() == text || it.contentDescription?.toString() == text) }
            }
            label = shown.firstOrNull { onScreen(it) } ?: shown.firstOrNull()?.takeIf { turns >= 2 }
            // Down to the end of the lists, then back up.
            label != null || false.also { if (roots().map { scroll(it, down) }.none { it }) { down = !down; turns++ } }
        }
        return label!!
    }

    /**
     * A finger's tap on [view]: brought into sight, then touched at its centre through its window, so that a disabled
     * view takes no click and a list row, menu item or chip answers as it does on a phone.
     */
    fun press(view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        settle(100)
        // A check box is touched on its box, not on the text (and links) beside it.
        drag(view, 0f, 0f, if (view is CompoundButton && view.buttonDrawable != null) view.compoundPaddingLeft / 2f else view.width / 2f)
    }

    /** A finger put down on [view] (at [fromX], its middle), moved by [dx], [dy] pixels and lifted (a swipe; a tap when still). */
    fun drag(view: View, dx: Float, dy: Float, fromX: Float = view.width / 2f) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + fromX - dx / 2
        val y = at[1] + view.height / 2f - dy / 2
        if (x < 0 || y < 0 || x >= view.rootView.width || y >= view.rootView.height) throw AssertionError("$view is off the screen")
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) = view.rootView.dispatchTouchEvent(
            MotionEvent.obtain(down, down + step * 16L, action, x + dx * step / 10, y + dy * step / 10, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        if (dx != 0f || dy != 0f) (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)
        // A device's frames tell a view when its animation ends (View.onAnimationEnd: a pulled list's spinner then asks
        // for the refresh); Robolectric's runner ends it without a word, so the views that the touch set moving are told.
        val moving = views(view).filter { it.animation?.hasEnded() == false }
        until { moving.all { it.animation?.hasEnded() != false } }
        moving.forEach { View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(it) }
        settle(300)
    }

    /** Scrolls the lists in [view] half a page; false when none could. */
    private fun scroll(view: View, down: Boolean): Boolean {
        if (!view.isShown) return false
        val direction = if (down) 1 else -1
        // A picker's wheel is no list: scrolling it would change its value.
        if (view.canScrollVertically(direction) && view !is NumberPicker) return true.also { view.scrollBy(0, direction * view.height / 2) }
        return view is ViewGroup && (0 until view.childCount).map { scroll(view.getChildAt(it), down) }.any { it }
    }

    /** [view] and every view inside it. */
    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Some of [view] is within its window (a pager's other pages are not). */
    private fun onScreen(view: View) = view.getGlobalVisibleRect(Rect())

    fun type(name: String, text: String) { (find(name) as EditText).setText(text); settle(50) }

    /** The back key: a dialog, sheet or popup on top takes it first. */
    fun back() {
        val window = roots().last()
        if (window === top.window.decorView) top.onBackPressed()
        else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { window.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        settle(100)
    }

    /** The device's network gains or loses its validated internet, and the system says so. */
    fun online(on: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = shadowOf(manager.getNetworkCapabilities(manager.activeNetwork)!!)
        if (on) capabilities.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        else capabilities.removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle(100)
    }

    /** The device's network provider knows where it is. */
    fun deviceAt(latitude: Double, longitude: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 30f
            time = System.currentTimeMillis()
        })
    }

    /** The person taps the newest notification that the app posted (whose title or text holds [text]). */
    fun openNotification(text: String = "") {
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { notification ->
            listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).any { text in notification.extras.getCharSequence(it).toString() }
        }
        val newest = posted.maxByOrNull { it.`when` } ?: throw AssertionError("no notification '$text' was posted")
        start(shadowOf(newest.contentIntent).savedIntent)
    }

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

    /** The top activity's windows, the topmost last: its own, then its dialogs, sheets and popups. */
    fun roots(): List<View> = listOf(top.window.decorView) + ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        .filter { it !== top.window.decorView && it.isShown && activityOf(it.context) === top }

    private fun activityOf(context: Context): Context? =
        if (context is Activity || context !is ContextWrapper) context else activityOf(context.baseContext)

    fun find(name: String): View {
        // The app's id of that name, or the system's (a dialog's date picker, button1).
        val ids = listOf(top.packageName, "android").map { top.resources.getIdentifier(name, "id", it) }.filter { it != 0 }
        val shown = roots().reversed().flatMap { views(it) }.filter { it.id in ids && it.isShown }
        return shown.firstOrNull { onScreen(it) } ?: shown.firstOrNull()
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

    /** A PNG of the screen (Robolectric's native graphics): the activity's window with its dialogs and popups over it. */
    fun screenshot(file: File) {
        val decor = top.window.decorView
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots().forEach { window ->
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
