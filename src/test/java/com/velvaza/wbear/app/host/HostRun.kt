package com.velvaza.wbear.app.host

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The app's host here: runs AndroidApplication and the launcher activity under Robolectric ([AppHost]) and takes the
 * steps of a small text file, one a line, as a person does on a phone (a line that starts with '#' is a comment; the README lists them).
 * After each step it prints the texts visible on screen and writes target/host/<steps file>/step-N.png.
 * Pictures draw: Fresco keeps their bytes in Java memory ([JavaMemoryImages]); picked videos are read by [DeviceVideos].
 * Run: mvn -B -q test -Dtest=HostRun -Dhost.script=FILE (see README; not part of the test suite).
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [JavaMemoryImages::class, DeviceVideos::class])
class HostRun {
    private val host = AppHost()
    private val tabs = listOf("feed", "aroundme", "chat", "menu")
    private val seen = HashSet<Intent>()
    private val denied = HashSet<String>()
    private var toasts = 0

    @Test
    fun run() {
        val script = File(System.getProperty("host.script") ?: error("-Dhost.script=FILE is missing")).absoluteFile
        val out = File("target/host/${script.nameWithoutExtension}").apply { mkdirs() }
        host.launch().settle(1000)
        show(out, 0, "start")
        script.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEachIndexed { i, line ->
            val (verb, rest) = line.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            val (name, value) = rest.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            // `set`, `swipe` and `pinch` end with their value, after the view they name.
            val (target, last) = rest.substringBeforeLast(' ') to rest.substringAfterLast(' ')
            when (verb) {
                "tap" -> view(rest).let { (view, what) -> host.press(view, what) }
                "doubletap" -> host.doubleTap(view(rest).first)
                "pinch" -> host.pinch(view(target).first, together = when (last) {
                    "in" -> true; "out" -> false
                    else -> error("pinch $target in|out")
                })
                "type" -> host.type(name, value)
                "enter" -> (view(rest).first as TextView).let {
                    it.onEditorAction((it.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { a -> a != 0 } ?: EditorInfo.IME_ACTION_DONE)
                }
                "set" -> when (val view = view(target).first) {
                    is DatePicker -> last.split("-").map(String::toInt).let { (y, m, d) -> view.updateDate(y, m - 1, d) }
                    is SeekBar -> view.progress = last.toInt()
                    else -> error("$target is neither a date picker nor a slider")
                }
                "swipe" -> view(target).first.let { view ->
                    val (dx, dy) = when (last) {
                        "left" -> -0.6f to 0f; "right" -> 0.6f to 0f; "up" -> 0f to -0.6f; "down" -> 0f to 0.6f
                        else -> error("swipe $target left|right|up|down")
                    }
                    // Across the part of it that shows (a view taller than the screen too).
                    val shown = Rect().also { view.getLocalVisibleRect(it) }
                    host.drag(view, dx * shown.width(), dy * shown.height())
                }
                "tab" -> host.press((host.find("bottomBar") as ViewGroup).getChildAt(tabs.indexOf(rest).takeIf { it >= 0 }
                    ?: error("tab ${tabs.joinToString("|")}")))
                "pick" -> pick(rest, script.parentFile)
                "back" -> host.back()
                "wait" -> host.settle(rest.toLong())
                "allow", "deny" -> {
                    host.until { shadowOf(host.top).lastRequestedPermission.let { it != null && it !== host.answered } }
                    // A first denial lets the app ask again (it may say why first); a second is for good.
                    if (verb == "deny") shadowOf(host.top).lastRequestedPermission.requestedPermissions.forEach {
                        val first = denied.add(it)
                        shadowOf(host.top.packageManager).setShouldShowRequestPermissionRationale(it, first)
                        if (!first) host.deniedForGood += it
                    }
                    host.answerPermission(verb == "allow")
                }
                "online", "offline" -> host.online(verb == "online")
                "location" -> host.deviceAt(name.toDouble(), value.toDouble())
                "notification" -> host.openNotification(rest)
                "debug" -> host.launch(1)
                else -> error("unknown step: $line")
            }
            host.settle(300)
            show(out, i + 1, line)
        }
    }

    /**
     * The view that [spec] names, with what it names it by: `<id name>` (the shown view with that id), `<id name> <n>`
     * (the n-th of them, as laid out) or `<text>` (what shows it, lists scrolled to it; a link in a text too), each
     * perhaps followed by `in <id name>` (inside that view) or `in <text>` (nearest the text: in its list row or section).
     */
    private fun view(spec: String): Pair<View, String> {
        val named = Regex("(\\w+)(?: (\\d+))?(?: in (.+))?").matchEntire(spec)?.groupValues?.takeIf { id(it[1]) != 0 }
        val shown = host.texts()
        val where = named?.get(3)?.ifEmpty { null } ?: spec.substringAfterLast(" in ", "")
            .takeIf { named == null && it.isNotEmpty() && (id(it) != 0 || it in shown && spec !in shown) }
        val what = named?.get(1) ?: if (where == null) spec else spec.substringBeforeLast(" in ")
        val n = named?.get(2)?.toIntOrNull()
        fun names(view: View) = view.isShown && if (named != null) view.id == id(what) else host.shows(view, what)
        if (where == null && n == null) return (if (named != null) host.find(what) else host.labelled(what)) to what
        val anchor = where?.let { if (id(it) != 0) host.find(it) else host.labelled(it) }
        var around = anchor ?: host.roots().last()
        while (host.views(around).none(::names)) around = around.parent as? View ?: throw AssertionError("no $what shown near '$where'")
        val all = host.views(around)
        val found = all.filter(::names)
        return when {
            n != null -> found.getOrNull(n - 1) ?: throw AssertionError("no $n-th $what shown in '${where ?: "the screen"}'")
            // Near a text: the first after it as laid out (a section's title comes before its content), else the last.
            else -> all.drop(all.indexOf(anchor)).firstOrNull(::names) ?: found.last()
        } to what
    }

    private fun describe(intent: Intent): String = "$intent" + (intent.dataString?.let { " $it" } ?: "") + (intent.extras?.let { extras ->
        extras.keySet().joinToString(", ", " ") { "$it=${(extras.get(it) as? Intent)?.let(::describe) ?: extras.get(it)}" }
    } ?: "")

    private fun id(name: String) = host.top.resources.getIdentifier(name, "id", host.top.packageName)
        .takeIf { it != 0 } ?: host.top.resources.getIdentifier(name, "id", "android")

    /**
     * The gallery's or the camera's answer to the app's last request: the file at [path] (relative to the steps
     * file), which the camera writes where the app asked; `none` comes back without one.
     */
    private fun pick(path: String, base: File) {
        val request = host.outside.last()
        if (path == "none") return host.answer(request, Activity.RESULT_CANCELED)
        val file = File(path).let { if (it.isAbsolute) it else File(base, path) }
        @Suppress("DEPRECATION") val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        if (output == null) return host.answer(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        host.top.contentResolver.openOutputStream(output)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        host.answer(request, Activity.RESULT_OK)
    }

    private fun show(out: File, n: Int, step: String) {
        println("== step $n: $step  [${host.top.javaClass.simpleName}]")
        host.texts().forEach { println("  $it") }
        // What the app asked of the system or of another app (a share sheet, a browser, an e-mail).
        host.outside.filter { seen.add(it) }.forEach { println("  -> outside the app: ${describe(it)}") }
        if (ShadowToast.shownToastCount() > toasts) println("  (toast) ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        host.screenshot(File(out, "step-$n.png"))
    }
}
