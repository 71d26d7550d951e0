/*
 * Stream helpers for two jobs. One closes a resource without propagating errors. The other reads
 * an integer from the first line of a text stream that begins with a given prefix.
 */
package app.speech.engine;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public abstract class StreamUtils {

    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one read of at most 1024 bytes is searched. The method returns -1 when no line in that
     * read matches or when reading or parsing fails.
     */
    public static int readNumberAfter(String prefix, FileInputStream file) {
        try {
            int size = 1024;
            byte[] wholeBuf = new byte[size];
            int readLen = file.read(wholeBuf);
            for(int i =0;i<readLen;i++){
                // A line starts at position 0 or at the byte after a newline, and each line start
                // is compared with the prefix byte by byte.
                if(wholeBuf[i]=='\n'||i==0){
                    int start = i;
                    if(  wholeBuf[i]=='\n')
                        start++;
                    for(int j =start;j<readLen;j++) {
                        if(wholeBuf[j]==prefix.charAt(j-start)){
                            // Once the last prefix character matches, the number is taken from the
                            // rest of the same line.
                            if((j - start) == prefix.length()-1){
                                return findNumber(j,wholeBuf);
                            }
                        }else {
                            break;
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Scans forward from pos for the first run of digits, returning -1 if a newline comes first or
     * the buffer ends. For "Count: 42\n" with pos on the colon, the result is 42.
     */
    public static int findNumber(int pos, byte[] buf) {
        int i = pos;
        while(i<buf.length){
            byte c = buf[i];
            if (c == '\n') {
                return -1;
            }
            if (Character.isDigit(c)) {
                int start = i;
                i++;
                while (i < buf.length && Character.isDigit(buf[i])) {
                    i++;
                }
                return Integer.parseInt(new String(buf, 0, start, i - start));
            }
            i++;
        }
        return -1;
    }
}
