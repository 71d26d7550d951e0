/*
 * Fetches a voice list from a remote speech service and synthesizes text by posting JSON requests
 * over Cronet. One static config is shared by every instance: its register and renew calls set the
 * ready flag, and its session data and digest go into the headers of each request. parseSpeakers
 * turns the list response into Speaker objects and builds each speaker's code by matching the
 * longest dictionary entries in the voice name. speak needs a successful registration first, sends
 * the text in chunks one after another, and renews the session when a response read fails.
 */
package tts2;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.chromium.net.UrlRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.engine2.CronetSpeechEngine;
import cronet.CronetRequestBuilder;
import http.BundleUtils;
import app.pinyin.ErrorEvent;
import app.pinyin.PinyinDictionary;
import app.callback.SpeechCallback;
import app.speech.engine.StringDecoder;
import app.emoji.TextSplitter;
import app.lookup.WordTree;
import app.mode.Mode;
import app.export.AppUtils;
import net.fenbevio.StreamingCallback;

public final class HttpSpeakerEngine extends CronetSpeechEngine {

    public static final String speakerListUrl = StringDecoder.text("", "");
    public static final String synthesizeUrl = StringDecoder.text("", "");
    public static final String logTag = HttpSpeakerEngine.class.getSimpleName();
    /**
     * Static, so a renew triggered by one instance changes the session data and digest used by
     * every other instance.
     */
    public static final AppSessionManager config = new AppSessionManager();
    /**
     * Set by initialize, retried lazily in speak, and replaced by the result of renew after a
     * failed read.
     */
    public boolean ready;
    /**
     * Written into the request JSON for every chunk that speak sends.
     */
    public final String voiceParam;

    public HttpSpeakerEngine(Context context, Speaker speaker) {
        super(context);
        // speak passes its callback to this delegate before any request is made.
        delegate = createDelegate(StringDecoder.text("", ""));
        voiceParam = speaker.param;
    }

    /**
     * Throws JSONException when an expected key is missing. Every parsed speaker gets the same
     * fixed type, speed, volume, locale and 48000 Hz sample rate.
     */
    public static ArrayList<Speaker> parseSpeakers(String jsonStr) throws BadHanyuPinyinOutputFormatCombination, JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Indexed by an integer field of each entry, so a value outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        String[] suffix = new String[]{StringDecoder.text("", ""), StringDecoder.text("", ""), StringDecoder.text("", ""), StringDecoder.text("", ""), StringDecoder.text("", "")};
        // Both modes are fixed here. Only Mode.first upper-cases a reading and only Mode.fourth
        // throws, so readings stay lower-case and the tone exception is never reached.
        Mode format = Mode.second;
        Mode tone = Mode.third;
        JSONArray infos = jsonObject.getJSONObject(StringDecoder.text("", "")).getJSONArray(StringDecoder.text("", ""));
        ArrayList<Speaker> speakers = new ArrayList<>(infos.length());
        for (int i = 0; i < infos.length(); i++) {
            JSONObject info = infos.getJSONObject(i);
            String name = info.getString(StringDecoder.text("", ""));
            String cleanedName = name.replace(StringDecoder.text("", ""), StringDecoder.text("", ""));
            String code;
            {
                String pinyin;
                ErrorEvent dict = PinyinDictionary.root;
                StringBuilder sb = new StringBuilder();

                // Converts the name by longest match. Each outer pass starts at index and consumes
                // either one unmatched character or the longest run that has a dictionary value.
                char[] orig = cleanedName.toCharArray();
                int index = 0;
                while (index < orig.length) {
                    String pys = null;
                    int firstM = index;
                    char lastM = orig[index];

                    // Walks the tree one character at a time. It stops at the end of the name or
                    // when a lookup returns null, and firstM remembers the last position whose
                    // node held a value.
                    WordTree node = dict.tree;
                    int count = index;
                     do {
                        count ++;
                        // 如果node不等于null，则说明还可以往下查询
                        String sbHex = Integer.toHexString(lastM).toUpperCase();
                        node = (WordTree) node.entries.get(sbHex);
                        if (node != null) {
                            // 获取该字的拼音（如果存在的话），如果不存在，则还可以进一步查询
                            pinyin = node.value;
                            if (pinyin != null) {
                                pys = pinyin;
                                firstM = count - 1;
                            }
                            node = node.parent;
                        }

                        if (count < orig.length) {
                            lastM = orig[count];
                        }

                        // 如果node不等于null，则还可以进一步查询
                    } while (count < orig.length && node != null);

                    // With no value anywhere on the walk, the character is copied into the code
                    // unchanged.
                    if (null == pys) {
                        sb.append(orig[index]);
                    } else {
                        pinyin = pys;
                        // Keeps the text between the first "(" and the last ")" and splits it on
                        // commas. For example "(a1,b2)" gives ["a1", "b2"].
                        pinyin = pinyin.substring(pinyin.indexOf("(") + 1, pinyin.lastIndexOf(")"));
                        String[] numPinyin = pinyin.split(",");
                        if (numPinyin != null) {
                            for (int j = 0; j < numPinyin.length; j++) {
                                pinyin = numPinyin[j];
                                if (Mode.fourth == tone) {
                                    throw new BadHanyuPinyinOutputFormatCombination("tone marks cannot be added to v or u:");
                                }
                                // Removes tone digits 1 to 5, so "a1" becomes "a".
                                pinyin = pinyin.replaceAll("[1-5]", "").replaceAll("", "");
                                if (Mode.first == format) {
                                    pinyin = pinyin.toUpperCase();
                                }
                                sb.append(pinyin);
                                if (count < orig.length || (j < numPinyin.length - 1 && index != firstM)) {
                                    sb.append("");
                                }
                                // When the match is a single character, only its first reading is
                                // used. A multi-character match appends one reading per listed
                                // entry.
                                if (index == firstM) {
                                    break;
                                }
                            }
                        }
                    }
                    // Resumes right after the matched run. With no match firstM equals index, so
                    // the loop moves on by one character.
                    index = firstM + 1;
                }

                code = sb.toString();
            }

            // The description is a text field with one substring replaced, followed by the suffix
            // picked by the integer field. A leading character is dropped when it matches the
            // tested prefix.
            String desc = info.getString(StringDecoder.text("", ""))
                    .replace(StringDecoder.text("", ""), StringDecoder.text("", ""))
                    + suffix[info.getInt(StringDecoder.text("", ""))];
            if (desc.startsWith(StringDecoder.text("", ""))) desc = desc.substring(1);
            String param = info.getString(StringDecoder.text("", ""));
            int sex = info.getInt(StringDecoder.text("", ""));
            // A sex value of 1 gives gender 1, and 2 gives gender 0.
            short gender = (short) (2 - sex);
            Speaker speaker = new Speaker(StringDecoder.text("", ""));
            speaker.type = 1;
            speaker.speed = 1.5f;
            speaker.volume = 2f;
            speaker.locale = StringDecoder.text("", "");
            speaker.sampleRate = 48000;
            speaker.name = name;
            speaker.code = code;
            speaker.desc = desc;
            speaker.param = param;
            speaker.gender = gender;
            speakers.add(speaker);
            String printStr = StringDecoder.text("", "");
            printStr += speaker.toString();

        }
        return speakers;
    }

    @Override
    public final void initialize() {
        super.initialize();
        // Registers the shared session right after the base setup. The result decides whether
        // speak and getSpeakers may send requests.
        this.ready = config.register(cache);
    }

    @Override
    public final void speak(float pitch, float rate, String text, SpeechCallback callback) {
        // The short circuit skips registration when the engine is already ready. Otherwise it
        // registers again, stores the result, and reports the config's error message if that also
        // fails.
        if (!ready && !(ready = config.register(cache))) {
            callback.onError(StringDecoder.text("", "") + config.errorMessage);
            return;
        }
        // Cleared before the loop so a cancel from an earlier call does not stop this one.
        canceled = false;
        callback.start();
        delegate.setCallback(callback);
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.text("", ""), voiceParam);
            // Maps pitch linearly and truncates it: pitch 0 sends 50, and pitch 10 sends 65.
            json.put(StringDecoder.text("", ""), (int) (pitch * 1.5 + 50.0));
            json.put(StringDecoder.text("", ""), 100);
            json.put(StringDecoder.text("", ""), 0);
            json.put(StringDecoder.text("", ""), null);
            // The same JSON object is reused for every chunk, and only the text field changes each
            // time.
            List<String> list = TextSplitter.splitIntoChunks(50, text);
            for (String s : list) {
                // Cancellation is checked only between chunks, so a request already sent is read
                // to the end.
                if (canceled) break;
                String printStr = StringDecoder.text("", "");
                json.put(StringDecoder.text("", ""), s);
                // Each chunk gets a fresh session and request builder with the current digest
                // headers.
                CronetRequestBuilder builder = new CronetRequestBuilder(synthesizeUrl, newSession(), executor, cache);
                builder.httpMethod = StringDecoder.text("", "");
                builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", "") + config.generateDigest);
                String payload = StringDecoder.text("", "")
                        + config.sessionData + StringDecoder.text("", "") + config.generateDigest;
                builder.addHeader(StringDecoder.text("", ""), payload);
                builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
                builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
                builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
                builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
                builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
                String bodyJson = json.toString();
                builder.setUploadBody(wrapString(bodyJson), executor);
                // On a failed read the shared session is renewed and speak returns without calling
                // onDone or onError.
                if (!readResponse(synthesizeUrl, builder.build(), callback)) {
                    ready = config.renew(cache);
                    return;
                }
            }
            // Also reached after a cancel breaks the loop.
            callback.onDone(StringDecoder.text("", ""));
        } catch (Exception e) {
            // Any exception from JSON building or the requests is logged and reported through
            // onError with its text.
            AppUtils.logException(logTag, StringDecoder.text("", ""), e);
            callback.onError(e.toString());
        }
    }

    /**
     * Calls initialize itself and release in finally, so the engine is released on every path. It
     * returns an empty list when registration, the request or parsing fails.
     */
    public final List<Speaker> getSpeakers() {
        try {
            initialize();
            if (!ready) {
                AppUtils.logError(logTag, StringDecoder.text("", "") + config.errorMessage);
                return Collections.emptyList();
            }
            StreamingCallback session = new StreamingCallback();
            String listUrl = StringDecoder.text("", "");
            CronetRequestBuilder builder = new CronetRequestBuilder(listUrl, session, executor, cache);
            builder.httpMethod = StringDecoder.text("", "");
            builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
            builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", "") + config.generateDigest);
            String payload = StringDecoder.text("", "") + config.sessionData + StringDecoder.text("", "") + config.generateDigest;
            builder.addHeader(StringDecoder.text("", ""), payload);
            builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
            builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
            builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
            builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
            builder.addHeader(StringDecoder.text("", ""), StringDecoder.text("", ""));
            UrlRequest request = builder.build();
            byte[] bytes = BundleUtils.fetchBytes(speakerListUrl, request, session);
            // The response bytes are decoded as UTF-8 before parsing.
            return parseSpeakers(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | JSONException | BadHanyuPinyinOutputFormatCombination e) {
            AppUtils.logException(logTag, StringDecoder.text("", ""), e);
        } finally {
            release();
        }
        return Collections.emptyList();
    }

    /**
     * Unlike the speaker constructor, this one creates no delegate, and voiceParam is fixed.
     */
    public HttpSpeakerEngine(Context context) {
        super(context);
        voiceParam = StringDecoder.text("", "");
    }
}
