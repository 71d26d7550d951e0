/*
 * Loads sherpa-onnx OfflineTts models from a directory under the app's external files path and
 * keeps them in a map keyed by model directory. createTts lists that directory and sorts each file
 * by its name, then chooses the model family: a voices file selects Kokoro, otherwise a vocoder
 * selects Matcha, otherwise VITS. Rule FST and FAR files are collected into comma-separated path
 * lists. cacheTts is a synchronized static method, so it locks TtsRegistry.class, the same monitor
 * the engine holds while looking up and releasing handles.
 */
package tts;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import com.k2fsa.sherpa.onnx.OfflineTts;
import com.k2fsa.sherpa.onnx.OfflineTtsConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsKokoroModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsMatchaModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsVitsModelConfig;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.fenvobex.multitts.AppContext;

import paths.PathUtils;

import format.DiagnosticFormatter;

import text.MessageBuilder;

public abstract class TtsRegistry {

    // Loaded models keyed by model directory, shared between engines with a reference count.
    public static final ConcurrentHashMap<String, TtsHandle> sessions = new ConcurrentHashMap<>();

    /**
     * Wraps the model with a count of 1 and replaces any entry already stored for the directory.
     */
    public static synchronized void cacheTts(String modelDir, OfflineTts tts) {
        sessions.put(modelDir, new TtsHandle(tts));
    }

    public static OfflineTts createTts(SpeakerConfig config) {
        StringBuilder rootBuilder = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), rootBuilder);
        // The full directory is the external files root joined with the config's model directory.
        String dir = PathUtils.newBuilder(TtsUtils.appendJoined("", "", rootBuilder)).append(config.modelDir).toString();
        File[] files = new File(dir).listFiles();
        // listFiles gives null when the path is missing or is not a readable directory, and the
        // resulting exception propagates out of the engine's initialize().
        if (files == null) {
            StringBuilder message = new StringBuilder();
            DiagnosticFormatter.appendParts("", "", dir, message);
            throw new RuntimeException(TtsUtils.appendJoined("", "", message));
        }

        String modelName = "";
        String voices = "";
        String dataDir = "";
        String vocoder = "";
        String lexicon = "";
        String dictDir = "";
        StringBuilder ruleFsts = new StringBuilder();
        StringBuilder ruleFars = new StringBuilder();
        // Each name is tested against the branches in order and the first match wins; unmatched
        // files are ignored. If several files match one branch, the last one listed wins, and
        // listFiles does not guarantee any order.
        for (File file : files) {
            String name = file.getName();
            if (name.equals(StringDecoder.decode("", ""))) {
                dictDir = MessageBuilder.build("", "", name, PathUtils.newBuilder(dir));
            } else if (name.startsWith(StringDecoder.decode("", ""))) {
                lexicon = MessageBuilder.build("", "", name, PathUtils.newBuilder(dir));
            } else if (name.startsWith(StringDecoder.decode("", ""))) {
                vocoder = MessageBuilder.build("", "", name, PathUtils.newBuilder(dir));
            } else if (name.endsWith(StringDecoder.decode("", ""))) {
                // Only the file name is kept; the full path is assembled when the model config is
                // built.
                modelName = name;
            } else if (name.endsWith(StringDecoder.decode("", ""))) {
                // Each match is added with a trailing comma, as in "d/a.fst,d/b.fst,".
                ruleFsts.append(dir).append('/').append(name).append(',');
            } else if (name.endsWith(StringDecoder.decode("", ""))) {
                ruleFars.append(dir).append('/').append(name).append(',');
            } else if (name.startsWith(StringDecoder.decode("", ""))) {
                dataDir = MessageBuilder.build("", "", name, PathUtils.newBuilder(dir));
            } else if (name.equals(StringDecoder.decode("", ""))) {
                voices = MessageBuilder.build("", "", name, PathUtils.newBuilder(dir));
            }
        }

        if (ruleFsts.length() > 0) {
            // Removes that trailing comma to give "d/a.fst,d/b.fst"; with no matches the list
            // stays empty.
            ruleFsts.delete(ruleFsts.length() - 1, ruleFsts.length());
        }

        String rule_fsts = ruleFsts.toString();
        if (ruleFars.length() > 0) {
            ruleFars.delete(ruleFars.length() - 1, ruleFars.length());
        }
        String rule_fars = ruleFars.toString();

        OfflineTtsModelConfig.Builder modelConfig = OfflineTtsModelConfig.builder()
                .setNumThreads(config.numThreads)
                .setProvider(config.provider)
                .setDebug(false);
        // A voices file takes priority over a vocoder, and a directory with neither falls through
        // to VITS.
        if (!TextUtils.isEmpty(voices)) {
            OfflineTtsKokoroModelConfig kokoro = OfflineTtsKokoroModelConfig.builder()
                    .setModel(PathUtils.newBuilder(dir).append(StringDecoder.decode("", "")).append(modelName).toString())
                    .setTokens(PathUtils.newBuilder(dir).append(StringDecoder.decode("", "")).toString())
                    .setVoices(voices)
                    .setDataDir(dataDir).build();
            modelConfig.setKokoro(kokoro);
        } else if (!TextUtils.isEmpty(vocoder)) {
            // Matcha gets a lexicon and a dictionary directory but none of the noise or length
            // scales.
            OfflineTtsMatchaModelConfig matcha = OfflineTtsMatchaModelConfig.builder()
                    .setAcousticModel(PathUtils.newBuilder(dir).append(StringDecoder.decode("", "")).append(modelName).toString())
                    .setTokens(PathUtils.newBuilder(dir).append(StringDecoder.decode("", "")).toString())
                    .setVocoder(vocoder)
                    .setDataDir(dataDir)
                    .setLexicon(lexicon)
                    .setDictDir(dictDir).build();
            modelConfig.setMatcha(matcha);
        } else {
            // Only the VITS branch uses the config's noise and length scales.
            OfflineTtsVitsModelConfig vits = OfflineTtsVitsModelConfig.builder()
                    .setModel(PathUtils.newBuilder(dir).append(StringDecoder.decode("", "")).append(modelName).toString())
                    .setTokens(PathUtils.newBuilder(dir).append(StringDecoder.decode("", "")).toString())
                    .setLexicon(lexicon)
                    .setDataDir(dataDir)
                    .setDictDir(dictDir)
                    .setNoiseScale(config.noiseScale)
                    .setNoiseScaleW(config.noiseScaleW)
                    .setLengthScale(config.lengthScale).build();
            modelConfig.setVits(vits);
        }
        OfflineTtsConfig cfg = OfflineTtsConfig.builder()
                .setModel(modelConfig.build())
                .setRuleFsts(rule_fsts)
                .setRuleFars(rule_fars)
                .setMaxNumSentences(2)
                .build();
        // Builds the native model; the engine calls this while holding the registry lock.
        return new OfflineTts(cfg);
    }
}
