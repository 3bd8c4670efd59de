package app.net.http2

import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform
import kotlin.jvm.internal.Ref
import java.io.IOException

// OkHttp keeps the connection's listener and name internal, so the caller hands them in.
class Http2ReaderTask(name: String, val connection: Http2Connection,
    val payload: Any, val kind: Int,
    val listener: Http2Connection.Listener, val connectionName: String
) : Task(name, true) {
    override fun runOnce(): Long {
        when (kind) {
            // Kind 0 reads merged settings from the element field of the ObjectRef holder. Any
            // other kind treats payload as a stream.
            0 -> {
                val http2Connection = connection
                val settingsRef = payload as Ref.ObjectRef<*>
                val listener = listener
                val http2Settings = settingsRef.element as Settings
                listener.onSettings(http2Connection, http2Settings)
            }

            else -> try {
                val http2Stream = payload as Http2Stream
                listener.onStream(http2Stream)
            } catch (e: IOException) {
                // A listener IOException is logged, and the stream is then closed with
                // PROTOCOL_ERROR. A failure while closing is ignored.
                Platform.get().log(
                    "Http2Connection.Listener failure for $connectionName",
                    4,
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
