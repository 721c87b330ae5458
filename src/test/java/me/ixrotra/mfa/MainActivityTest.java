package me.ixrotra.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import ntfy.NtfyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Ends at "ts=" so approveLink can add the current time, and T1 comes back in the sent
     * "approve:T1".
     */
    static final String LINK = "homemfa://approve?token=T1&app=Grafana&user=alice&ip=10.0.0.2&geo=Berlin&ts=";

    NtfyServer server;

    @After
    public void stopServer() {
        // Stops at once, which frees the port for the next test's server.
        if (server != null) server.server.stop(0);
    }

    static void biometrics(boolean canAuthenticate, int type) {
        // Must come before start, because readyScreenOffersTestOrSaysUnavailable gets different
        // screens from two starts that differ only in these values.
        ShadowBiometricManager shadow = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        shadow.setCanAuthenticate(canAuthenticate);
        shadow.setAuthenticatorType(type);
    }

    static ActivityController<MainActivity> controller(String link) {
        // A null link gives a launcher start. Otherwise the link travels as the data of an
        // ACTION_VIEW intent.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup takes the activity through create, start, resume and visible, so the screen is
        // built by the time this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity start(String link) {
        return controller(link).get();
    }

    static String approveLink() {
        return LINK + System.currentTimeMillis();
    }

    static String status(MainActivity activity) {
        // For example, "Approved" and "Login allowed" give "Approved/Login allowed".
        return activity.statusText.getText() + "/" + activity.subText.getText();
    }

    static void idleFor(long ms) {
        // Runs the main-looper tasks that fall due within ms while advancing the clock. idleFor(0)
        // only runs what is already due, such as prompt callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the decision to leave on Dispatchers.IO and come back to the main thread. */
    static void awaitSent(MainActivity activity) throws InterruptedException {
        // Runs at most 400 rounds of 25 ms, about 10 s. Sleeping lets the background POST finish,
        // and idle then runs the result posted to the main looper, which changes the status.
        for (int i = 0; i < 400 && status(activity).startsWith("Sending..."); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void startServer() throws Exception {
        // Only the port is taken from ntfy_url. The server binds all local addresses on that port,
        // so the app's POST reaches it.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.ntfy_url)).getPort();
        server = new NtfyServer(port);
    }

    @Test
    public void readyScreenOffersTestOrSaysUnavailable() {
        biometrics(true, 0);
        MainActivity activity = start(null);
        assertTrue(status(activity).startsWith("Homelab MFA — Ready/"));
        assertEquals("Test Biometric", activity.actionButton.getText().toString());
        assertEquals(View.VISIBLE, activity.actionButton.getVisibility());

        biometrics(false, 0);
        activity = start(null);
        assertTrue(status(activity).endsWith("(code 12)."));
        assertEquals("Biometrics unavailable", activity.statusText.getText().toString());
        assertEquals(View.GONE, activity.actionButton.getVisibility());
    }

    @Test
    public void testBiometricShowsItsOutcome() {
        biometrics(true, 0);
        MainActivity activity = start(null);
        activity.actionButton.performClick();
        // Lets the prompt appear before the test inspects it.
        idleFor(0);
        assertEquals("Test Biometric", ShadowBiometricPrompt.getCurrentPrompt().getTitle().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idleFor(0);
        assertEquals("Biometric works/You can approve logins with it", status(activity));

        activity = start(null);
        activity.actionButton.performClick();
        idleFor(0);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        idleFor(0);
        assertEquals("Test failed/Too many attempts", status(activity));
    }

    @Test
    public void openSecuritySettingsStartsSettings() {
        biometrics(true, BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        MainActivity activity = start(null);
        assertEquals("Setup Required", activity.statusText.getText().toString());
        activity.actionButton.performClick();
        // getNextStartedActivity returns the intent that the click started.
        assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Even a valid approval link offers settings when no biometric is enrolled.
        activity = start(approveLink());
        assertEquals("Open Security Settings", activity.actionButton.getText().toString());
        activity.actionButton.performClick();
        assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void linkShowsApprovalScreen() {
        biometrics(true, 0);
        MainActivity activity = start(approveLink());
        assertEquals("Approve login?", activity.statusText.getText().toString());
        assertEquals("🖥  Grafana\n👤  alice\n📍  10.0.0.2 · Berlin", activity.contextText.getText().toString());
        assertEquals("Approve", activity.actionButton.getText().toString());
        assertEquals(View.VISIBLE, activity.denyButton.getVisibility());

        ActivityController<MainActivity> controller = controller(null);
        // newIntent hands a link to an activity that is already running, and that activity must
        // switch to the approval screen too.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approveLink())));
        assertEquals("Approve login?", controller.get().statusText.getText().toString());
    }

    @Test
    public void badLinksAreRejectedAndClose() {
        biometrics(true, 0);
        // Without a token, the link is rejected as invalid.
        MainActivity invalid = start("homemfa://approve?ts=1");
        assertEquals("Invalid request/Missing token or action", status(invalid));
        // A link that is 121 000 ms old is past the allowed age.
        MainActivity expired = start(LINK + (System.currentTimeMillis() - 121_000));
        assertEquals("Request expired", expired.statusText.getText().toString());
        // Both screens close on their own within 3 s.
        idleFor(3000);
        assertTrue(invalid.isFinishing());
        assertTrue(expired.isFinishing());
    }

    @Test
    public void approveSendsToServerAndBlocksReplay() throws Exception {
        startServer();
        biometrics(true, 0);
        MainActivity activity = start(approveLink());
        SharedPreferences prefs = (SharedPreferences) activity.prefsHolder.getValue();
        // "old" is just over 240 s old and "recent" is fresh. The key-set check below expects the
        // old entry to be pruned when the token hash is stored, while the fresh one stays.
        prefs.edit().putLong("old", System.currentTimeMillis() - 240_001).putLong("recent", System.currentTimeMillis()).apply();
        activity.actionButton.performClick();
        // Runs the prompt setup from the click, and the title check below confirms it is the
        // approval prompt.
        idleFor(0);
        assertEquals("Approve Login", ShadowBiometricPrompt.getCurrentPrompt().getTitle().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idleFor(0);
        awaitSent(activity);
        // The approval goes to topic mfa-approve as "approve:T1".
        assertEquals(List.of("approve:T1"), server.messages.get("mfa-approve"));
        assertEquals("Approved/Login allowed", status(activity));
        // The token is stored as hashToken("T1"), not as T1 itself.
        assertEquals(Set.of("recent", MainActivity.hashToken("T1")), prefs.getAll().keySet());
        idleFor(1800);
        assertTrue(activity.isFinishing());

        // A new link with the same token finds that hash and is refused.
        assertEquals("Already handled", start(approveLink()).statusText.getText().toString());
    }

    @Test
    public void denySendsToServer() throws Exception {
        startServer();
        biometrics(true, 0);
        MainActivity activity = start(approveLink());
        // Deny needs no biometric prompt, so the click sends at once.
        activity.denyButton.performClick();
        awaitSent(activity);
        assertEquals("Denied/Login blocked", status(activity));

        // A deny link sends without any click and needs no ts.
        activity = start("homemfa://deny?token=T2");
        awaitSent(activity);
        assertEquals("Denied/Login blocked", status(activity));
        // Both denials arrive on mfa-deny in order.
        assertEquals(List.of("deny:T1", "deny:T2"), server.messages.get("mfa-deny"));
        idleFor(1800);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerIsNetworkError() throws Exception {
        // No server is started, so the POST fails with an IOException.
        MainActivity activity = start("homemfa://deny?token=T3");
        awaitSent(activity);
        assertEquals("Network error/Could not reach server", status(activity));
    }

    @Test
    public void cancelledOrFailedPromptSendsNothing() {
        biometrics(true, 0);
        MainActivity activity = start(approveLink());
        activity.actionButton.performClick();
        idleFor(0);
        // Error 10 counts as a cancel and is shown apart from other errors, such as error 7 below.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancelled by user");
        idleFor(0);
        assertEquals("Cancelled/Login not approved", status(activity));
        idleFor(2000);
        assertTrue(activity.isFinishing());

        activity = start(approveLink());
        activity.actionButton.performClick();
        idleFor(0);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        idleFor(0);
        assertEquals("Auth error/Too many attempts", status(activity));
        // A failed prompt leaves the replay store empty.
        assertTrue(((SharedPreferences) activity.prefsHolder.getValue()).getAll().isEmpty());
    }
}
