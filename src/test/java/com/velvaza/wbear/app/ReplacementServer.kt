package com.velvaza.wbear.app

import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/**
 * Starts the backend replacement (stubs/server) once per test JVM on a free port of 127.0.0.1 and points the app's
 * ENDPOINT at it (system property wbear.endpoint, read by appModule). A server named by -Dwbear.endpoint is used as is.
 */
object ReplacementServer {
    fun start(): String {
        System.getProperty("wbear.endpoint")?.let { return it }
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("sh", File("stubs/server/start.sh").absolutePath, port.toString())
            .redirectErrorStream(true).redirectOutput(File("target/replacement-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 120_000
        while (!listening(port)) {
            check(process.isAlive && System.currentTimeMillis() < end) { "the replacement server did not start: target/replacement-server.log" }
            Thread.sleep(100)
        }
        return "http://127.0.0.1:$port".also { System.setProperty("wbear.endpoint", it) }
    }

    /** A test-only route of the server (the top of stubs/server/server.js lists them); answers its body. */
    fun post(path: String, json: String): String {
        val connection = URL(start() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        check(connection.responseCode == 200) { "$path answered ${connection.responseCode}" }
        return connection.inputStream.use { it.reader().readText() }
    }

    private fun listening(port: Int) =
        try { Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }; true } catch (e: Exception) { false }
}
