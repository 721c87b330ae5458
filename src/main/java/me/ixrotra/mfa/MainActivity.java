/*
 * Handles login-approval deep links with the homemfa scheme. onCreate and onNewIntent send such
 * URIs to handleIntent, and any other launch shows the device's biometric readiness through
 * updateBiometricState. handleIntent checks the token and sends denials at once. For approvals it
 * first rejects stale timestamps and tokens whose hash is already in the replay store, then shows
 * the request details with Approve and Deny buttons. recordAndSend stores the token hash with the
 * current time, pruning old entries, and sendToNtfy runs SendDecision on the IO dispatcher.
 * showStatus replaces the screen with a result, and dismissAfter schedules DelayedDismiss on the
 * main dispatcher.
 */
package me.ixrotra.mfa;

import app.auth.DelayedDismiss;
import app.auth.SecurityClickListener;
import app.auth.SendDecision;
import app.auth.TokenClickListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ActivityCallback;

import collections.ByteArrays;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import lazy.LazyPrefs;

public final class MainActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 0;

    // How fresh a request must be to be approvable (ms). Stale requests are rejected.
    public final long expiryMillis = 120_000;

    // Replay store, created on first use.
    public final LazyPrefs prefsHolder = new LazyPrefs(new ActivityCallback(this, 1));
    /**
     * Every replay-store access goes through this getter, and both callers wrap it in try blocks,
     * so any failure here is swallowed rather than thrown.
     */
    private SharedPreferences getPrefs() {
        return (SharedPreferences) prefsHolder.getValue();
    }

    /**
     * These view fields are bound in onCreate before handleIntent or updateBiometricState can run,
     * and every later method dereferences them.
     */
    public ImageView icon;
    public TextView statusText;
    public TextView subText;
    public TextView contextText;
    public Button actionButton;
    public Button denyButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        icon = findViewById(R.id.icon);
        statusText = findViewById(R.id.statusText);
        subText = findViewById(R.id.subText);
        contextText = findViewById(R.id.contextText);
        actionButton = findViewById(R.id.actionButton);
        denyButton = findViewById(R.id.denyButton);

        Intent intent = getIntent();
        // An intent with no data URI, or one with another scheme, falls through to the readiness
        // screen instead of being treated as a request.
        if (intent != null && "homemfa".equals(intent.getData() != null ? intent.getData().getScheme() : null)) {
            handleIntent(intent.getData());
        } else {
            updateBiometricState();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // This handles a link that arrives while the activity is already open; URIs with other
        // schemes are ignored and leave the current screen unchanged.
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if ("homemfa".equals(uri != null ? uri.getScheme() : null)) {
            handleIntent(uri);
        }
    }

    public final void handleIntent(Uri uri) {
        String action = uri.getHost();
        String token = uri.getQueryParameter("token");
        if (token == null || StringsKt.isBlank(token) || action == null) {
            showStatus(false, "Invalid request", "Missing token or action");
            dismissAfter(2000);
            return;
        }

        // A denial skips the freshness and replay checks and is recorded and sent immediately.
        if ("deny".equals(action)) {
            recordAndSend(token, "deny");
            return;
        }

        // Freshness + replay checks for approvals.
        String tsStr = uri.getQueryParameter("ts");
        // A missing or non-numeric ts gives null, which skips the age check. For example, with
        // ts=1000000 and now=1130000 the age is 130000, which exceeds 120000, so the request is
        // rejected; a future ts gives a negative age and passes.
        Long ts = tsStr != null ? StringsKt.toLongOrNull(tsStr) : null;
        if (ts != null && System.currentTimeMillis() - ts > expiryMillis) {
            showStatus(false, "Request expired",
                    "This login prompt is too old to approve. Sign in again to get a fresh request.");
            dismissAfter(3000);
            return;
        }
        // The lookup uses the hashed token because that is the key recordAndSend writes. If the
        // lookup throws, the value stays false and the prompt is still shown.
        boolean alreadyHandled = false;
        try {
            alreadyHandled = getPrefs().contains(hashToken(token));
        } catch (Exception ignored) {
        }
        if (alreadyHandled) {
            showStatus(false, "Already handled",
                    "This login request was already approved or denied. Sign in again for a fresh prompt.");
            dismissAfter(3000);
            return;
        }

        icon.setImageResource(R.drawable.ic_fingerprint);
        icon.setColorFilter(ContextCompat.getColor(this, R.color.accent));
        statusText.setText("Approve login?");
        subText.setText("A login is requesting access. Review the details, then approve with your fingerprint or deny.");
        subText.setVisibility(View.VISIBLE);

        // Only parameters that are not blank become lines, and geo appears only when ip is
        // present.
        List<String> ctxLines = new ArrayList<>();
        String app = nonBlank(uri.getQueryParameter("app"));
        if (app != null) ctxLines.add("🖥  " + app);
        String user = nonBlank(uri.getQueryParameter("user"));
        if (user != null) ctxLines.add("👤  " + user);
        String ip = nonBlank(uri.getQueryParameter("ip"));
        if (ip != null) {
            String geo = nonBlank(uri.getQueryParameter("geo"));
            ctxLines.add(geo != null ? "📍  " + ip + " · " + geo : "📍  " + ip);
        }
        // A limit of -1 means the list is never truncated; an empty list yields "", so contextText
        // stays hidden.
        String contextStr = CollectionsKt.joinToString(ctxLines, "\n", "", "", -1, "...", null);
        if (contextStr.length() > 0) {
            contextText.setText(contextStr);
            contextText.setVisibility(View.VISIBLE);
        }

        denyButton.setVisibility(View.VISIBLE);
        // Both buttons receive the raw token so their listeners can act on this particular
        // request.
        denyButton.setOnClickListener(new TokenClickListener(this, token, 0));

        // This uses the same authenticator mask as updateBiometricState. Any result other than
        // BIOMETRIC_SUCCESS takes the settings branch below.
        int canAuth = BiometricManager.from(this)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG
                        | BiometricManager.Authenticators.DEVICE_CREDENTIAL);

        actionButton.setVisibility(View.VISIBLE);
        if (canAuth == BiometricManager.BIOMETRIC_SUCCESS) {
            actionButton.setText("Approve");
            actionButton.setOnClickListener(new TokenClickListener(this, token, 1));
        } else {
            actionButton.setText("Open Security Settings");
            subText.setText("No biometrics enrolled. Enroll a fingerprint to approve, or deny this request.");
            actionButton.setOnClickListener(new SecurityClickListener(this, 0));
        }
    }

    /** SHA-256 digest of the token, used as the replay-store key; the token itself if hashing fails. */
    public static String hashToken(String token) {
        try {
            // The digest is encoded with ByteArrays.encode. If hashing throws, the raw token is
            // used as the key instead, so the same token always maps to the same key on that path.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(token.getBytes(Charsets.UTF_8));
            return ByteArrays.encode(digest);
        } catch (Exception e) {
            return token;
        }
    }

    /**
     * This collapses null, empty and whitespace-only values to null, so each caller needs only one
     * null check.
     */
    private static String nonBlank(String s) {
        return (s != null && !StringsKt.isBlank(s)) ? s : null;
    }

    // Marks the token as handled in the replay store, then sends the decision.
    public final void recordAndSend(String token, String decision) {
        try {
            // The same timestamp serves as the pruning reference and as the stored value for this
            // token.
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = getPrefs().edit();
            // Prune entries older than twice the expiry window
            Map<String, ?> all = getPrefs().getAll();
            // An entry is pruned once it is older than twice the expiry window: with
            // expiryMillis=120000, an entry written 250000 ms ago exceeds 240000 and is removed.
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String k = entry.getKey();
                Object v = entry.getValue();
                // A value that is not a Long is treated as time 0, so it always counts as old and
                // is pruned.
                long storedTs = (v instanceof Long) ? ((Long) v) : 0L;
                if (now - storedTs > expiryMillis * 2) {
                    editor.remove(k);
                }
            }
            // The removals and the new entry are committed together in a single apply; an existing
            // entry for this token is overwritten with the new time.
            editor.putLong(hashToken(token), now).apply();
        } catch (Exception ignored) {}
        // Only the exact string "approve" selects the approve topic; every other decision goes to
        // the deny topic. The message takes the form "deny:abc".
        String topic = "approve".equals(decision) ? "mfa-approve" : "mfa-deny";
        sendToNtfy(topic, decision + ":" + token, decision);
    }

    private void sendToNtfy(String topic, String message, String decision) {
        // A null success shows the neutral fingerprint icon and hides both buttons while the send
        // is in progress.
        showStatus(null, "Sending...", "");
        // A new scope is created on every call, and SendDecision receives the topic, message,
        // decision and this activity.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SendDecision(topic, message, decision, this, null));
    }

    public final void showStatus(Boolean success, String title, String sub) {
        statusText.setText(title);
        subText.setText(sub);
        // An empty sub hides subText entirely rather than leaving a blank line.
        subText.setVisibility(sub.length() == 0 ? View.GONE : View.VISIBLE);
        contextText.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        denyButton.setVisibility(View.GONE);
        // The nullable Boolean is three-way: TRUE shows a green check, FALSE a red cross, and null
        // the plain fingerprint icon.
        if (Boolean.TRUE.equals(success)) {
            icon.setImageResource(R.drawable.ic_check);
            icon.setColorFilter(ContextCompat.getColor(this, R.color.green));
        } else if (Boolean.FALSE.equals(success)) {
            icon.setImageResource(R.drawable.ic_close);
            icon.setColorFilter(ContextCompat.getColor(this, R.color.red));
        } else {
            icon.setImageResource(R.drawable.ic_fingerprint);
            icon.clearColorFilter();
        }
    }

    public final void dismissAfter(long ms) {
        // DelayedDismiss runs on the main dispatcher and receives both the delay and this
        // activity.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new DelayedDismiss(ms, this, null));
    }

    public final void updateBiometricState() {
        BiometricManager bm = BiometricManager.from(this);
        int canAuth = bm.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG
                        | BiometricManager.Authenticators.DEVICE_CREDENTIAL);

        icon.setImageResource(R.drawable.ic_fingerprint);
        icon.clearColorFilter();

        // The default branch covers every result other than success or none-enrolled and shows the
        // raw result code in the message.
        switch (canAuth) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                statusText.setText("Homelab MFA — Ready");
                subText.setText("Biometrics enrolled. When you log in via Authentik, tap Approve in the ntfy notification — this app will open and ask for your fingerprint.");
                subText.setVisibility(View.VISIBLE);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.green));
                actionButton.setText("Test Biometric");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new SecurityClickListener(this, 1));
                break;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                statusText.setText("Setup Required");
                subText.setText("No fingerprint or face enrolled. Enroll in Settings → Security → Fingerprint to activate biometric protection.");
                subText.setVisibility(View.VISIBLE);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.red));
                actionButton.setText("Open Security Settings");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new SecurityClickListener(this, 2));
                break;

            default:
                statusText.setText("Biometrics unavailable");
                subText.setText("This device doesn't support biometric authentication (code " + canAuth + ").");
                subText.setVisibility(View.VISIBLE);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.red));
                actionButton.setVisibility(View.GONE);
                break;
        }
    }
}
