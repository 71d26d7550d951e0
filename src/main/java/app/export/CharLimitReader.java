package app.export;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A BufferedReader that tracks the number of characters read from the underlying reader.
 * Once more than 340000 characters have been read, the next readLine() ends the chunk
 * by returning null and resets the count.
 */
public final class CharLimitReader extends BufferedReader {
   public long charCount;

   public CharLimitReader(Reader in) {
      super(in);
   }

   @Override
   public final String readLine() throws IOException {
      if (charCount > 340000) {
         charCount = 0;
         return null;
      }
      String line = super.readLine();
      if (line == null) {
         charCount = -1; // End of the stream
      } else {
         charCount += line.length();
      }
      return line;
   }
}
