/*
 * Runs the app under Robolectric from a plain main method, to inspect screens or speech output
 * without a device. main hands its arguments to the Start test as a newline-joined system
 * property. Start then does one of three things: speaks the speak: arguments, creates a named
 * service, or builds an activity and runs each step argument in turn, idling the main looper and
 * calling show after each one. show prints the view tree through print and writes a screenshot;
 * step looks up view ids by resource name in the app's package.
 */
package org.fenvobex.multitts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.speech.tts.ITextToSpeechCallback;
import android.speech.tts.ITextToSpeechService;
import android.speech.tts.TextToSpeech;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
 * {@code click:ID}, {@code type:ID=TEXT}, {@code menu:ID}. Arguments {@code speak:VOICE=TEXT} instead speak the
 * text through TTSService into a WAV file under target/speech/.
 */
public final class AppLauncher {

    /**
     * The stream is kept in a field so that every method prints to the same place.
     */
    static final PrintStream OUT = System.out;

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: the arguments reach it as a system property
        System.setProperty("launcher.args", String.join("\n", args));
        // JUnitCore runs Start as an ordinary test class, so its RobolectricTestRunner sets up the
        // Application and sandbox before start() runs.
        Result result = new JUnitCore().run(Start.class);
        // Each failure's stack trace goes to OUT; the exit code is 0 only when every test passed,
        // so a calling script can check it.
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
            // An empty property must mean no arguments: splitting an empty string would give one
            // empty element, which would then be taken as an activity name.
            String[] arguments = joined.isEmpty() ? new String[0] : joined.split("\n");
            int first = 0;
            String name = "org.fenvobex.multitts.ui.main.MainActivity";
            // Every step and speak argument contains a colon, so only a colon-free first argument
            // is taken as a class name. For example, ui.engine.EngineActivity click:X starts that
            // activity and then clicks X.
            if (arguments.length > 0 && !arguments[0].contains(":")) {
                name = arguments[0];
                first = 1;
            }
            OUT.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            if (arguments.length > 0 && arguments[0].startsWith("speak:")) {
                // the start property is split at spaces: words up to the next speak: belong to its text
                String step = arguments[0];
                // The loop runs one past the end so the last gathered step is also spoken.
                // Example: speak:a=Hello, there, speak:=Hi calls speak with a=Hello there, then
                // with =Hi, which has an empty voice and the text Hi.
                for (int i = 1; i <= arguments.length; i++) {
                    if (i == arguments.length || arguments[i].startsWith("speak:")) {
                        speak(step.substring(step.indexOf(':') + 1));
                        step = i == arguments.length ? "" : arguments[i];
                    } else {
                        step += " " + arguments[i];
                    }
                }
                // A speak run never starts an activity.
                return;
            }
            Class<?> type;
            // The name is tried first under the app package, so ui.main.MainActivity works. The
            // default full name fails that lookup and falls back to the name as given; a second
            // ClassNotFoundException propagates and fails the run.
            try {
                type = Class.forName("org.fenvobex.multitts." + name);
            } catch (ClassNotFoundException e) {
                type = Class.forName(name);
            }
            // A service is only created, not bound or sent an intent; any step arguments are
            // ignored for it.
            if (Service.class.isAssignableFrom(type)) {
                Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
                shadowOf(Looper.getMainLooper()).idle();
                OUT.println("service started: " + service.getClass().getName());
                return;
            }
            // setup() takes the activity through its lifecycle to visible; idling the looper runs
            // posted work before the first snapshot.
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, "start");
            // Steps start at first, which skips the activity name when one was given.
            for (int i = first; i < arguments.length; i++) {
                step(activity, arguments[i]);
                shadowOf(Looper.getMainLooper()).idle();
                show(activity, arguments[i]);
            }
        }
    }

    /**
     * The speak step: binds TTSService through the binder that Android's TextToSpeech uses, sets a callback and
     * speaks the text with the named voice (a speaker id; empty: the speakers chosen in the
     * settings), writing the audio that the callback receives to a WAV file; prints the file's path and size.
     */
    static void speak(String rest) throws Exception {
        // The text is everything after the first '='. Without '=', voice is empty and indexOf
        // returns -1, so the whole rest becomes the text; a=b=c gives voice a and text b=c.
        String voice = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : "";
        String text = rest.substring(rest.indexOf('=') + 1);
        // The service is created, then onBind with the standard TTS intent action returns its
        // binder, which is wrapped in the AIDL interface as a client would do.
        Service service = Robolectric.buildService(
                Class.forName("org.fenvobex.multitts.service.TTSService").asSubclass(Service.class)).create().get();
        ITextToSpeechService tts = ITextToSpeechService.Stub.asInterface(
                service.onBind(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)));
        CountDownLatch end = new CountDownLatch(1);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // Sample rate and channel count default to 16000 Hz mono and are overwritten by
        // onBeginSynthesis; an array lets the anonymous callback change them.
        int[] format = {16000, 1};
        // The handler is process-wide: an uncaught exception on any thread also releases the
        // latch, so a crash during synthesis ends the wait instead of running to the timeout.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            OUT.println("speak: " + thread.getName() + " stopped by " + error);
            error.printStackTrace(OUT);
            end.countDown();
        });
        // The same Binder is passed to setCallback and to speak, so the service can match this
        // request's callbacks to this caller.
        Binder caller = new Binder();
        tts.setCallback(caller, new ITextToSpeechCallback.Stub() {
            @Override
            public void onStart(String utteranceId) {
                OUT.println("speak: started");
            }

            @Override
            public void onSuccess(String utteranceId) {
                OUT.println("speak: done");
                // Success, stop and error each count down the latch, and whichever comes first
                // ends the wait.
                end.countDown();
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                OUT.println("speak: stopped");
                end.countDown();
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                OUT.println("speak: error " + errorCode);
                end.countDown();
            }

            @Override
            public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
                OUT.println("speak: " + sampleRateInHz + " Hz, " + channelCount + " channel(s)");
                format[0] = sampleRateInHz;
                format[1] = channelCount;
            }

            @Override
            public void onAudioAvailable(String utteranceId, byte[] audio) {
                // Chunks are appended in arrival order as raw bytes; the WAV header written later
                // declares 16 bits per sample.
                pcm.write(audio, 0, audio.length);
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
            }
        });
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // en US:1 gives en_US_1.wav, and an empty voice gives speech.wav. The path is relative to
        // the working directory.
        File file = new File("target/speech/" + (voice.isEmpty() ? "speech" : voice.replaceAll("[^A-Za-z0-9._-]", "_")) + ".wav");
        file.getParentFile().mkdirs();
        Bundle params = new Bundle();
        // An empty voice leaves the bundle empty.
        if (!voice.isEmpty()) {
            params.putString(TextToSpeech.Engine.KEY_PARAM_VOICE_NAME, voice);
        }
        // The request is queued under the utterance id speak; its end arrives through the
        // callback, which is why the latch is awaited.
        tts.speak(caller, text, TextToSpeech.QUEUE_ADD, params, "speak");
        // On timeout the file is still written, with whatever audio has arrived.
        if (!end.await(120, TimeUnit.SECONDS)) {
            OUT.println("speak: no end reported within 120 s");
        }
        // Builds a 44-byte little-endian WAV header: the RIFF size is 36 plus the data length,
        // format 1 means PCM, byte rate is rate × channels × 2, and block align is channels × 2
        // for 16-bit samples. For example, 24000 Hz mono gives a byte rate of 48000 and a block
        // align of 2.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.size())
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) format[1]).putInt(format[0]).putInt(format[0] * format[1] * 2)
                .putShort((short) (format[1] * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.size());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            pcm.writeTo(out);
        }
        OUT.println("speak: wrote " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
    }

    static void step(Activity activity, String argument) {
        // Arguments have the form ACTION:ID or ACTION:ID=TEXT, and only type uses the text after
        // '='. An argument with no colon makes indexOf return -1, and the substring call then
        // throws.
        String action = argument.substring(0, argument.indexOf(':'));
        String rest = argument.substring(argument.indexOf(':') + 1);
        String id = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : rest;
        // The id is a resource entry name in the activity's package; getIdentifier returns 0 for
        // an unknown name.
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
                // Menu items are clicked through the activity's shadow rather than through the
                // view tree.
                shadowOf(activity).clickMenuItem(resId);
                break;
            default:
                // An unknown action fails the run.
                throw new IllegalArgumentException("unknown step " + argument);
        }
    }

    static void show(Activity activity, String step) throws Exception {
        // The tree is printed first, then the decor view is measured and laid out at exactly 1080
        // × 1920 px, so the screenshot's size is fixed by these numbers.
        View root = activity.getWindow().getDecorView();
        OUT.println("== " + activity.getClass().getSimpleName() + " after " + step);
        print(root, 0);
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing onto the bitmap gives real pixels under the NATIVE graphics mode declared on
        // Start.
        root.draw(new android.graphics.Canvas(bitmap));
        // The file is named only by the activity class, so each step overwrites the previous
        // screenshot and only the last one remains.
        File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OUT.println("screenshot: " + file.getAbsolutePath());
    }

    static void print(View view, int depth) {
        // Each depth level adds two spaces; a view three levels down is indented by six.
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id with no resource entry, such as a generated
            // one; the raw number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Only non-empty text is shown, in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
        }
        if (!view.isEnabled()) {
            line.append(" disabled");
        }
        // Any visibility other than VISIBLE or GONE is INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        OUT.println(line);
        // Children are printed in child order, one level deeper.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
