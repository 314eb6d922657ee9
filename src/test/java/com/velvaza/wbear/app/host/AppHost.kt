package com.velvaza.wbear.app.host

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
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
 * has the device's other apps take what the app hands them, and runs the main looper in real time so that the app's
 * background work can answer.
 */
class AppHost {
    private val stack = ArrayList<ActivityController<out Activity>>()

    init {
        open += this
        // The device's other apps: a browser, a mail app, a maps app and the system's chooser take what the app hands them.
        mapOf("browser" to listOf(Intent.ACTION_VIEW, "http", "https"), "mail" to listOf(Intent.ACTION_SENDTO, "mailto"),
            "maps" to listOf(Intent.ACTION_VIEW, "geo"), "chooser" to listOf(Intent.ACTION_CHOOSER)).forEach { (name, filter) ->
            val other = ComponentName("host.$name", "host.$name.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(other)
            shadowOf(app.packageManager).addIntentFilterForActivity(other, IntentFilter(filter[0]).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                filter.drop(1).forEach(::addDataScheme)
            })
        }
    }

    companion object {
        private val open = ArrayList<AppHost>()

        /** Called by [DeviceRunner] after each test. */
        @JvmStatic fun closeAll() { open.forEach { it.close() }; open.clear() }
    }
    private val app get() = RuntimeEnvironment.getApplication()

    val top: Activity get() = stack.last().get()

    /** The intents that the system, not the app, answers (the permission question, a browser, a share sheet). */
    val outside = ArrayList<Intent>()

    /** The permissions denied for good: the system answers a request of them "denied" at once, as a phone does. */
    val deniedForGood = HashSet<String>()

    /** The permission request answered last. */
    var answered: Any? = null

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
            stack.lastOrNull()?.let { shadowOf(it.get()).lastRequestedPermission }?.takeIf { it !== answered && deniedForGood.containsAll(it.requestedPermissions.asList()) }
                ?.let { answerPermission(allow = false) }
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
            val shown = roots().reversed().flatMap { root -> views(root).filter { it.isShown && shows(it, text) } }
            label = shown.firstOrNull { onScreen(it) } ?: shown.firstOrNull()?.takeIf { turns >= 2 }
            // Down to the end of the lists, then back up.
            label != null || false.also { if (roots().map { scroll(it, down) }.none { it }) { down = !down; turns++ } }
        }
        return label!!
    }

    /**
     * [view] shows [text] (or says it, as an icon's description), or has a link of those words in its text; a field
     * that holds the text typed into it is not what a person taps by that text (a search's results are).
     */
    fun shows(view: View, text: String) = view is TextView && view !is EditText && (view.text.toString().trim() == text || link(view, text) != null) ||
        view.contentDescription?.toString() == text

    /** The link (a ClickableSpan) of the words [text] in [view]'s text. */
    private fun link(view: TextView, text: String?) = (view.text as? Spanned)?.let { words ->
        words.getSpans(0, words.length, ClickableSpan::class.java).firstOrNull { words.substring(words.getSpanStart(it), words.getSpanEnd(it)) == text }
    }

    /**
     * A finger's tap on [view]: brought into sight, then touched at its middle through its window, so that a disabled
     * view takes no click and a list row, menu item or chip answers as it does on a phone; a link of the words [text]
     * in its text is touched on its words.
     */
    fun press(view: View, text: String? = null) {
        // A header scrolled away under a collapsed app bar comes back, as a list pulled back to its top brings it.
        if (Rect().let { !view.getGlobalVisibleRect(it) || it.height() < view.height }) {
            generateSequence(view.parent) { it.parent }.filterIsInstance<AppBarLayout>().forEach { it.setExpanded(true, false) }
        }
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        settle(100)
        val link = (view as? TextView)?.let { link(it, text) }
        when {
            link != null -> (view as TextView).layout.let { layout ->
                val middle = (view.text as Spanned).let { (it.getSpanStart(link) + it.getSpanEnd(link)) / 2 }
                val line = layout.getLineForOffset(middle)
                drag(view, 0f, 0f, view.totalPaddingLeft + layout.getPrimaryHorizontal(middle),
                    view.totalPaddingTop - view.scrollY + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f)
            }
            // A check box is touched on its box, not on the text (and links) beside it.
            view is CompoundButton && view.buttonDrawable != null -> drag(view, 0f, 0f, view.compoundPaddingLeft / 2f)
            else -> drag(view, 0f, 0f)
        }
    }

    /**
     * A finger put down on [view] (at [x], [y] in it: the middle of the part of it that shows), moved by [dx], [dy]
     * pixels and lifted (a swipe; a tap when still).
     */
    fun drag(view: View, dx: Float, dy: Float, x: Float? = null, y: Float? = null) =
        touch(view, listOf(PointF(-dx / 2, -dy / 2) to PointF(dx / 2, dy / 2)), x, y)

    /** Two taps of a finger on the middle of [view], one soon after the other: a double tap. */
    fun doubleTap(view: View) = touch(view, listOf(PointF() to PointF()), taps = 2)

    /**
     * Two fingers on [view], one above the other, brought [together] or apart across half the part of it that shows.
     * The first finger moves up, so that a pull-to-refresh around it doesn't take the pinch for a pull.
     */
    fun pinch(view: View, together: Boolean) {
        val (near, far) = Rect().also { view.getLocalVisibleRect(it) }.height().let { 0.2f * it to 0.45f * it }
        touch(view, if (together) listOf(PointF(0f, far) to PointF(0f, near), PointF(0f, -far) to PointF(0f, -near))
            else listOf(PointF(0f, -near) to PointF(0f, -far), PointF(0f, near) to PointF(0f, far)))
    }

    /**
     * Fingers put down on [view] around a point ([x], [y] in it: the middle of the part of it that shows), each moved
     * from its start to its end (offsets from the point) in ten steps, and lifted; [taps] times, 250 ms apart.
     */
    private fun touch(view: View, fingers: List<Pair<PointF, PointF>>, x: Float? = null, y: Float? = null, taps: Int = 1) {
        val shown = Rect()
        val visible = view.getLocalVisibleRect(shown)
        // That rect is in the view's scrolled content (a pager past its first page); the touch aims at the view's place.
        shown.offset(-view.scrollX, -view.scrollY)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val centre = PointF(at[0] + (x ?: shown.exactCenterX()), at[1] + (y ?: shown.exactCenterY()))
        if (!visible || fingers.any { (from) -> centre.x + from.x !in 0f..view.rootView.width - 1f ||
                centre.y + from.y !in 0f..view.rootView.height - 1f }) throw AssertionError("$view is off the screen")
        repeat(taps) { tap ->
            val down = SystemClock.uptimeMillis() + tap * 250L
            fun event(action: Int, step: Int, count: Int) = view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16L,
                action, count, Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
                Array(count) { MotionEvent.PointerCoords().apply {
                    val (from, to) = fingers[it]
                    this.x = centre.x + from.x + (to.x - from.x) * step / 10
                    this.y = centre.y + from.y + (to.y - from.y) * step / 10
                    pressure = 1f
                    size = 1f
                } }, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
            val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
            event(MotionEvent.ACTION_DOWN, 0, 1)
            if (fingers.size > 1) event(MotionEvent.ACTION_POINTER_DOWN or second, 0, 2)
            if (fingers.any { it.first != it.second }) (1..10).forEach { event(MotionEvent.ACTION_MOVE, it, fingers.size) }
            if (fingers.size > 1) event(MotionEvent.ACTION_POINTER_UP or second, 10, 2)
            event(MotionEvent.ACTION_UP, 10, 1)
        }
        // A device's frames tell a view when its animation ends (View.onAnimationEnd: a pulled list's spinner then asks
        // for the refresh); Robolectric's runner ends it without a word, so the views in the window that the touch set moving
        // are told (a refresh layout's spinner beside the list that was pulled too).
        val moving = views(view.rootView).filter { it.animation?.hasEnded() == false }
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
        answered = request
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
