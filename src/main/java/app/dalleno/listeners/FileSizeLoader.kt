/*
 * Works out a remote file's size on the IO dispatcher by trying three ConnectionOpener strategies
 * in turn until one gives a positive size, then passes the result to SizeLabelUpdater on the main
 * thread. Each attempt reads the status code. A 2xx takes the length from headers, a plain 200
 * without a length counts up to about 1 MiB of the body, and a 3xx rewrites the URL that the next
 * strategy opens. A failed attempt is logged and the loop goes on, while an error outside the loop
 * shows DownloadNoticeUpdater instead.
 */
package app.dalleno.listeners

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.qualarix.dalleno.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileSizeLoader(
  private val url: String,
  private val sizeView: TextView,
  private val activity: MainActivity,
  private val progressBar: ProgressBar,
  private val rootView: View,
) {
  suspend fun load() {
    try {
      withContext(Dispatchers.IO) {
        // Minus one means unknown, and the loop stops once a strategy sets a positive value.
        var fileSize: Long = -1
        // A redirect found by one strategy is not followed by that strategy: the rewritten URL is
        // only used by the strategies after it.
        var urlString = url

        val connectionMethods =
          listOf(
            ConnectionOpener.HEAD_CHECK,
            ConnectionOpener.RANGE_PROBE,
            ConnectionOpener.AGENT_GET,
          )
        // Declared outside the loop so the finally block can disconnect it.
        var connection: HttpURLConnection? = null
        for (getConnection in connectionMethods) {
          if (fileSize > 0) break
          try {
            var foundError: Exception? = null
            try {
              connection = getConnection.invoke(urlString)
              connection.let { conn ->
                val responseCode = conn.responseCode
                val methodIndex = connectionMethods.indexOf(getConnection)

                when {
                  responseCode in 200..299 || responseCode == 206 -> {
                    fileSize =
                      if (conn.getHeaderField("Content-Range") != null) {
                        // The total after the slash is used, so "bytes 0-0/5000" gives 5000, while
                        // a non-numeric total such as "*" gives -1.
                        conn.getHeaderField("Content-Range").split("/").lastOrNull()?.toLongOrNull()
                          ?: -1
                      } else if (conn.contentLength > 0) {
                        conn.contentLength.toLong()
                      } else if (conn.getHeaderField("Content-Length") != null) {
                        conn.getHeaderField("Content-Length").toLongOrNull() ?: -1
                      } else {
                        -1
                      }

                    // A 206 with no usable length gets no body count, and the next strategy is
                    // tried.
                    if (fileSize <= 0 && responseCode == 200) {
                      // No usable length header: count up to about 1 MiB of the body instead
                      try {
                        var bytesRead = 0L
                        val buffer = ByteArray(8192)
                        val inputStream = conn.inputStream
                        do {
                          val bytesReadCount = inputStream.read(buffer)
                          if (bytesReadCount == -1) break
                          bytesRead += bytesReadCount
                        } while (bytesRead <= 1048576)
                        if (bytesRead > 0) {
                          fileSize = bytesRead
                          val displayText =
                            buildString {
                              append("Size: > ")
                              append(activity.formatFileSize(fileSize))
                            }
                          withContext(Dispatchers.Main) {
                            SizeLabelUpdater(fileSize, sizeView, activity, progressBar, rootView).invoke(this)
                            sizeView.text = displayText
                          }
                          // Returning here leaves the whole IO block, so SizeLabelUpdater is never
                          // called again below, and the "> " label written just above is the final one.
                          return@withContext
                        }
                      } catch (e: Exception) {
                        Log.e("Download", "Failed to read stream", e)
                      }
                    }
                  }

                  responseCode in 300..399 -> {
                    val redirectLocation = conn.getHeaderField("Location")
                    if (redirectLocation != null) {
                      urlString =
                        when {
                          redirectLocation.startsWith("http") -> redirectLocation
                          redirectLocation.startsWith("//") -> "https:$redirectLocation"
                          redirectLocation.startsWith("/") -> {
                            val baseUrl = URL(urlString)
                            "${baseUrl.protocol}://${baseUrl.authority}$redirectLocation"
                          }
                          else -> URL(URL(urlString), redirectLocation).toString()
                        }
                    }
                  }
                }
              }
            } catch (e: Exception) {
              foundError = e
            }
            if (foundError != null)
              Log.e(
                "Download",
                buildString {
                  append("Method ")
                  // Strategy numbers in the log are one-based.
                  append(connectionMethods.indexOf(getConnection) + 1)
                  append(" failed")
                },
                foundError,
              )
          } finally {
            // Runs after every attempt, success or failure, so each connection is closed before
            // the next strategy opens its own.
            connection?.disconnect()
          }
        }

        // Reached when the loop ends, including when every strategy failed and fileSize is still
        // -1.
        withContext(Dispatchers.Main) {
          SizeLabelUpdater(
            fileSize = fileSize,
            sizeLabel = sizeView,
            activity = activity,
            progressBar = progressBar,
            contentView = rootView,
          ).invoke(this)
        }
      }
    } catch (e: Exception) {
      // Catches errors thrown outside the per-strategy handler, such as from the main-thread label
      // update.
      Log.e("Download", "Error getting file size", e)
      withContext(Dispatchers.Main) {
        DownloadNoticeUpdater(sizeView, progressBar, rootView, null).invokeSuspend(Unit)
      }
    }
  }
}
