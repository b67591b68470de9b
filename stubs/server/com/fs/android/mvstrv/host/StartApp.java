// The start: runs the app in its host as Android would (the manifest's Application, then its
// launcher activity), with the stand-in servers up; prints what is on screen and saves pictures.
// Run it with the README's start command.
package com.fs.android.mvstrv.host;

import android.app.Activity;
import android.app.Dialog;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import com.fs.android.mvstrv.stubs.PartnerApiStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        PartnerApiStandIn.start();
        Activity activity = Host.launch(5000);
        System.out.println(Screen.describe(activity));
        System.out.println("screenshot " + Screen.shot(activity.getWindow().getDecorView(), "start"));
        int n = 0;
        for (Dialog d : Screen.dialogs()) {
            System.out.println("screenshot " + Screen.shot(d.getWindow().getDecorView(), "start-dialog" + (++n)));
        }
    }
}
