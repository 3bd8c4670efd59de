package app.net.http2

import concurrent.QueueTask
import kotlin.jvm.internal.v_2
import p8.PlatformLogger
import java.io.IOException

class Http2ReaderTask(name: String, val connection: Http2Connection,
    val payload: Any, val kind: Int
) : QueueTask(name, true) {
    override fun runOnce(): Long {
        when (kind) {
            // Kind 0 reads merged settings from the p field of the v_2 holder. Any other kind
            // treats payload as a stream.
            0 -> {
                val http2Connection = connection
                val settingsRef = payload as v_2
                val listener = http2Connection.listener
                val http2Settings = settingsRef.p as Http2Settings
                listener.onSettings(http2Connection, http2Settings)
            }

            else -> try {
                val http2Stream = payload as Http2Stream
                connection.listener.onStream(http2Stream)
            } catch (e: IOException) {
                // A listener IOException is logged, and the stream is then closed with
                // PROTOCOL_ERROR. A failure while closing is ignored.
                PlatformLogger.log(
                    4,
                    "Http2Connection.Listener failure for ${connection.connectionName}",
                    e
                )
                try {
                    (payload as Http2Stream).close(ErrorCode.PROTOCOL_ERROR, e)
                } catch (ignored: IOException) {
                }
            }
        }
        return -1L
    }
}
