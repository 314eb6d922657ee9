package com.velvaza.wbear.app.host

import android.app.Activity
import android.content.Intent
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
    private var answered: Any? = null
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
            // `set` and `swipe` end with their value; the view before it may be named `<id name> in <text>`.
            val (target, last) = rest.substringBeforeLast(' ') to rest.substringAfterLast(' ')
            when (verb) {
                "tap" -> tap(rest)
                "type" -> host.type(name, value)
                "enter" -> (view(rest) as TextView).let {
                    it.onEditorAction((it.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { a -> a != 0 } ?: EditorInfo.IME_ACTION_DONE)
                }
                "set" -> when (val view = view(target)) {
                    is DatePicker -> last.split("-").map(String::toInt).let { (y, m, d) -> view.updateDate(y, m - 1, d) }
                    is SeekBar -> view.progress = last.toInt()
                    else -> error("$target is neither a date picker nor a slider")
                }
                "swipe" -> view(target).let { view ->
                    val (dx, dy) = when (last) {
                        "left" -> -0.6f to 0f; "right" -> 0.6f to 0f; "up" -> 0f to -0.6f; "down" -> 0f to 0.6f
                        else -> error("swipe $target left|right|up|down")
                    }
                    host.drag(view, dx * view.width, dy * view.height)
                }
                "tab" -> host.press((host.find("bottomBar") as ViewGroup).getChildAt(tabs.indexOf(rest).takeIf { it >= 0 }
                    ?: error("tab ${tabs.joinToString("|")}")))
                "pick" -> pick(rest, script.parentFile)
                "back" -> host.back()
                "wait" -> host.settle(rest.toLong())
                "allow", "deny" -> {
                    host.until { shadowOf(host.top).lastRequestedPermission.let { it != null && it !== answered } }
                    answered = shadowOf(host.top).lastRequestedPermission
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

    /** `tap <id name>`, `tap <id name> in <text>` or `tap <text shown>`. */
    private fun tap(target: String) =
        host.press(if (Regex("(\\w+)( in .+)?").matchEntire(target)?.let { id(it.groupValues[1]) } ?: 0 != 0) view(target) else host.labelled(target))

    /**
     * `<id name>`: the shown view with that id; `<id name> in <text>`: the one nearest the text (in its list row or
     * section); `<id name> in <id name>`: the one inside the other.
     */
    private fun view(spec: String): View {
        val (name, text) = Regex("(\\w+) in (.+)").matchEntire(spec)?.destructured ?: return host.find(spec)
        var around: View = if (id(text) != 0) host.find(text) else host.labelled(text)
        while (around.findViewById<View>(id(name))?.isShown != true) {
            around = around.parent as? View ?: throw AssertionError("no $name shown near '$text'")
        }
        return around.findViewById(id(name))
    }

    private fun describe(intent: Intent): String = "$intent" + (intent.extras?.let { extras ->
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
