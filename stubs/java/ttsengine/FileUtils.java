// Stand-in for a class of the Baidu speech SDK (not available here): file helpers of the SDK.
package ttsengine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    public static String readJson(String dir) {
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] json = file.listFiles((d, name) -> name.endsWith(".json"));
            if (json == null || json.length == 0) {
                return "{}";
            }
            file = json[0];
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "{}";
        }
    }

    public static String toNativePath(String path) {
        return new File(path).getAbsolutePath();
    }
}
