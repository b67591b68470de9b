// The host's back stack: screens opened over one another as Android does, the top one resumed and
// those below stopped; a finished screen goes and the one below comes back with its result.
package com.fs.android.mvstrv.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public final class ScreenStack {
    /** The screens, top first. */
    private final Deque<ActivityController<?>> stack = new ArrayDeque<ActivityController<?>>();
    /** How each screen of the stack was asked for (its request code is -1 without a result). */
    private final Deque<IntentForResult> asked = new ArrayDeque<IntentForResult>();

    /** Starts the screen the app asked for last, over the top one, as Android does. */
    public <T extends Activity> T follow(Activity from, Class<T> cls) {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(cls, next.intent).setup());
        asked.push(next);
        Host.run(300);
        return cls.cast(stack.peek().get());
    }

    /** The top screen. */
    public ActivityController<?> top() {
        return stack.peek();
    }

    /** The finished top screen goes; the one below comes back, with the result it asked for. */
    public void back() {
        ActivityController<?> ended = stack.pop();
        IntentForResult request = asked.pop();
        Activity e = ended.get();
        assertTrue(e.isFinishing());
        ended.pause().stop().destroy();
        ActivityController<?> below = stack.peek();
        below.restart();
        if (request.requestCode >= 0) {
            shadowOf(below.get()).receiveResult(request.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        }
        below.resume();
        Host.run(300);
    }

    /** Closes every screen, top first. */
    public void close() {
        if (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
        asked.clear();
    }
}
