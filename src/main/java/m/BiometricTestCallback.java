/*
 * Passes prompt results to MainActivity.showStatus, with TRUE for success and FALSE for an error.
 * Rejected single attempts reach the base callback, which does nothing, so the prompt stays open.
 */
package m;

import androidx.biometric.BiometricPrompt;

import me.ixrotra.mfa.MainActivity;

import n2.f_2;

/**
 * BiometricTestCallback
 * - Callback for the "Test Biometric" prompt; only shows the outcome.
 */
public final class BiometricTestCallback extends BiometricPrompt.AuthenticationCallback {
    public final int mode;
    public final MainActivity activity;

    public BiometricTestCallback(int i, MainActivity mainActivity) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onAuthenticationError(int i, CharSequence charSequence) {
        f_2.f(charSequence, "errString");
        // Error 7 with "Too many attempts" shows "Test failed" above that text.
        this.activity.showStatus(Boolean.FALSE, "Test failed", charSequence.toString());
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        f_2.f(authenticationResult, "result");
        this.activity.showStatus(Boolean.TRUE, "Biometric works", "You can approve logins with it");
    }
}
