/*
 * Click handler shared by settings buttons, with the mode chosen when it is built deciding what a
 * click does. Mode 1 shows a test prompt that accepts a strong biometric or the device credential,
 * with its result going to BiometricTestCallback. Mode 0, and any mode other than 1, opens the
 * system security settings screen.
 */
package app.auth;

import android.content.Intent;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import java.util.concurrent.Executor;

import m.BiometricTestCallback;

import me.ixrotra.mfa.MainActivity;

import n2.f_2;

import y.ExecutorHelper;
import y.ResourceHelper;

public final class SecurityClickListener implements View.OnClickListener {
    /**
     * Only 1 has its own behaviour; every other value falls to the settings screen.
     */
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
                // Prompt callbacks run on the activity's main thread through this executor.
                Executor mainExecutor = ExecutorHelper.mainExecutor(mainActivity);
                f_2.e(mainExecutor, "getMainExecutor(...)");
                BiometricPrompt biometricPrompt = new BiometricPrompt(mainActivity, mainExecutor, new BiometricTestCallback(1, mainActivity));
                // No negative button is set, because the builder rejects one when device
                // credentials are allowed.
                BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                builder.setTitle("Test Biometric");
                builder.setSubtitle("Confirm this works before relying on it");
                // allowed authenticator flags
                builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG
                        | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
                // Shows the prompt and returns at once; the outcome arrives later through the
                // callback.
                biometricPrompt.authenticate(builder.build());
                return;
            default:
                int i4 = MainActivity.REQUEST_CODE;
                f_2.f(mainActivity, "this$0");
                // Same as mode 0, so an unknown mode still leads to the settings screen.
                mainActivity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                return;
        }
    }
}
