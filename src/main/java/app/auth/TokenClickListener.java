/*
 * Click handler for the deny and approve buttons of one login request, tied to its token. Mode 0
 * sends "deny" at once with no identity check. Any other mode first shows a prompt accepting a
 * strong biometric or the device credential. Only when the prompt succeeds does
 * ApprovalAuthCallback send "approve" for the same token, so approving needs identity confirmation
 * and denying does not.
 */
package app.auth;

import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import java.util.concurrent.Executor;

import me.ixrotra.mfa.MainActivity;

import n2.f_2;

import y.ExecutorHelper;
import y.ResourceHelper;

public final class TokenClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    /**
     * Identifies the request; the same value is passed on for both deny and approve.
     */
    public final String token;

    public TokenClickListener(MainActivity activity, String token, int i) {
        this.mode = i;
        this.activity = activity;
        this.token = token;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        String str = this.token;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MainActivity.REQUEST_CODE;
                f_2.f(mainActivity, "this$0");
                f_2.f(str, "$token");
                // Denial is sent straight away, with no prompt.
                mainActivity.recordAndSend(str, "deny");
                return;
            default:
                int i3 = MainActivity.REQUEST_CODE;
                f_2.f(mainActivity, "this$0");
                f_2.f(str, "$token");
                Object obj = ResourceHelper.lock;
                Executor mainExecutor = ExecutorHelper.mainExecutor(mainActivity);
                f_2.e(mainExecutor, "getMainExecutor(...)");
                // The callback receives the token, so a successful check approves exactly this
                // request.
                BiometricPrompt biometricPrompt = new BiometricPrompt(mainActivity, mainExecutor, new ApprovalAuthCallback(mainActivity, str));
                BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                builder.setTitle("Approve Login");
                // No negative button is set, because the builder rejects one when device
                // credentials are allowed.
                builder.setSubtitle("Confirm your identity to allow access");
                // allowed authenticator flags
                builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG
                        | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
                // Returns at once; the approval happens later in the callback, or not at all if
                // the prompt fails.
                biometricPrompt.authenticate(builder.build());
                return;
        }
    }
}
