/*
 * Invoking it opens the activity's private SharedPreferences file "replay_store" and returns it,
 * which fits LazyPrefs, whose initializer is a Function0 run on first use.
 */
package androidx.lifecycle;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import me.ixrotra.mfa.MainActivity;

/** Opens the replay store of handled tokens. */
public final class ActivityCallback implements Function0 {
    public final MainActivity activity;
    public final int mode;

    public ActivityCallback(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        return this.activity.getSharedPreferences("replay_store", Context.MODE_PRIVATE);
    }
}
