package androidx.fragment.app

/** kotlinx.coroutines' UndeliveredElementException is internal: an undelivered element's handler threw. */
class w_2(message: String, cause: Throwable) : RuntimeException(message, cause)
