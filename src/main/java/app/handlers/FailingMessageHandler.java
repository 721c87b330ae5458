package app.handlers;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.w_2;

public final class FailingMessageHandler implements Handler.Callback
{
    @Override
    public final boolean handleMessage(Message message)
    {
        int what = message.what;
        final var obj = message.obj;
        if (what == 0)
            {w_2.k(obj);
            throw null;}
        else if (what == 1)
            {w_2.k(obj);
            throw null;}
        else
            {return false;}
    }
}
