/*
 * Holds a lock object and a pending value, both open to callers.
 */
package h;

public final class SyncState {
    public final Object lock = new Object();
    public Object pending;
}
