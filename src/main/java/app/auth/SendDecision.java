/*
 * POSTs message as UTF-8 text to the ntfy_url string plus "/" plus topic and takes any 2xx status
 * as sent. It then switches to the main dispatcher to run ApprovalContinuation with the decision
 * and that flag. The network call runs on whatever dispatcher launched this body, and only the
 * hand-off of the result moves to the main thread. label keeps a resumed call from sending twice.
 */
package app.auth;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import me.ixrotra.mfa.MainActivity;
import me.ixrotra.mfa.R;

/**
 * SendDecision
 * - POSTs the decision to the ntfy server's topic; a 2xx answer means sent.
 * - Reports the outcome on the main thread through ApprovalContinuation.
 */
public final class SendDecision extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String topic;
    public final String message;
    public final String decision;
    public final MainActivity activity;
    public int label;

    public SendDecision(String str, String str2, String str3, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.topic = str;
        this.message = str2;
        this.decision = str3;
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendDecision(this.topic, this.message, this.decision, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendDecision) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.label == 0) {
            this.label = 1;
            boolean sent;
            try {
                // For topic "mfa-approve" the address is the ntfy_url value followed by
                // "/mfa-approve", and the topic goes in unescaped.
                URL url = new URL(this.activity.getString(R.string.ntfy_url) + "/" + this.topic);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Without doOutput, getOutputStream would throw a ProtocolException, which is an
                // IOException, so the decision would be reported as not sent.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(this.message.getBytes(StandardCharsets.UTF_8));
                }
                // Closing the stream above ends the body, and this call waits for the server's
                // status line.
                int code = connection.getResponseCode();
                // 200 or 204 count as sent, while 404 or 500 do not.
                sent = code >= 200 && code < 300;
                connection.disconnect();
            } catch (IOException e) {
                // A refused connection or a malformed URL lands here, so the outcome is a plain
                // false and no exception is passed on.
                sent = false;
            }
            Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ApprovalContinuation approvalContinuation = new ApprovalContinuation(this.decision, sent, this.activity, null);
            if (BuildersKt.withContext(Dispatchers.getMain(), approvalContinuation, this) == coroutineSuspended) {
                return coroutineSuspended;
            }
        }
        return Unit.INSTANCE;
    }
}
