package app.speech.engine;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.MetadataInputBuffer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Access to the app's hidden strings. The strings stay hidden: each string member hands back the
 * text that it is given, undecoded. Its subclasses are metadata decoders.
 */
public abstract class StringDecoder {

    public abstract Metadata parse(MetadataInputBuffer parseContext, ByteBuffer byteBuffer);

    public static String decode(String text, String key) {
        return text;
    }

    public static String k(String text, String key) {
        return text;
    }

    public static String text(String text, String key) {
        return text;
    }

    public static String getString(String text, String key) {
        return text;
    }

    public static String decrypt(String text, String key) {
        return text;
    }

    public static String startDiscovery(String text, String key) {
        return text;
    }

    public static String join(String dir, String... names) {
        File file = new File(dir);
        for (String name : names) {
            file = new File(file, name);
        }
        return file.getPath();
    }

    public static int indexOfMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.start() : -1;
    }
}
