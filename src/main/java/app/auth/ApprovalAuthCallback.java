/*
 * Handles the outcome of the biometric or device-credential prompt shown for approving one login
 * request, identified by the token it holds. Only success sends a decision, by handing the token
 * and "approve" to the activity; cancellation and errors only show a failure status and close the
 * screen.
 */
package app.auth;

import androidx.biometric.BiometricPrompt;

import me.ixrotra.mfa.MainActivity;

import n2.f_2;

/**
 * ApprovalAuthCallback
 * - Callback for the approval prompt.
 * - Success approves this request; cancel or error only reports it to the user.
 */
public final class ApprovalAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final MainActivity activity;
    public final String token;

    public ApprovalAuthCallback(MainActivity mainActivity, String str) {
        this.activity = mainActivity;
        this.token = str;
    }

    @Override
    public final void onAuthenticationError(int i, CharSequence charSequence) {
        f_2.f(charSequence, "errString");
        MainActivity mainActivity = this.activity;
        // codes treated as a user cancellation
        if (i == BiometricPrompt.ERROR_CANCELED || i == BiometricPrompt.ERROR_USER_CANCELED || i == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            Boolean bool = Boolean.FALSE;
            int i2 = MainActivity.REQUEST_CODE;
            // Cancel codes show a fixed message instead of the system's error text.
            mainActivity.showStatus(bool, "Cancelled", "Login not approved");
        } else {
            Boolean bool2 = Boolean.FALSE;
            String charSequence2 = charSequence.toString();
            int i3 = MainActivity.REQUEST_CODE;
            // Any other error code passes the system-supplied error string straight to the user.
            mainActivity.showStatus(bool2, "Auth error", charSequence2);
        }
        // Both error branches close the screen after 2000 ms, so no decision is ever sent for
        // them.
        mainActivity.dismissAfter(2000L);
    }

    @Override
    public final void onAuthenticationFailed() {
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        f_2.f(authenticationResult, "result");
        int i = MainActivity.REQUEST_CODE;
        this.activity.recordAndSend(this.token, "approve");
    }
}
