/*
 * Builds a connected HttpURLConnection for a URL string, using one of three request profiles
 * chosen by the mode fixed at construction. invoke only delegates to openHttpConnection, so an
 * instance can be passed wherever a (String) -> HttpURLConnection function is expected. The three
 * companion constants are shared instances for modes 0, 1 and 2. Each profile sets its headers
 * before calling connect(), because request properties cannot be changed once the connection is
 * made.
 */
package app.dalleno.listeners

import java.net.HttpURLConnection
import java.net.URL

/**
 * Opens and connects an [HttpURLConnection] to a URL; [mode] selects the request style.
 */
class ConnectionOpener(private val mode: Int) : Function1<String, HttpURLConnection> {
    companion object {
        @JvmField
        val HEAD_CHECK = ConnectionOpener(0)
        @JvmField
        val RANGE_PROBE = ConnectionOpener(1)
        @JvmField
        val AGENT_GET = ConnectionOpener(2)
    }

    override fun invoke(url: String): HttpURLConnection {
        return openHttpConnection(url)
    }

    private fun openHttpConnection(url: String): HttpURLConnection {
        // Any mode other than 0 or 1, negative ones included, falls through to the plain GET
        // profile.
        return when (mode) {
            0 -> {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Both timeouts are in milliseconds, so each wait is capped at five seconds.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "GET"
                connection.setRequestProperty("Range", "bytes=0-0") // Request only the first byte
                // Identity encoding asks the server not to compress the response.
                connection.setRequestProperty("Accept-Encoding", "identity")
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/120.0.0.0")
                connection.connect()
                connection
            }
            1 -> {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "HEAD"
                connection.setRequestProperty("Accept", "video/*, */*")
                connection.setRequestProperty("Accept-Encoding", "identity")
                connection.setRequestProperty("User-Agent", "VLC/3.0.0 LibVLC/3.0.0")
                connection.connect()
                connection
            }
            else -> {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; SampleViewer)")
                connection.connect()
                connection
            }
        }
    }
}
