/*
 * Passes the URI and input event to host.resolver.registerSource, suspending until done.
 */
package app.uri

import android.net.Uri
import android.view.InputEvent

suspend fun uriEventCoroutine(host: UriHandler, uri: Uri, event: InputEvent) {
    host.resolver.registerSource(uri, event)
}
