/*
 * Message callback for codes 0 and 1 that always ends by throwing, after a non-null check on the
 * message object. Any other code returns false, so the Handler's own handleMessage deals with it.
 */
package app.handlers;

import android.os.Handler;
import android.os.Message;

import java.util.Objects;

public final class FailingMessageHandler implements Handler.Callback
{
    @Override
    public final boolean handleMessage(Message message)
    {
        int what = message.what;
        final var obj = message.obj;
        if (what == 0)
            {Objects.requireNonNull(obj);
            throw null;}
        else if (what == 1)
            {Objects.requireNonNull(obj);
            throw null;}
        else
            {return false;}
    }
}
