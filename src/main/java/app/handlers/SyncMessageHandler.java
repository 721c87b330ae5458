/*
 * Message callback that takes only code 0, checks that the message object is non-null and reads
 * the shared sync state's pending value under its lock. Other codes return false, so the Handler's
 * own handleMessage deals with them.
 */
package app.handlers;

import android.os.Handler;
import android.os.Message;

import java.util.Objects;

import h.SyncState;

public final class SyncMessageHandler implements Handler.Callback
{
    public final SyncState state;

    public SyncMessageHandler(SyncState state)
        {this.state = state;}

    @Override
    public final boolean handleMessage(Message message)
    {
        if (message.what != 0)
            {return false;}
        final var state = this.state;
        Objects.requireNonNull(message.obj);
        // The pending value is read only while holding the state's lock.
        synchronized (state.lock)
        {
            Objects.requireNonNull(state.pending);
            throw null;
        }
    }
}
