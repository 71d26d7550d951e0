/*
 * Static helpers for files that are reached through the content resolver, the app's assets or
 * local paths. They extract a zip archive into a directory and check that each entry stays inside
 * it, re-encode a text document to UTF-8 after detecting its charset, copy and move files, delete
 * directory trees, and read or write text. Several methods take their context from AppContext
 * rather than a parameter, so that context must be set before they run. getDisplayName supplies
 * the output file name for convertToUtf8 and copyUriToDir. unzip calls requireInside before it
 * creates any directory or file.
 */
package app.export;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.mozilla.universalchardet.UniversalDetector;
import org.fenvobex.multitts.AppContext;

import app.speech.engine.StringDecoder;
import paths.PathUtils;
import sorting.FileSortComparator;

public abstract class FileUtils {

  public static final String[] defaultNames = {StringDecoder.decode("", ""), StringDecoder.decode("", "")};

  /**
   * Reads the archive named by a content URI string one entry at a time, creating directories and
   * overwriting files under destDir. progressListener receives the running total of the entries'
   * declared sizes, in megabytes.
   */
  public static void unzip(String zipFilePath, String destDir, ProgressReporter progressListener)
      throws IOException {
    Context context = AppContext.getContext();
    InputStream sourceInputStream = null;
    ZipInputStream zipInputStream = null;
    sourceInputStream = context.getContentResolver()
        .openInputStream(Uri.parse(zipFilePath));
    zipInputStream = new ZipInputStream(sourceInputStream);
    ZipEntry zipEntry = null;
    byte[] bytesIn = new byte[1024];
    int read = 0;
    // Progress is reported once at the start and then every further 100 MB
    long entrySizeLimit = 1L;
    // Running sum of ZipEntry.getSize values for the entries read so far, not of the bytes
    // actually written.
    long fileSize = 0;

    // 读取zip文件内容
    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
      String entryName = zipEntry.getName();
      fileSize += zipEntry.getSize();
      // The limit rises by only one 100 MB step per entry. A first entry of 250 MB reports 250.0
      // and moves the limit to 100 MB plus one byte, so the next entry reports again.
      if (fileSize >= entrySizeLimit) {
        entrySizeLimit += (1024 * 1024 * 100);
        double mb = fileSize / (1024.0 * 1024.0);
        progressListener.reportProgress(mb);
      }

      if (zipEntry.isDirectory()) {
        // ZipEntry treats a name ending in '/' as a directory, so the character removed here is
        // that trailing slash.
        File file = new File(PathUtils.newBuilder(destDir).append(File.separator)
            .append(entryName.substring(0, entryName.length() - 1)).toString());
        // The check runs before mkdirs, so no directory is created outside destDir.
        requireInside(destDir, file, entryName);
        file.mkdirs();
        continue;
      }

      // Entries whose name ends with the decoded suffix are skipped and never written. The next
      // getNextEntry call moves past their data.
      if (entryName.endsWith(StringDecoder.decode("", ""))) {
        continue;
      }

      StringDecoder.decode("", "");
      StringDecoder.decode("", "");

      // Parent directories are not created here, so createNewFile needs them to exist already, for
      // example from an earlier directory entry.
      File file = new File(destDir + java.io.File.separator + entryName);
      requireInside(destDir, file, entryName);
      // Deleting and then recreating the file means that extraction overwrites any existing file
      // with the same path.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      FileOutputStream fileOut = new FileOutputStream(file);
      // ZipInputStream.read returns -1 at the end of the current entry, so this loop copies only
      // one entry's data.
      while ((read = zipInputStream.read(bytesIn)) != -1) {
        fileOut.write(bytesIn, 0, read);
        fileOut.flush();
      }
      fileOut.close();
    }
    if (sourceInputStream != null) {
      sourceInputStream.close();
    }
    zipInputStream.close();
  }

  /**
   * Throws IOException when the canonical path of file is neither destDir itself nor below it.
   * Canonical paths resolve ".." segments, so the entry "../x" under destDir "/d" becomes "/x",
   * which does not start with "/d/" and is rejected.
   */
  public static void requireInside(String destDir, File file, String entryName) throws IOException {
    String basePath = new File(destDir + File.separator).getCanonicalPath();
    String targetPath = file.getCanonicalPath();
    // The trailing separator keeps a sibling such as "/dir2" from passing as a child of "/dir".
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
      throw new IOException("Zip entry is outside the target directory: " + entryName);
    }
  }

  /**
   * Returns false when src is missing. Otherwise it deletes any existing dest first and returns
   * whether renameTo succeeded.
   */
  public static boolean moveFile(String src, String dest) {
    File sourceFile = new File(src);
    if (!sourceFile.exists()) {
      return false;
    }
    File destFile = new File(dest);
    if (destFile.exists()) {
      destFile.delete();
    }
    return sourceFile.renameTo(destFile);
  }

  /**
   * A non-empty asset listing is treated as a directory and each child is copied recursively,
   * joining path parts with the decoded separator. An empty listing is treated as a single file
   * and copied byte for byte. Any exception is printed and stops the copy at that point.
   */
  public static void copyAssetDir(Context context, String sourceDir, String destDir) {
    try {
      String[] files = context.getAssets().list(sourceDir);
      if (files.length > 0) {
        new File(destDir).mkdirs();
        for (String file : files) {
          copyAssetDir(context, sourceDir + StringDecoder.decode("", "") + file, destDir + StringDecoder.decode("", "") + file);
        }
      } else {
        InputStream in = context.getAssets().open(sourceDir);
        FileOutputStream out = new FileOutputStream(destDir);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
          out.write(buffer, 0, len);
        }
        out.flush();
        in.close();
        out.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the document twice. The first pass detects its charset. The second pass decodes it with
   * that charset, or with UTF-8 when none is found, and writes UTF-8 text into cacheDirPath under
   * the document's display name.
   */
  public static File convertToUtf8(Uri inputUri, String cacheDirPath) throws IOException {
    File outputFile = new File(cacheDirPath, getDisplayName(AppContext.getContext(), inputUri));
    String encoding = null;

    try (InputStream inputStream = AppContext.getContext().getContentResolver().openInputStream(inputUri)) {
      byte[] buf = new byte[2048];
      UniversalDetector detector = new UniversalDetector();

      int nread;
      // Reading stops as soon as the detector has decided, so only as many 2048-byte blocks as it
      // needs are read.
      while ((nread = inputStream.read(buf)) > 0 && !detector.isDone()) {
        detector.handleData(buf, 0, nread);
      }

      // dataEnd makes the detector settle on a result from the bytes it has already seen.
      detector.dataEnd();
      encoding = detector.getDetectedCharset();
    }

    StringDecoder.decode("", "");

    // The detector reports no charset for plain ASCII input
    Reader reader = new InputStreamReader(AppContext.getContext().getContentResolver().openInputStream(inputUri),
        encoding != null ? Charset.forName(encoding) : StandardCharsets.UTF_8);
    // FileOutputStream truncates any existing file with the same name in the cache directory.
    Writer writer = new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8);
    char[] buffer = new char[1024];
    int charsRead;
    while ((charsRead = reader.read(buffer)) != -1) {
      String chunk = new String(buffer, 0, charsRead);
      writer.write(chunk);
    }
    writer.flush();
    writer.close();
    reader.close();
    return outputFile;
  }

  /**
   * Creates the directory if needed, then copies the raw bytes into a file named by
   * getDisplayName, replacing any file with that name.
   */
  public static void copyUriToDir(Uri sourceUri, File destinationDir) throws IOException {
    if (!destinationDir.exists()) {
      destinationDir.mkdirs();
    }

    InputStream in = AppContext.getContext().getContentResolver().openInputStream(sourceUri);
    File outputFile = new File(destinationDir, getDisplayName(AppContext.getContext(), sourceUri));
    FileOutputStream out = new FileOutputStream(outputFile);
    byte[] buffer = new byte[1024];
    int length;
    while ((length = in.read(buffer)) != -1) {
      out.write(buffer, 0, length);
    }
    out.flush();
    in.close();
    out.close();
  }

  /**
   * Children are deleted before their directory because File.delete does not remove a directory
   * that still has entries. listFiles returns null on an I/O error, and the recursion then skips
   * to the delete call.
   */
  public static void deleteRecursive(File fileOrDirectory) {
    if (!fileOrDirectory.exists()) {
      return;
    }
    if (fileOrDirectory.isDirectory()) {
      File[] files = fileOrDirectory.listFiles();
      if (files != null) {
        for (File child : files) {
          deleteRecursive(child);
        }
      }
    }
    fileOrDirectory.delete();
  }

  /**
   * Removes everything inside the directory but keeps the directory itself.
   */
  public static void clearDirectory(File fileOrDirectory) {
    if (!fileOrDirectory.exists()) {
      return;
    }
    File[] files = fileOrDirectory.listFiles();
    if (files != null) {
      for (File child : files) {
        deleteRecursive(child);
      }
    }
  }

  /**
   * Sorts the files in the external files directory with FileSortComparator and returns the last
   * one. Returns null when the directory is missing or holds no files.
   */
  public static File getLatestExternalFile(Context context) {
    String storagePath = context.getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath();
    File storageDir = new File(storagePath);

    if (!storageDir.exists()) {
      return null;
    }

    File[] files = storageDir.listFiles();
    if (files == null || files.length == 0) {
      return null;
    }

    Arrays.sort(files, new FileSortComparator(16));
    return files[files.length - 1];
  }

  /**
   * Queries the _display_name column and falls back to the URI's last path segment. That fallback
   * becomes the text "null" when the segment is absent. File.getName keeps only the part after the
   * last separator, so "a/b.txt" yields "b.txt".
   */
  public static String getDisplayName(Context context, Uri uri) {
    ContentResolver resolver = context.getContentResolver();
    String displayName = null;
    Cursor cursor = null;

    try {
      cursor = resolver.query(
          uri,
          new String[]{"_display_name"},
          null,
          null,
          null
      );

      if (cursor != null && cursor.moveToFirst()) {
        if (!cursor.isNull(0)) {
          displayName = cursor.getString(0);
        }
      }
    } catch (Exception e) {
      // A failed query is ignored, and the fallback name is used instead.
      e.toString();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return new File(displayName != null ? displayName : String.valueOf(uri.getLastPathSegment())).getName();
  }

  /**
   * Creates missing parent directories and then replaces the file's contents. An IOException is
   * logged, not thrown.
   */
  public static void writeText(File file, String content) {
    File parentDir = file.getParentFile();
    if (parentDir != null && !parentDir.exists()) {
      parentDir.mkdirs();
    }
    try {
      BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
      writer.write(content);
      writer.flush();
      writer.close();
    } catch (IOException e) {
      AppUtils.logException("", StringDecoder.decode("", ""), e);
    }
  }

  /**
   * 读取文本文件的第一个 Token。
   *
   * @param textFile 文本文件
   * @return 第一个 Token
   */
  public static String readFirstToken(File textFile) {
    // Returns null for a missing file. Otherwise it returns the text before the first match of the
    // decoded delimiter, or null after logging when the file has no token.
    if (!textFile.exists()) {
      return null;
    }
    try (Scanner scanner = new Scanner(textFile).useDelimiter(StringDecoder.decode("", ""))) {
      if (scanner.hasNext()) {
        return scanner.next();
      } else {
        AppUtils.logError("", StringDecoder.decode("", "") + textFile.getAbsolutePath());
      }
    } catch (FileNotFoundException e) {
      AppUtils.logException("", StringDecoder.decode("", "") + textFile.getAbsolutePath(), e);
    }
    return null;
  }

  /**
   * Returns an empty string if the asset cannot be opened or read.
   */
  public static String readAssetText(String fileName) {
    String fileContent = "";
    try (InputStream is = AppContext.getContext().getAssets().open(fileName)) {
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      fileContent = new String(buffer, StandardCharsets.UTF_8);
    } catch (IOException e) {
      AppUtils.logException("", StringDecoder.decode("", ""), e);
    }
    return fileContent;
  }

  /**
   * Reads the file line by line and ends each line with the platform separator. A line that
   * matches the decoded pattern anywhere gets an extra blank line before it, unless nothing has
   * been output yet. With "\n" as the separator and only "b" matching, the lines "a" and "b" give
   * "a\n\nb\n".
   */
  public static String readFilteredText(File file) {
    if (!file.exists()) {
      return null;
    }

    try {
      String regex = StringDecoder.decode("", "");
      Pattern pattern = Pattern.compile(regex);
      String newline = System.lineSeparator();
      BufferedReader reader = new BufferedReader(new FileReader(file));
      StringBuilder allText = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        Matcher matcher = pattern.matcher(line);
        if (matcher.find() && allText.length() > 0) {
          allText.append(newline);
        }
        allText.append(line).append(newline);
      }
      String unprocessedAllText = allText.toString();
      reader.close();

      return unprocessedAllText;
    } catch (IOException e) {
      AppUtils.logException("", StringDecoder.decode("", ""), e);
      return null;
    }
  }

  /**
   * Same as writeText but opens the file in append mode, so existing content is kept.
   */
  public static void appendText(String filePath, String content) {
    File file = new File(filePath);
    File parentDir = file.getParentFile();
    if (parentDir != null && !parentDir.exists()) {
      parentDir.mkdirs();
    }
    try {
      BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
      writer.write(content);
      writer.flush();
      writer.close();
    } catch (IOException e) {
      AppUtils.logException("", StringDecoder.decode("", ""), e);
    }
  }

  /**
   * Scans entry names until one appears in the set of two decoded names. The type is then taken
   * from the last name read. An empty archive leaves that name null, which gives UNKNOWN.
   */
  public static ArchiveType detectZipType(String zipFilePath) throws IOException {
    Set<String> validFileNames = new HashSet<>();
    validFileNames.add(StringDecoder.decode("", ""));
    validFileNames.add(StringDecoder.decode("", ""));

    String lastValidFileName = null;
    ZipInputStream zis = null;

    InputStream zipInputStream = null;
    zipInputStream = AppContext.getContext().getContentResolver().openInputStream(Uri.parse(zipFilePath));

    zis = new ZipInputStream(zipInputStream);
    ZipEntry entry;

    // Stop at the first entry whose name marks a known archive type
    while ((entry = zis.getNextEntry()) != null) {
      String fileName = entry.getName();
      lastValidFileName = fileName;
      if (validFileNames.contains(fileName)) {
        break;
      }
    }
    zis.close();

    if (StringDecoder.decode("", "").equals(lastValidFileName)) {
      return ArchiveType.TYPE_A;
    }
    if (StringDecoder.decode("", "").equals(lastValidFileName)) {
      return ArchiveType.TYPE_B;
    }

    return ArchiveType.UNKNOWN;
  }
}
