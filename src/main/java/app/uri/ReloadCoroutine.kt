package app.uri

/**
 * Suspends until host.resolver.getMeasurementApiStatus() returns, and passes its result straight back.
 */
suspend fun reloadCoroutine(host: UriHandler) = host.resolver.getMeasurementApiStatus()
