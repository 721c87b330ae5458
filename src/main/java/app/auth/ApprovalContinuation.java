package app.auth;

import d.b_2;

import g2.e_2;

import i2.g_2;

import m2.p_2;

import me.ixrotra.mfa.MainActivity;

import n2.f_2;

import u2.v_2;

/**
 * ApprovalContinuation
 * - Continuation that reports the outcome of an approve or deny decision.
 * - Decides final status text and schedules dismissal.
 */
public final class ApprovalContinuation extends g_2 implements p_2 {
    public final String decision;
    public final boolean allowed;
    public final MainActivity activity;

    public ApprovalContinuation(String str, boolean z, MainActivity mainActivity, e_2 continuation) {
        super(continuation);
        this.decision = str;
        this.allowed = z;
        this.activity = mainActivity;
    }

    @Override
    public final e_2 a(e_2 continuation) {
        MainActivity mainActivity = this.activity;
        return new ApprovalContinuation(this.decision, this.allowed, mainActivity, continuation);
    }

    @Override
    public final Object b(Object obj, Object obj2) {
        v_2 coroutineScope = (v_2) obj;
        ApprovalContinuation approvalContinuation = (ApprovalContinuation) a((e_2) obj2);
        e2.g_2 unit = e2.g_2.a;
        approvalContinuation.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object obj) {
        b_2.v1(obj);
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
        mainActivity.dismissAfter(1800L);
        return e2.g_2.a;
    }
}
