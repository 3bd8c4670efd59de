/*
 * Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under the short name the player's Java helpers import:
 * j = checkNotNullParameter (name first), I = throwUninitializedPropertyAccessException, g = checkNotNull,
 * a = areEqual, each handing on to the real one.
 */
package u3;

import kotlin.jvm.internal.Intrinsics;

public final class j_2 {

    public static void j(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void I(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void g(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
