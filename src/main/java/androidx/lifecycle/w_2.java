package androidx.lifecycle;

import java.util.Objects;

public final class w_2 {
    /** Null check. */
    public static void k(Object obj) {
        Objects.requireNonNull(obj);
    }
}
