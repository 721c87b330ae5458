/*
 * Wraps Kotlin's synchronized lazy, so the initializer runs once on the first getValue, and every
 * later call returns that same object.
 */
package lazy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** Holds a value that the initializer makes on first use. */
public final class LazyPrefs {
    public final Lazy lazy;

    public LazyPrefs(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public final Object getValue() {
        return this.lazy.getValue();
    }
}
