package app.uri

/**
 * Suspends until host.resolver.reload() returns, and passes its result straight back.
 */
suspend fun reloadCoroutine(host: UriHandler) = host.resolver.reload()
