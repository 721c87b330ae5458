/*
 * Runs as a coroutine body that turns a decision string and a flag into the final status shown by
 * the activity, then closes the screen. create copies the three captured values into a new
 * instance bound to the given continuation. invoke builds that instance and runs invokeSuspend at
 * once with Unit. invokeSuspend picks one of four outcomes: "approve" with the flag set is the
 * only success status, any other decision with the flag set reports denial, and a clear flag
 * reports a network error whatever the decision.
 */
package app.auth;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import me.ixrotra.mfa.MainActivity;

import n2.f_2;

/**
 * ApprovalContinuation
 * - Continuation that reports the outcome of an approve or deny decision.
 * - Decides final status text and schedules dismissal.
 */
public final class ApprovalContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String decision;
    /**
     * When false, both decision paths show "Network error" instead of their own result.
     */
    public final boolean allowed;
    public final MainActivity activity;

    public ApprovalContinuation(String str, boolean z, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.decision = str;
        this.allowed = z;
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainActivity mainActivity = this.activity;
        // Each start of the coroutine gets a fresh instance carrying the same decision, flag and
        // activity.
        return new ApprovalContinuation(this.decision, this.allowed, mainActivity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        ApprovalContinuation approvalContinuation = (ApprovalContinuation) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        approvalContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value it is resumed with is a failure, before any status is shown.
        ResultKt.throwOnFailure(obj);
        // Any decision other than "approve", such as "deny", takes the denial branch.
        boolean areEqual = f_2.a(this.decision, "approve");
        boolean z = this.allowed;
        MainActivity mainActivity = this.activity;
        if (areEqual) {
            if (z) {
                Boolean bool = Boolean.TRUE;
                int i = MainActivity.REQUEST_CODE;
                mainActivity.showStatus(bool, "Approved", "Login allowed");
            } else {
                Boolean bool2 = Boolean.FALSE;
                int i2 = MainActivity.REQUEST_CODE;
                mainActivity.showStatus(bool2, "Network error", "Could not reach server");
            }
        } else if (z) {
            Boolean bool3 = Boolean.FALSE;
            int i3 = MainActivity.REQUEST_CODE;
            mainActivity.showStatus(bool3, "Denied", "Login blocked");
        } else {
            Boolean bool4 = Boolean.FALSE;
            int i4 = MainActivity.REQUEST_CODE;
            mainActivity.showStatus(bool4, "Network error", "Could not reach server");
        }
        // Every branch ends here, closing the screen after 1800 ms, a little sooner than the 2000
        // ms used after a prompt error.
        mainActivity.dismissAfter(1800L);
        return Unit.INSTANCE;
    }
}
