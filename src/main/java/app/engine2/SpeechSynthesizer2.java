/*
 * Turns request text into audio for an Android SynthesisCallback. refreshNames resolves the
 * configured speaker id sets into names and fallbackNames, pruning unknown ids, raising sampleRate
 * and noting whether any speaker needs the network. synthesize and speakText then check those
 * results, split the text into TtsSegment pieces and start the callback at the highest sample rate
 * any segment needs. They pass a SynthesisTask to runRequest, which blocks on a ParallelRunner and
 * reports done or error. release closes this instance's audio stream and, once the instances map
 * is empty, clears and saves process-wide caches.
 */
package app.engine2;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import app.synthesis.AudioResult;
import status.StatusListener;
import app.settings.AppSettings;
import app.playback.AudioProcessor;
import app.emoji.SegmentState;
import app.emoji.Segmenter;
import app.emoji.TtsSegment;
import app.speaker.util.SpeakerCache;
import app.role.match.RoleResolver;
import app.role.match.VoiceCache;
import app.export.AppUtils;
import app.export.FileUtils;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.R;

public final class SpeechSynthesizer2 {
    /**
     * Weak keys let instances be collected without an explicit remove; the Void values mean only
     * the key set is used.
     */
    public static final WeakHashMap<SpeechSynthesizer2, Void> instances = new WeakHashMap<>();
    public final Context context;
    /**
     * Checked by runRequest before and after a run; volatile so that a write from another thread
     * is seen.
     */
    public volatile boolean stopped;
    public int rotationIndex = -1;
    /**
     * Starts at -1 so the first round-robin step in speakText picks names[0].
     */
    public int nameIndex = -1;
    public String[] names;
    /**
     * Set from ignoredWords only when names is non-empty and autoReadEnabled is on; refreshNames
     * leaves it unchanged when names becomes null.
     */
    public String[] fallbackNames;
    /**
     * True when any resolved speaker has a non-zero type.
     */
    public boolean needsNetwork = false;
    public SynthesisTask currentRequest;
    public final Object lock = new Object();

    public final AppSettings settings = AppSettings.INSTANCE;
    public final AudioProcessor stream = new AudioProcessor();

    /**
     * Rate given to cb.start; refreshNames resets it to settings.sampleRate, then raises it to the
     * highest resolved speaker rate.
     */
    public int sampleRate;
    public float speed, rate, volume;
    public String text;
    public final StatusListener listener;


    public SpeechSynthesizer2(final Context context, final StatusListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Calls refreshNames on every live instance so each one rereads the speaker settings.
     */
    public static void stopAll() {
        for (final var e : instances.keySet()) {
            if (e != null) e.refreshNames();
            else {
                StringDecoder.k("", "");
            }
        }
    }

    /**
     * Returns the larger of sr and every segment speaker's rate found in SpeakerCache, skipping
     * empty ids and unknown speakers; e.g. sr 16000 with speakers at 24000 and 22050 gives 24000.
     */
    public static int maxSampleRate(int sr, final List<TtsSegment> segs) {
        for (final TtsSegment s : segs) {
            if (TextUtils.isEmpty(s.speakerId)) continue;
            final Speaker ss = SpeakerCache.getSpeaker(s.speakerId);
            if (ss != null && ss.sampleRate > sr) sr = ss.sampleRate;
        }
        return sr;
    }


    public final void release() {
        synchronized (this) {
            // The following steps clear caches and save state only when this was the last instance
            // in the map; the stream is closed either way, and an IOException is only logged.
            instances.remove(this);
            if (instances.isEmpty()) {
                SpeakerCache.speakerCache.clear();
                EngineCache.cache.invalidateAll();
                VoiceCache.saveVoicePairs();
                RoleResolver.saveCache();
                FileUtils.clearDirectory(new File(AppContext.getContext().getFilesDir().getAbsolutePath(), StringDecoder.k("", "")));
            }
            try {
                this.stream.close();
            } catch (final IOException e) {
                AppUtils.logException("", StringDecoder.k("", ""), e);
            }
            StringDecoder.k("", "");
        }
    }


    public final AudioResult synthesize(final SynthesisCallback cb) {
        // Fails before any work when refreshNames left no primary or fallback speakers, or when a
        // network speaker is configured, showProgress is on and the network isn't validated.
        if (this.names == null || this.names.length == 0) {
            cb.error(TextToSpeech.ERROR_SYNTHESIS);
            return new AudioResult(this.context.getString(R.string.error_no_speaker));
        }
        if (this.fallbackNames == null || this.fallbackNames.length == 0) {
            cb.error(TextToSpeech.ERROR_SYNTHESIS);
            return new AudioResult(this.context.getString(R.string.error_no_fallback_speaker));
        }
        if (this.needsNetwork && this.settings.showProgress && !AppUtils.isNetworkValidated()) {
            cb.error(TextToSpeech.ERROR_SYNTHESIS);
            return new AudioResult(this.context.getString(R.string.error_no_network));
        }
        StringDecoder.k("", "");
        final String txt = this.text;
        final List<TtsSegment> segs;
        // Empty text yields no segments, yet the callback is still started and the task still
        // runs.
        if (TextUtils.isEmpty(txt)) {
            segs = Collections.emptyList();
        } else {
            final List<TtsSegment> out = new ArrayList<>();
            segs = out;
            // st starts from Segmenter.mode, which the end of this method sets, so a quote left
            // open in one request is still open in the next.
            SegmentState st = Segmenter.mode;
            final StringBuilder sb = new StringBuilder();
            final AppSettings cfg = Segmenter.settings;
            for (final TtsSegment fixed : Segmenter.split(txt, cfg.roleSplitEnabled)) {
                // A speaker-bound piece first flushes any buffered text, which keeps the order. It
                // is then added unchanged and resets the shared mode to NONE.
                if (fixed.speakerId != null) {
                    if (sb.length() != 0) {
                        out.add(Segmenter.createSegment(sb.toString(), st == SegmentState.QUOTE_START || st == SegmentState.NAME, Segmenter.mode == SegmentState.NONE));
                        sb.delete(0, sb.length());
                    }
                    if (Segmenter.pending) Segmenter.pending = false;
                    Segmenter.lastSegment = fixed;
                    Segmenter.mode = SegmentState.NONE;
                    out.add(fixed);
                    continue;
                }
                // 按引号与标点把旁白和对话切成片段
                for (final char c : fixed.text.toCharArray()) {
                    // Spaces, including the full-width one, are buffered without a state change,
                    // so whitespace never opens or closes a quote.
                    if (c == ' ' || c == '　') {
                        sb.append(c);
                        continue;
                    }
                    switch (st) {
                        case NONE:
                            // An opening quote flushes the preceding narration as a plain segment.
                            // For example, “Hi,” she said. gives “Hi,” as a quoted segment at the
                            // closing quote, and the rest as narration at the end.
                            if (c == '"' || c == '“') {
                                st = SegmentState.QUOTE_START;
                                if (sb.length() != 0) {
                                    out.add(Segmenter.createSegment(sb.toString(), false, false));
                                    sb.delete(0, sb.length());
                                }
                                sb.append(c);
                            } else if (c == '”') {
                                sb.append(c);
                                out.add(Segmenter.createSegment(sb.toString(), true, true));
                                sb.delete(0, sb.length());
                            } else {
                                st = SegmentState.TEXT;
                                sb.append(c);
                            }
                            break;
                        case QUOTE_START:
                            sb.append(c);
                            if (c == '"' || c == '”') {
                                final String tmpStr = sb.toString();
                                out.add(Segmenter.createSegment(tmpStr, true, Segmenter.mode == SegmentState.NONE));
                                // Closes a quote carried over from the previous call.
                                if (Segmenter.mode == SegmentState.QUOTE_START) Segmenter.mode = SegmentState.NONE;
                                sb.delete(0, sb.length());
                                st = SegmentState.QUOTE_END;
                            }
                            break;
                        case QUOTE_END:
                            // After a closing quote, the next non-space character decides the
                            // state and is always buffered.
                            if (c == '"' || c == '“') {
                                st = SegmentState.QUOTE_START;
                            } else if (c == ':' || c == ',' || c == ';' || c == '.' || c == '!' || c == '?' || c == '：' || c == '，' || c == '；' || c == '。' || c == '！' || c == '？') {
                                st = SegmentState.NONE;
                            } else {
                                st = SegmentState.TEXT;
                            }
                            sb.append(c);
                            break;
                        case TEXT:
                            if (c == '”') {
                                sb.append(c);
                                out.add(Segmenter.createSegment(sb.toString(), true, true));
                                sb.delete(0, sb.length());
                                st = SegmentState.QUOTE_END;
                            } else {
                                // A straight quote inside narration goes to NAME, not QUOTE_START.
                                // For example, He said "hi". yields He said  first, then "hi" when
                                // the second quote arrives, then . at the end, all three with
                                // false as the second flag.
                                if (c == '"' || c == '“') {
                                    out.add(Segmenter.createSegment(sb.toString(), false, true));
                                    sb.delete(0, sb.length());
                                    st = SegmentState.NAME;
                                } else if (c == ':' || c == ',' || c == ';' || c == '.' || c == '!' || c == '?' || c == '：' || c == '，' || c == '；' || c == '。' || c == '！' || c == '？') {
                                    st = SegmentState.NONE;
                                }
                                sb.append(c);
                            }
                            break;
                        case NAME:
                            sb.append(c);
                            // A colon ends the name part without flushing; a quote closes it as a
                            // segment and returns to narration.
                            if (c == ':' || c == '：') {
                                st = SegmentState.NONE;
                            } else if (c == '"' || c == '”') {
                                out.add(Segmenter.createSegment(sb.toString(), false, true));
                                sb.delete(0, sb.length());
                                st = SegmentState.TEXT;
                            }
                            break;
                    }
                }
            }
            // The last buffer is flagged as quoted when the scan ended inside a quote or name.
            if (sb.length() != 0) {
                out.add(Segmenter.createSegment(sb.toString(), st == SegmentState.QUOTE_START || st == SegmentState.NAME, Segmenter.mode == SegmentState.NONE));
                sb.delete(0, sb.length());
            }
            if (st == SegmentState.QUOTE_START || st == SegmentState.NAME) {
                Segmenter.mode = SegmentState.QUOTE_START;
            } else {
                Segmenter.mode = SegmentState.NONE;
            }
            // Without debugLogging the carried-over quote state is dropped, so each call starts at
            // NONE.
            if (!cfg.debugLogging) Segmenter.mode = SegmentState.NONE;
            Segmenter.pending = cfg.darkThemeEnabled;
            // lastSegment survives only while pending is on.
            if (!Segmenter.pending) Segmenter.lastSegment = null;
        }
        // cb.start gets one rate for the whole request, as 16-bit mono PCM.
        this.sampleRate = maxSampleRate(this.sampleRate, segs);
        cb.start(sampleRate, AudioFormat.ENCODING_PCM_16BIT, 1);
        // The third argument is 3 with roleSplitEnabled, else 0; speakText passes 1 or 2 with a
        // speaker, while here there is none.
        return runRequest(new SynthesisTask(segs, cb, settings.roleSplitEnabled ? 3 : 0, null, this), cb);
    }

    /**
     * Runs req to completion on the calling thread. It then calls cb.error when the task ended
     * unhealthy while not stopped, and cb.done otherwise, including when stopped before starting.
     * An AudioResult comes back only with an error message; otherwise the result is null.
     */
    public final AudioResult runRequest(final SynthesisTask req, final SynthesisCallback cb) {
        var run = false;
        try {
            this.currentRequest = req;
            if (!stopped) {
                req.stopped = false;
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ParallelRunner(req, null)); // blocks until done
                // stopped is read again so that a stop during the run is reported as done rather
                // than error.
                if (!req.healthy.get() && !stopped) {
                    run = true;
                }
            }
            if (run) {
                cb.error();
                if (!TextUtils.isEmpty(req.errorMessage.get())) {
                    return new AudioResult(req.errorMessage.get());
                }
            } else cb.done();
        } catch (final InterruptedException e) {
            cb.error();
            return new AudioResult(e.toString());
        } finally {
            this.currentRequest = null;
        }
        return null;
    }

    public final void refreshNames() {
        final AppSettings cfg = this.settings;
        final Set<String> ignoreList = cfg.ignoredWords;
        final Set<String> nameList = cfg.replacementWords;
        this.sampleRate = cfg.sampleRate;
        this.needsNetwork = false;
        // Each set is saved back only when resolveSpeakers removed unknown ids from it; both sets
        // raise sampleRate and needsNetwork.
        if (resolveSpeakers(ignoreList)) cfg.setIgnoredWords(ignoreList);
        if (resolveSpeakers(nameList)) cfg.setReplacementWords(nameList);
        final var emptyArray = new String[0];
        if (nameList != null && !nameList.isEmpty()) {
            this.names = nameList.toArray(emptyArray);
            if (cfg.autoReadEnabled) {
                if (ignoreList != null && !ignoreList.isEmpty()) {
                    this.fallbackNames = ignoreList.toArray(emptyArray);
                } else this.fallbackNames = null;
            } else this.fallbackNames = null;
        } else this.names = null;
    }


    /**
     * With preset, the values come from settings and speed is taken as is. Otherwise an s of at
     * most 2 is scaled by 50, so 1.5 becomes 75 while 3 stays 3.
     */
    public final void applyVoiceParams(final boolean preset, final int r, final float s, final int v) {
        final int vol, rt;
        if (preset) {
            final AppSettings cfg = this.settings;
            vol = cfg.historyLimit;
            rt = cfg.queueLimit;
            this.speed = cfg.volumeLevel;
        } else {
            rt = r;
            vol = v;

            this.speed = s;
            if (this.speed <= 2f) this.speed *= 50f; // 不超过 2 的值按 50 倍放大
        }
        // Volume and rate are scaled down: v 80 gives 0.8 and r 12 gives 2.0.
        this.volume = vol / 100f;
        this.rate = rt / 6f;
    }

    public final AudioResult speakText(String src, final SynthesisCallback cb) {
        StringDecoder.k("", "");
        final boolean auto;
        // An empty src, or one equal to a fixed decoded string, means no explicit speaker. Then
        // names is taken round-robin, so with three names nameIndex runs 0, 1, 2, 0.
        if (!TextUtils.isEmpty(src)) {
            auto = !StringDecoder.k("", "").equals(src);
        } else auto = false;

        if (!auto) {
            if (this.names == null || this.names.length == 0) {
                cb.error(TextToSpeech.ERROR_SYNTHESIS);
                return new AudioResult(this.context.getString(R.string.error_no_speaker));
            }
            this.nameIndex = (this.nameIndex + 1) % this.names.length;
            src = this.names[this.nameIndex];
        }
        final Speaker sp = SpeakerCache.getSpeaker(src);
        if (sp == null) {
            cb.error();
            return new AudioResult(this.context.getString(R.string.error_speaker_missing) + src);
        }
        final List<TtsSegment> segs;
        // A non-zero type counts as a network speaker, the same test resolveSpeakers uses.
        if (sp.type != 0 && this.settings.showProgress && !AppUtils.isNetworkValidated()) {
            cb.error(TextToSpeech.ERROR_SYNTHESIS);
            return new AudioResult(this.context.getString(R.string.error_no_network));
        }
        // An explicitly named speaker reads the whole text without role splitting, so only its own
        // rate and the configured rate count.
        if (auto) {
            segs = Segmenter.split(this.text, false);
            this.sampleRate = Math.max(sp.sampleRate, this.settings.sampleRate);
        } else {
            segs = Segmenter.split(this.text, this.settings.roleSplitEnabled);
            this.sampleRate = maxSampleRate(Math.max(sp.sampleRate, this.settings.sampleRate), segs);
        }
        cb.start(sampleRate, AudioFormat.ENCODING_PCM_16BIT, 1);
        return runRequest(new SynthesisTask(segs, cb, auto ? 2 : 1, sp, this), cb);
    }

    /**
     * Unknown ids are collected and removed after the loop, so the set isn't changed
     * mid-iteration. Returns true only when something was removed, and false, leaving the set
     * untouched, for null or empty input.
     */
    public final boolean resolveSpeakers(final Set<String> ids) {
        if (ids == null || ids.isEmpty()) return false;
        final var invalid = new HashSet<String>();
        for (final String id : ids) {
            final Speaker sp = SpeakerCache.getSpeaker(id);
            if (sp == null) invalid.add(id);
            else {
                if (sp.sampleRate > this.sampleRate) this.sampleRate = sp.sampleRate;
                if (sp.type != 0) this.needsNetwork = true;
            }
        }
        for (final String id : invalid) ids.remove(id);
        return !invalid.isEmpty();
    }
}
