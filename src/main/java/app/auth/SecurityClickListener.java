package app.auth;

import android.content.Intent;
import android.view.View;

import f.l0_2;

import java.util.concurrent.Executor;

import m.BiometricTestCallback;
import m.t_2;

import me.ixrotra.mfa.MainActivity;

import n2.f_2;

import y.ExecutorHelper;
import y.ResourceHelper;

public final class SecurityClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public SecurityClickListener(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MainActivity.REQUEST_CODE;
                f_2.f(mainActivity, "this$0");
                mainActivity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                return;
            case 1:
                int i3 = MainActivity.REQUEST_CODE;
                f_2.f(mainActivity, "this$0");
                Object obj = ResourceHelper.lock;
                Executor mainExecutor = ExecutorHelper.mainExecutor(mainActivity);
                f_2.e(mainExecutor, "getMainExecutor(...)");
                l0_2 biometricPrompt = new l0_2(mainActivity, mainExecutor, new BiometricTestCallback(1, mainActivity));
                t_2 builder = new t_2();
                builder.a = "Test Biometric";
                builder.b = "Confirm this works before relying on it";
                // allowed authenticator flags
                builder.g = 32783;
                biometricPrompt.v(builder.a());
                return;
            default:
                int i4 = MainActivity.REQUEST_CODE;
                f_2.f(mainActivity, "this$0");
                mainActivity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                return;
        }
    }
}
