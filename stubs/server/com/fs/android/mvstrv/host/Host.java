// The host's part of running the app: starting activities as Android does and letting the main
// looper and the app's background work run for a while.
package com.fs.android.mvstrv.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.GuideActivity;
import com.fs.android.mvstrv.library.database.FsDataBase;
import com.fs.android.mvstrv.stubs.GuidesStandIn;
import java.time.Duration;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public final class Host {

    /** Runs the main looper for about the given wall time, so background tasks can report back. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most the given wall time. */
    public static boolean runUntil(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(20);
        }
        return true;
    }

    /** Starts an activity as Android does (created, started, resumed, shown). */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Starts the manifest's launcher activity and lets it work until it shows something over
     * itself, starts another activity or ends (at most the given time).
     */
    public static Activity launch(long millis) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        final Activity activity = start(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), main);
        runUntil(() -> !Screen.dialogs().isEmpty() || activity.isFinishing()
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, millis);
        return activity;
    }

    /** From the start as a new user: the legal text accepted, then the home menu the app opens. */
    public static Activity home() throws ClassNotFoundException {
        launch(10000);
        Screen.topDialog().findViewById(com.fs.android.mvstrv.library.R.id.alert_Aceptar).performClick();
        run(200);
        return follow(500);
    }

    /** The next activity the app asked to start (by any context), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first activity the app asked for since the last look that matches, skipping the others. */
    public static Intent next(java.util.function.Predicate<Intent> wanted) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (wanted.test(i)) {
                return i;
            }
        }
        throw new AssertionError("not started");
    }

    /** Runs the build as the given model: the manifest meta-data, then what the app does at start. */
    public static void model(String model) {
        AppMvsTrv app = (AppMvsTrv) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("travel_deployment_version", model);
        app.verifyDeploymentVersion();
        AppMvsTrv.loadFonts(app);
    }

    /** A tap on a row of a list. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** A new user's guides: none saved (the database made anew), the guide stand-in as new. */
    public static void freshGuides() {
        GuidesStandIn.reset();
        FsDataBase.getInstance();
        FsDataBase.closeDB();
    }

    /** Stops the guide list's background tasks (its static fields), which outlive its screen. */
    public static void stopGuideTasks() {
        for (String field : new String[] {"mThreadScan", "mThreadReader"}) {
            android.os.AsyncTask<?, ?, ?> task = ReflectionHelpers.getStaticField(GuideActivity.class, field);
            if (task != null) {
                task.cancel(true);
            }
        }
        run(100);
    }

    /** Whether the intent starts that activity class. */
    public static boolean named(Intent i, Class<?> cls) {
        return i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
    }

    /** Starts the activity the app asked for last, as Android would, and lets it work a while. */
    public static Activity follow(long millis) throws ClassNotFoundException {
        Intent next = nextStarted();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Activity activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        run(millis);
        return activity;
    }
}
