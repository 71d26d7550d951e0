/*
 * Serves a small local HTTP API on port 8774 that turns text into WAV audio using one shared
 * synthesizer. serve routes on the exact request URI to four handlers: a JSON info document,
 * synthesis, a JSON list of speakers by group, and the text of the newest external file. Any other
 * URI gets 404. Synthesis feeds a SynthesisBuffer through the engine, fixes the WAV header sizes
 * and streams the bytes back; on failure it returns a JSON error with status 500. Status events
 * for each synthesis request go to the StatusListener.
 */
package app.tts5;

import fi.iki.elonen.NanoHTTPD;

import app.synthesis.AudioResult;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import status.StatusListener;
import app.engine2.SpeechSynthesizer2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.export.AppUtils;
import app.export.FileUtils;
import app.export.Logger2;
import app.settings.AppSettings;
import app.replace.ReplaceManager;
import app.emoji.TextUtil;
import app.speaker.util.SpeakerUtil;
import org.fenvobex.multitts.R;

public final class VoiceRequestHandler extends NanoHTTPD {
    public final StatusListener listener;
    public final Context context;
    /**
     * Kept equal to the port passed to super, because the info response reports it.
     */
    public final int port = 8774;
    public final SpeechSynthesizer2 engine;

    public VoiceRequestHandler(Context ctx, StatusListener engineConfig) {
        super(8774);
        context = ctx;
        listener = engineConfig;
        // There is one engine per handler; every synthesis request shares it and is serialized by
        // locking on it in serve.
        engine = new SpeechSynthesizer2(context, engineConfig);
        engine.refreshNames();
        SpeechSynthesizer2.instances.put(engine, null);
        // Seeds the engine's locale override from AppUtils.getPreferredLocale before any request
        // arrives.
        engine.settings.updateLocaleOverride(AppUtils.getPreferredLocale());
    }

    @Override
    public Response serve(final IHTTPSession request) {
        StringDecoder.decode("", "");
        final String uri = request.getUri();
        // Routes match by exact string equality on the whole URI, so a trailing slash or different
        // letter case falls through to 404.
        if (uri.equals(StringDecoder.decode("", ""))) {
            final JSONObject info = new JSONObject();
            try {
                info.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                info.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                info.put(StringDecoder.decode("", ""), "");
                info.put(StringDecoder.decode("", ""), StringDecoder.decode("", "").hashCode());
                // The info body includes the current time in milliseconds, so it differs on each
                // call.
                info.put(StringDecoder.decode("", ""), System.currentTimeMillis());
                info.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // This value is built around the port field, so it follows any change to it.
                info.put(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + port + StringDecoder.decode("", ""));
            } catch (JSONException e) {
                // A JSON error is only logged; the response still goes out with whatever keys were
                // added before the failure.
                AppUtils.logException("", StringDecoder.decode("", ""), e);
            }
            // Status is always OK, even if building the JSON failed partway.
            return newFixedLengthResponse(Response.Status.OK, StringDecoder.decode("", ""), info.toString());
        } else if (uri.equals(StringDecoder.decode("", ""))) {
            final SynthesisBuffer buffer = new SynthesisBuffer();
            final Map<String, List<String>> params = request.getParameters();
            HashMap<String, String> newParams = new HashMap<>();

            // Only the first value of each parameter is kept; repeats of the same name are
            // dropped.
            for (String key : params.keySet()) {
                newParams.put(key, params.get(key).get(0));
            }
            String text = newParams.get(StringDecoder.decode("", ""));
            String speed = newParams.get(StringDecoder.decode("", ""));
            String volume = newParams.get(StringDecoder.decode("", ""));
            String intonation = newParams.get(StringDecoder.decode("", ""));
            String speaker = newParams.get(StringDecoder.decode("", ""));
            // The cast truncates before multiplying, so speed 50.9 gives rate 50*6 = 300; a
            // missing or empty value gives 400.
            int rate = TextUtils.isEmpty(speed) ? 400 : ((int) Double.parseDouble(speed)) * 6;
            // The volume parameter is passed on as pitch; a missing or empty value gives 50.
            float pitch = TextUtils.isEmpty(volume) ? 50f : ((float) Double.parseDouble(volume));
            // Intonation 7.5 gives 7*2 = 14; a missing or empty value falls back to
            // AppSettings.historyLimit.
            int cacheLimit = TextUtils.isEmpty(intonation) ? AppSettings.INSTANCE.historyLimit : ((int) Double.parseDouble(intonation)) * 2;

            String message;
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            listener.onEvent(context.getString(R.string.event_request), text);

            synchronized (engine.lock) {
                // stopped is cleared under engine.lock, a separate monitor from the engine itself,
                // so it is reset before this request waits for any synthesis in progress.
                engine.stopped = false;
            }
            AudioResult resultHolder;
            // Holding the engine monitor serializes requests, because text and voice parameters
            // are written into shared engine fields before synthesizing.
            synchronized (engine) {
                Logger2.logFormatted("", StringDecoder.decode("", ""), text);
                // Text goes through NFC normalization, then emoji removal, then alternate
                // replacements, in that order.
                engine.text = ReplaceManager.applyAltReplacements(
                        TextUtil.removeEmoji(Normalizer.normalize(text, Normalizer.Form.NFC)));
                engine.applyVoiceParams(engine.settings.currentVoice, rate, pitch, cacheLimit);
                // With autoSpeaker on and no speaker given, synthesize is used; otherwise
                // speakText gets the requested speaker, which may be null or empty when
                // autoSpeaker is off.
                if (engine.settings.autoSpeaker && TextUtils.isEmpty(speaker)) {
                    resultHolder = engine.synthesize(buffer);
                } else {
                    resultHolder = engine.speakText(speaker, buffer);
                }
            }

            // An engine result's message takes precedence; the buffer's own error is used only
            // when no result came back.
            if (resultHolder != null) {
                message = resultHolder.errorMessage;
            } else {
                message = buffer.errorMessage.get();
            }

            // A null or empty message means success.
            if (TextUtils.isEmpty(message)) {
                byte[] byteArray = buffer.buffer.toByteArray();
                // Example: a 44-byte header plus 32000 audio bytes gives length 32044, RIFF size
                // 32036 and data size 32000.
                long totalLength = byteArray.length - 8L;
                long audioLength = totalLength - 36L;

                // Patch the size fields of the 44-byte WAV header
                if (byteArray.length >= 44) {
                    // Little-endian bytes of the RIFF chunk size go at offsets 4 to 7.
                    byteArray[4] = (byte) (totalLength & 255);
                    byteArray[5] = (byte) ((totalLength >> 8) & 255);
                    byteArray[6] = (byte) ((totalLength >> 16) & 255);
                    byteArray[7] = (byte) ((totalLength >> 24) & 255);

                    // The data chunk size goes at offsets 40 to 43, in the same byte order.
                    byteArray[40] = (byte) (audioLength & 255);
                    byteArray[41] = (byte) ((audioLength >> 8) & 255);
                    byteArray[42] = (byte) ((audioLength >> 16) & 255);
                    byteArray[43] = (byte) ((audioLength >> 24) & 255);
                }

                byte[] response = byteArray;
                StringDecoder.decode("", "");
                listener.onEvent(context.getString(R.string.event_success), context.getString(R.string.event_audio_sent));
                String encoding = StringDecoder.decode("", "");
                // The response is sent chunked, so no Content-Length header is set even though the
                // full length is known.
                return newChunkedResponse(
                        Response.Status.OK, encoding, new ByteArrayInputStream(response));
            } else {
                StringDecoder.decode("", "");
                String err = message;
                listener.onEvent(context.getString(R.string.event_error), err);
                final JSONObject result = new JSONObject();
                // Every synthesis failure maps to status 500 with a JSON body holding a false flag
                // and a nested object carrying the message.
                Response.Status responseStatus = Response.Status.INTERNAL_ERROR;
                String encoding = StringDecoder.decode("", "");
                try {
                    result.put(StringDecoder.decode("", ""), false);
                    JSONObject e = new JSONObject();
                    e.put(StringDecoder.decode("", ""), err);
                    result.put(StringDecoder.decode("", ""), e);
                } catch (JSONException ex) {
                    AppUtils.logException("", StringDecoder.decode("", ""), ex);
                }
                return newFixedLengthResponse(responseStatus, encoding, result.toString());
            }
        } else if (uri.equals(StringDecoder.decode("", ""))) {
            final JSONObject body = new JSONObject();
            // Speakers come grouped by key, and each group becomes a JSON array under that key in
            // groups.
            final Map<String, List<Speaker>> speakers = SpeakerUtil.loadAllSpeakersByGroup();
            try {
                int count = 0;
                final JSONObject data = new JSONObject();
                final JSONObject groups = new JSONObject();
                for (final Map.Entry<String, List<Speaker>> entry : speakers.entrySet()) {
                    final JSONArray list = new JSONArray();
                    for (Speaker speaker : entry.getValue()) {
                        final JSONObject item = new JSONObject();
                        // Gender 0 maps to one label and any other value to the second; type is
                        // mapped the same way.
                        item.put(StringDecoder.decode("", ""), speaker.id)
                                .put(StringDecoder.decode("", ""), speaker.name)
                                .put(StringDecoder.decode("", ""),
                                        speaker.gender == 0 ? StringDecoder.decode("", "") : StringDecoder.decode("", ""))
                                .put(StringDecoder.decode("", ""), speaker.locale)
                                .put(StringDecoder.decode("", ""), speaker.desc)
                                .put(StringDecoder.decode("", ""),
                                        speaker.type == 0 ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));

                        list.put(item);
                    }
                    groups.put(entry.getKey(), list);
                    // count totals the speakers across all groups and is placed next to groups in
                    // data.
                    count += list.length();
                }
                data.put(StringDecoder.decode("", ""), count);
                data.put(StringDecoder.decode("", ""), groups);

                body.put(StringDecoder.decode("", ""), true);
                body.put(StringDecoder.decode("", ""), data);
            } catch (JSONException e) {
                AppUtils.logException("", StringDecoder.decode("", ""), e);
            }
            return newFixedLengthResponse(Response.Status.OK, StringDecoder.decode("", ""), body.toString());
        } else if (uri.equals(StringDecoder.decode("", ""))) {
            // Returns the filtered text of the newest external file, or an empty body when there
            // is no file or filtering yields null.
            final File file = FileUtils.getLatestExternalFile(context);
            String text2 = "";
            if (file != null) {
                final String filtered = FileUtils.readFilteredText(file);
                if (filtered != null) {
                    text2 = filtered;
                }
            }
            return newFixedLengthResponse(Response.Status.OK, StringDecoder.decode("", ""), text2);
        } else {
            // Any other URI gets a 404 with a fixed body.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
    }
}
