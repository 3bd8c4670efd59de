/*
 * Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under the name this package's callers import: the members of
 * runtime.KotlinIntrinsics, which hand on to the real ones.
 */
package app.runtime;

public final class KotlinIntrinsics extends runtime.KotlinIntrinsics {
}
