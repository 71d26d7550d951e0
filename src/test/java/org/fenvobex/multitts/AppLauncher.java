package org.fenvobex.multitts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric: the Application that the manifest names, then an activity (MainActivity
 * unless the first argument names another activity or service), prints the window's view tree and saves a PNG
 * screenshot. Further arguments act on the window, printing the tree after each step:
 * {@code click:ID}, {@code type:ID=TEXT}, {@code menu:ID}.
 */
public final class AppLauncher {

    static final PrintStream OUT = System.out;

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: the arguments reach it as a system property
        System.setProperty("launcher.args", String.join("\n", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace(OUT);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            String joined = System.getProperty("launcher.args", "");
            String[] arguments = joined.isEmpty() ? new String[0] : joined.split("\n");
            int first = 0;
            String name = "org.fenvobex.multitts.ui.main.MainActivity";
            if (arguments.length > 0 && !arguments[0].contains(":")) {
                name = arguments[0];
                first = 1;
            }
            OUT.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Class<?> type;
            try {
                type = Class.forName("org.fenvobex.multitts." + name);
            } catch (ClassNotFoundException e) {
                type = Class.forName(name);
            }
            if (Service.class.isAssignableFrom(type)) {
                Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
                shadowOf(Looper.getMainLooper()).idle();
                OUT.println("service started: " + service.getClass().getName());
                return;
            }
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, "start");
            for (int i = first; i < arguments.length; i++) {
                step(activity, arguments[i]);
                shadowOf(Looper.getMainLooper()).idle();
                show(activity, arguments[i]);
            }
        }
    }

    static void step(Activity activity, String argument) {
        String action = argument.substring(0, argument.indexOf(':'));
        String rest = argument.substring(argument.indexOf(':') + 1);
        String id = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : rest;
        int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        switch (action) {
            case "click":
                View view = activity.getWindow().getDecorView().findViewById(resId);
                view.performClick();
                break;
            case "type":
                TextView text = activity.getWindow().getDecorView().findViewById(resId);
                text.setText(rest.substring(rest.indexOf('=') + 1));
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(resId);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + argument);
        }
    }

    static void show(Activity activity, String step) throws Exception {
        View root = activity.getWindow().getDecorView();
        OUT.println("== " + activity.getClass().getSimpleName() + " after " + step);
        print(root, 0);
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OUT.println("screenshot: " + file.getAbsolutePath());
    }

    static void print(View view, int depth) {
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
        }
        if (!view.isEnabled()) {
            line.append(" disabled");
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        OUT.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
