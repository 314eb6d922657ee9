package com.velvaza.wbear.app.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's host here: runs AndroidApplication and the launcher activity under Robolectric and takes the steps of
 * a small text file, one a line: `tap <id name>`, `type <id name> <text>`, `back`, `wait <ms>` ('#' starts a comment).
 * After each step it prints the texts visible on screen and writes target/host/step-N.png.
 * Run: mvn -B -q test -Dtest=HostRun -Dhost.script=FILE (see README; not part of the test suite).
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HostRun {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val out = File("target/host").apply { mkdirs() }

    @Test
    fun run() {
        val script = File(System.getProperty("host.script") ?: error("-Dhost.script=FILE is missing"))
        // The first launcher in the manifest's order (the debug screen is a second launcher entry).
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launchers = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        val first = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .first { it.name in launchers }
        start(Intent().setClassName(app.packageName, first.name))
        settle(1000)
        show(0, "start")
        script.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, line ->
            val words = line.split(" ", limit = 3)
            when (words[0]) {
                "tap" -> find(words[1]).performClick()
                "type" -> (find(words[1]) as EditText).setText(words.getOrElse(2) { "" })
                "back" -> top().onBackPressed()
                "wait" -> settle(words[1].toLong())
                else -> error("unknown step: $line")
            }
            settle(300)
            show(i + 1, line)
        }
    }

    private fun top(): Activity = stack.last().get()

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.lastOrNull()?.takeUnless { it.get().isFinishing }?.pause()?.stop()
        stack.add(Robolectric.buildActivity(type, intent).setup())
    }

    /** Runs the main looper for ms of real time, so that background work can answer, and follows started activities. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it) }
            // Finished activities leave the stack (the one on top is stopped first; the one below it comes back).
            for (finished in stack.filter { it.get().isFinishing }) {
                if (stack.size == 1) break
                val wasTop = finished === stack.last()
                stack.remove(finished)
                if (wasTop) finished.pause().stop().destroy().also { stack.last().restart().resume() } else finished.destroy()
            }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun roots(): List<View> =
        listOfNotNull(top().window.decorView, (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.window?.decorView)

    private fun find(name: String): View {
        val pkg = top().packageName
        val id = top().resources.getIdentifier(name, "id", pkg).takeIf { it != 0 }
            ?: top().resources.getIdentifier(name, "id", "android")
        return roots().reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
            ?: error("no view '$name' on screen")
    }

    private fun show(n: Int, step: String) {
        println("== step $n: $step  [${top().javaClass.simpleName}]")
        roots().forEach { texts(it) }
        val decor = roots().last()
        if (decor.width > 0 && decor.height > 0) {
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            File(out, "step-$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun texts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
