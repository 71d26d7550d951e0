/*
 * Reads text lines from a TaskHolder byte source through an 8192-byte buffer. It strips LF or CRLF
 * endings and stitches together lines that span buffer refills. The fields pos and limit bound the
 * unread window of the buffer, and each readLine consumes bytes up to and including the next LF.
 * After close, the buffer is null and readLine returns null.
 */
package app.speech.engine;

import app.dispatch.AsyncResult;
import app.http.TaskHolder;
import text.MessageBuilder;

import java.nio.charset.Charset;

public final class LineReader implements Releasable {

    public final TaskHolder source;
    /**
     * Set to null by close; readLine treats null as a closed reader.
     */
    public byte[] buffer;
    public int pos;
    public int limit;
    public static byte CR = (byte) '\r';
    public static byte LF = (byte) '\n';

    public LineReader(TaskHolder source) {
        MessageBuilder.checkParameter(2, "contentEncoding");
        this.source = source;
        this.buffer = new byte[8192];
    }

    @Override
    public final void close() {
        source.close();
        buffer = null;
    }

    public final String readLine() {
        try {
            int endPos;
            byte[] buf = buffer;
            if (buf == null) {
                return null;
            }

            // An empty window means every buffered byte has been used, so the buffer is refilled.
            // A count of zero or less means end of data and yields null.
            if (pos >= limit) {
                byte[] b = buffer;
                if (b == null) {
                    throw new Exception("buf is null!");
                }
                int count = source.readBytes(b.length, b);
                if (count <= 0) {
                    return null;
                }
                pos = 0;
                limit = count;
            }

            // Scan for the line end.
            int i = pos;
            while (i < limit) {
                if (buf[i] == LF) {
                    // A CR just before the LF is dropped only when it lies inside the current
                    // window. For bytes "ab\r\n" at pos 0, the LF is at 3, endPos is 2 and the
                    // line is "ab".
                    if (i != pos && buf[i - 1] == CR) {
                        endPos = i - 1;
                    } else {
                        endPos = i;
                    }
                    MessageBuilder.checkParameter(2, "contentEncoding");
                    Charset charset = (Charset) new CharsetSupplier(2).invoke();
                    String line = new String(buf, pos, endPos - pos, charset);
                    // Moving pos past the LF leaves the next line ready for the following call.
                    pos = i + 1;
                    return line;
                }
                i++;
            }

            // Line is longer than a single buffer.
            {
                // No LF was found before limit. The unread tail is therefore copied into a
                // growable result with 80 spare bytes, and the buffer is refilled.
                AsyncResult out = new AsyncResult(limit - pos + 80, this);
                while (true) {
                    // Append the fragment still held in the buffer.
                    out.append(pos, buf, limit - pos);
                    // Setting limit to -1 keeps the window empty if the refill throws, so later
                    // calls do not reread stale bytes.
                    limit = -1; // Invalidate.
                    byte[] b = buffer;
                    if (b == null) {
                        throw new Exception("buf is null!");
                    }
                    int count = source.readBytes(b.length, b);
                    // If the data ends in the middle of a line, null is returned and the fragments
                    // collected so far are discarded.
                    if (count <= 0) {
                        return null;
                    }
                    pos = 0;
                    limit = count;
                    i = 0;
                    // This loop scans one refill. If it holds no LF, the outer loop appends the
                    // whole buffer (pos 0 up to count) and reads again.
                    while (i < count) {
                        if (buf[i] == LF) {
                            endPos = (i != pos && buf[i - 1] == CR) ? i - 1 : i;
                            if (endPos != pos) {
                                out.append(pos, buf, endPos - pos);
                            }
                            pos = i + 1;
                            return out.toString();
                        }
                        i++;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including checked ones from the source, is rethrown unchanged
            // without being declared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
