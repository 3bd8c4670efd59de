/*
 * Passes the URI to host.resolver.registerTrigger, suspending until it returns.
 */
package app.uri

import android.net.Uri

suspend fun uriCoroutine(host: UriHandler, uri: Uri) {
    host.resolver.registerTrigger(uri)
}
