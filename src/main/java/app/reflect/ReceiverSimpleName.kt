package app.reflect

/**
 * Bound property reference whose value is the simple class name of its receiver.
 */
class ReceiverSimpleName(
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : kotlin.jvm.internal.PropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun get(): Any? {
        val obj = receiver
        // A null receiver throws NullPointerException; otherwise returns the runtime class's
        // simple name.
        return obj!!.javaClass.simpleName
    }
}
