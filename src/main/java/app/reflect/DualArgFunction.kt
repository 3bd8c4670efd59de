package app.reflect

/**
 * Two-argument function whose behaviour is selected by [mode].
 */
class DualArgFunction(private val mode: Int) : Function2<Any?, Any?, Any?> {
    companion object {
        @JvmField
        val RETURN_FIRST = DualArgFunction(0)
        @JvmField
        val VOID_FIRST = DualArgFunction(1)
        @JvmField
        val RETURN_SECOND = DualArgFunction(2)
    }

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        // Mode 1 passes arg1 to s_2.v and returns null; mode 0 and every other mode return arg1.
        return when (mode) {
            0 -> arg1
            1 -> {
                androidx.fragment.app.s_2.v(arg1)
                null
            }
            else -> arg1
        }
    }
}
