/*
 * Stand-in for Kotlin's kotlin.Unit under the name the decompiled coroutine bodies import: INSTANCE is the real
 * Unit.INSTANCE.
 */
package unit;

public final class UnitValue {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
