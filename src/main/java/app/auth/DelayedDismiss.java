/*
 * Suspends for ms milliseconds, then finishes the activity. invoke makes a fresh copy through
 * create and starts it, and the coroutine machinery calls invokeSuspend again when the delay ends.
 */
package app.auth;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.DelayKt;

import me.ixrotra.mfa.MainActivity;

/**
 * DelayedDismiss
 * - Closes the screen once the given delay has passed.
 */
public final class DelayedDismiss extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long ms;
    public final MainActivity activity;
    /**
     * 0 on the first run and 1 once the delay has been asked for, so the resumed call skips
     * straight to finish.
     */
    public int label;

    public DelayedDismiss(long j, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.ms = j;
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DelayedDismiss(this.ms, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DelayedDismiss) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A resume with failure, such as a cancellation during the delay, throws here, and the
        // activity is then not finished.
        ResultKt.throwOnFailure(obj);
        if (this.label == 0) {
            this.label = 1;
            Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // When delay suspends, the marker goes back up to the caller. Otherwise the time has
            // already passed and finish runs now.
            if (DelayKt.delay(this.ms, this) == coroutineSuspended) {
                return coroutineSuspended;
            }
        }
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
