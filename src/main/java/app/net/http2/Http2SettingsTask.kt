package app.net.http2

import concurrent.QueueTask
import kotlin.jvm.internal.v_2
import java.io.IOException

class Http2SettingsTask(name: String, val connection: Http2Reader, val settings: Http2Settings) : QueueTask(name, true) {
    /**
     * ack is always false, so runOnce always merges the new settings over the current peer
     * settings.
     */
    val ack: Boolean = false

    override fun runOnce(): Long {
        var http2Streams: Array<Http2Stream>? = null
        val other = connection
        val clearPrevious = ack
        val peerSettings = settings
        val obj = v_2()
        val http2Connection = other.connection
        var i = 0L
        // Locks are taken as writer, then connection. Other code locking both must use the same
        // order.
        synchronized(http2Connection.writer) {
            synchronized(http2Connection) {
                var j = 0L
                val http2Settings = http2Connection.peerSettings
                if (!clearPrevious) {
                    val http2Settings2 = Http2Settings()
                    http2Settings2.merge(http2Settings)
                    http2Settings2.merge(peerSettings)
                    obj.p = http2Settings2
                } else {
                    obj.p = peerSettings
                }
                // This is the change in initial window size. For example, old 65535 and new 100000
                // give 34465.
                i = (obj.p as Http2Settings).initialWindowSize().toLong() - http2Settings.initialWindowSize()
                // The streams are copied only when the size changed and at least one stream
                // exists. The copy is made under the lock so later changes do not affect it.
                if (i != j && !http2Connection.streams.isEmpty() != false) {
                    http2Streams = http2Connection.streams.values.toTypedArray() as Array<Http2Stream>
                }
                http2Connection.peerSettings = obj.p as Http2Settings
                // The listener is notified through its own queue, not while these locks run its
                // code.
                http2Connection.settingsListenerQueue.schedule(
                    Http2ReaderTask(http2Connection.connectionName + " onSettings", http2Connection, obj, 0),
                    0L
                )
            }
            // New settings are written while the writer lock is still held. A write failure fails
            // the whole connection.
            try {
                http2Connection.writer.applySettings(obj.p as Http2Settings)
            } catch (e: IOException) {
                http2Connection.failConnection(e)
            }
        }
        val streams = http2Streams
        if (streams != null) {
            for (http2Stream in streams) {
                synchronized(http2Stream) {
                    // Each stream window moves by the delta under that stream's lock. Only a
                    // growth wakes threads waiting on the stream.
                    http2Stream.windowSize = i + http2Stream.windowSize
                    if (i > 0) {
                        (http2Stream as java.lang.Object).notifyAll()
                    }
                }
            }
        }
        return -1L
    }

}
