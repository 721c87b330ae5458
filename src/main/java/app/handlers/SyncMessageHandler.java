package app.handlers;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.w_2;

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
        w_2.k(message.obj);
        synchronized (state.lock)
        {
            w_2.k(state.pending);
            throw null;
        }
    }
}
