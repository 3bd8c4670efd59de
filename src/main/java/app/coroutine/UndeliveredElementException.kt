package app.coroutine

/** kotlinx.coroutines' UndeliveredElementException is internal: an undelivered element's handler threw. */
class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)
