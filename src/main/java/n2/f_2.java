/*
 * f checks a parameter and e checks an expression result; both throw on null and use str as the
 * name. a is an equality test that accepts null on either side.
 */
package n2;

import kotlin.jvm.internal.Intrinsics;

/** Compiled short names of kotlin.jvm.internal.Intrinsics, handed on to it. */
public final class f_2 {
    public static void f(Object obj, String str) {
        Intrinsics.checkNotNullParameter(obj, str);
    }

    public static void e(Object obj, String str) {
        Intrinsics.checkNotNullExpressionValue(obj, str);
    }

    public static boolean a(Object obj, Object obj2) {
        return Intrinsics.areEqual(obj, obj2);
    }
}
