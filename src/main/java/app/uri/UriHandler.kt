package app.uri

import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager

/** Holds the ads measurement manager the URI coroutines hand their calls to. */
class UriHandler(@JvmField val resolver: MeasurementManager)
