package app.net.http2

import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Settings

class Http2SettingsTask(name: String, val connection: Http2Connection.ReaderRunnable, val settings: Settings) : Task(name, true) {
    /**
     * ack is always false, so runOnce always merges the new settings over the current peer
     * settings.
     */
    val ack: Boolean = false

    override fun runOnce(): Long {
        // OkHttp keeps the connection's settings listener queue and failConnection private, so the
        // reader's public applyAndAckSettings does the whole job: under the writer lock, then the
        // connection lock, it merges the peer settings, schedules the listener's onSettings and
        // writes the ACK (a write failure fails the whole connection); then every stream window
        // moves by the change in initial window size.
        connection.applyAndAckSettings(ack, settings)
        return -1L
    }

}
