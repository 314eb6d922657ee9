package com.velvaza.wbear.app.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's host here: runs AndroidApplication and the launcher activity under Robolectric ([AppHost]) and takes the
 * steps of a small text file, one a line: `tap <id name>`, `type <id name> <text>`, `back`, `wait <ms>`,
 * `allow`/`deny` (the system's permission question); '#' starts a comment.
 * After each step it prints the texts visible on screen and writes target/host/step-N.png.
 * Run: mvn -B -q test -Dtest=HostRun -Dhost.script=FILE (see README; not part of the test suite).
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HostRun {
    private val out = File("target/host").apply { mkdirs() }
    private val host = AppHost()

    @Test
    fun run() {
        val script = File(System.getProperty("host.script") ?: error("-Dhost.script=FILE is missing"))
        host.launch().settle(1000)
        show(0, "start")
        script.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, line ->
            val words = line.split(" ", limit = 3)
            when (words[0]) {
                "tap" -> host.tap(words[1])
                "type" -> host.type(words[1], words.getOrElse(2) { "" })
                "back" -> host.back()
                "wait" -> host.settle(words[1].toLong())
                "allow", "deny" -> host.answerPermission(words[0] == "allow")
                else -> error("unknown step: $line")
            }
            host.settle(300)
            show(i + 1, line)
        }
    }

    private fun show(n: Int, step: String) {
        println("== step $n: $step  [${host.top.javaClass.simpleName}]")
        host.texts().forEach { println("  $it") }
        host.screenshot(File(out, "step-$n.png"))
    }
}
