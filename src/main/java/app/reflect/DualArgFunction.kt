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
        // Mode 1 drops arg1 and returns null; mode 0 returns arg1 and every other mode arg2.
        return when (mode) {
            0 -> arg1
            1 -> {
                null
            }
            else -> arg2
        }
    }
}
