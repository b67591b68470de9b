// The host's eyes: what a person would read on the screen, and a picture of it.
package com.fs.android.mvstrv.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

public final class Screen {

    /** Texts shown in a view tree, in order: TextViews (buttons too) and the text of web pages. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        } else if (v instanceof WebView) {
            String page = page(v);
            if (page != null) {
                String text = page.replaceAll("(?s)<(style|script|head)[^>]*>.*?</\\1>", " ")
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                if (text.length() > 0) {
                    out.add(text);
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** What a web view was given last: its page's HTML, or the address it loads. */
    public static String page(View v) {
        ShadowWebView web = shadowOf((WebView) v);
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl();
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of a TextView under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view on screen showing exactly this text, as a person would find it, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialogs on screen now, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.add(d);
            }
        }
        return out;
    }

    /** The topmost dialog on screen, or null. */
    public static Dialog topDialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Everything a person reads now: the activity, then each dialog over it. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(":\n");
        for (String t : texts(activity.getWindow().getDecorView())) {
            out.append("  ").append(t).append('\n');
        }
        for (Dialog d : dialogs()) {
            out.append("dialog ").append(d.getClass().getSimpleName()).append(":\n");
            for (String t : texts(d.getWindow().getDecorView())) {
                out.append("  ").append(t).append('\n');
            }
        }
        return out.toString();
    }

    /** Writes target/screenshots/NAME.png of a window's view tree (under GraphicsMode NATIVE). */
    public static File shot(View root, String name) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
