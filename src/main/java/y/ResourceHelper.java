/*
 * Holds one shared lock object for callers to synchronize on.
 */
package y;

public final class ResourceHelper {
    public static final Object lock = new Object();
}
