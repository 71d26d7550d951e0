/*
 * Static helpers for exporting app data and for small runtime checks. The group and speaker zip
 * methods first write speaker and engine data to temporary files in the external cache dir through
 * SpeakerUtil and EngineRepository, zip each at the archive root and delete it, then add the
 * matching folders under the external files dir through zipDirectory and zipFile, which recurse
 * and copy bytes into one shared ZipOutputStream. The remaining helpers pick locales, log through
 * AudioResult, report network and service state, reorder grouped list items and hand out one
 * lazily built thread pool.
 */
package app.export;

import static app.speech.engine.StringDecoder.decode;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.engine.EngineRepository;
import app.cache.GroupCache;
import app.speaker.cache.SpeakerFileCache;
import app.http.TtsUtils;
import app.item.ExpandableItem;
import app.log.AudioResult;
import app.settings.AppSettings;
import app.speaker.util.SpeakerUtil;
import app.util.PathUtils;
import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.service.ForwardService;
import org.fenvobex.multitts.tts.speaker.Speaker;

public abstract class AppUtils {
   /**
    * String resources from which getLocalizedRandomString picks one uniformly at random.
    */
   public static final int[] randomStringIds = new int[]
           {R.string.right_swipe, R.string.left_swipe, R.string.long_press, R.string.double_tap, R.string.tab_hint};
   /**
    * Volatile so the double-checked locking in getExecutor publishes a fully built pool to other
    * threads.
    */
   public static volatile ThreadPoolExecutor executor;

   /**
    * Writes one file as a single entry: with an empty currentDir the entry name is just the file
    * name, otherwise currentDir joined to the name with a decoded string. Bytes are copied in 1 KB
    * chunks until read reports no more data. The caller owns zout and closes it; the input stream
    * is closed here after the entry is finished.
    */
   public static void zipFile(String currentDir, File file, ZipOutputStream zout) throws IOException {
      FileInputStream input = new FileInputStream(file);
      String filePath = TextUtils.isEmpty(currentDir) ? file.getName() : PathUtils.newBuilder(currentDir).append(decode("", "")).append(file.getName()).toString();
      zout.putNextEntry(new ZipEntry(filePath));
      int len;
      byte[] buffer = new byte[1024];
      while ((len = input.read(buffer)) > 0) {
         zout.write(buffer, 0, len);
      }
      zout.closeEntry();
      input.close();
   }

   /**
    * Walks one directory level and recurses into subdirectories, so nested folders keep their
    * relative path as an entry-name prefix. Files are handed to zipFile with the current prefix. A
    * folder whose listFiles returns null or an empty array adds nothing.
    */
   public static void zipDirectory(String currentDir, File file, ZipOutputStream zout) throws IOException {
      File[] files = file.listFiles();
      if (files != null && files.length > 0) {

         for (File childFile : files) {
            if (childFile.isDirectory()) { // 如果是文件夹则递归
               String relativePath = TextUtils.isEmpty(currentDir) ? childFile.getName() : PathUtils.newBuilder(currentDir).append(decode("", "")).append(childFile.getName()).toString();
               // Adds an entry for the subdirectory itself before its contents, so it appears in
               // the archive even when it holds no files.
               zout.putNextEntry(new ZipEntry(TtsUtils.appendJoined("", "", PathUtils.newBuilder(relativePath))));
               zipDirectory(relativePath, childFile, zout);
            } else {
               zipFile(currentDir, childFile, zout);
            }
         }
      }
   }

   /**
    * Logs at error level through a fresh AudioResult carrying the tag; logException below does the
    * same with the throwable attached.
    */
   public static void logError(String tag, String msg) {
      AudioResult params = new AudioResult();
      params.tag = tag;
      params.build().log(Log.ERROR, msg);
   }

   public static void logException(String tag, String msg, Throwable throwable) {
      AudioResult params = new AudioResult();
      params.tag = tag;
      params.build().log(throwable, Log.ERROR, msg);
   }

   /**
    * Works on a copy of the current configuration, so the app's own resources keep their locale;
    * the localized context serves only this one lookup.
    */
   public static String getLocalizedRandomString(Context context, Locale locale) {
      Configuration config = new Configuration(context.getResources().getConfiguration());

      config.setLocale(locale);
      Context localizedContext = context.createConfigurationContext(config);
      // nextInt(length) yields an index from 0 to length - 1, that is 0 to 4 for the five ids.
      int randomStrId = randomStringIds[new SecureRandom().nextInt(randomStringIds.length)];
      return localizedContext.getResources().getString(randomStrId);
   }

   /**
    * Uses the customVoice setting when it is set, splitting it by a decoded pattern into language
    * and country; otherwise the device default. A set value must split into at least two parts.
    */
   public static Locale getPreferredLocale() {
      String preferredLocale = AppSettings.INSTANCE.customVoice;
      return !TextUtils.isEmpty(preferredLocale) ? new Locale(preferredLocale.split(decode("", ""))[0], preferredLocale.split(decode("", ""))[1]) : Locale.getDefault();
   }

   /**
    * Builds one pool of five threads on first call; double-checked locking on the class makes
    * concurrent first callers share a single instance. With an unbounded LinkedBlockingQueue the
    * pool never grows past five threads, and extra tasks wait in the queue.
    */
   public static ThreadPoolExecutor getExecutor() {
      if (executor == null) {
         synchronized (AppUtils.class) {
            if(executor == null) {
               executor =
                       new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
                               new LinkedBlockingQueue<Runnable>()
                       );
               // Lets even the five core threads end after 60 idle seconds, so an idle app keeps
               // no pool threads; new tasks start threads again.
               executor.allowCoreThreadTimeOut(true);
            }
         }
      }
      return executor;
   }

   /**
    * Resolves the theme's colorPrimary, following references, and masks off the alpha byte before
    * formatting with a decoded pattern. Example: 0xFF3F51B5 masked with 0x00ffffff gives 0x3F51B5.
    */
   public static String getThemeColorHex(Context context) {
      TypedValue typedValue = new TypedValue();
      context.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, typedValue, true);
      return String.format(decode("", ""), (typedValue.data & 0x00ffffff));
   }

   /**
    * Falls back to getPreferredLocale on an empty code, on any exception (fewer than two parts, or
    * getISO3Language or getISO3Country throwing MissingResourceException for unknown codes), or
    * when both ISO3 codes are empty.
    */
   public static Locale parseLocale(String code) {
      if (TextUtils.isEmpty(code)) {
         return getPreferredLocale();
      } else {
         String[] parts = code.split(decode("", ""));
         try {
            Locale locale = new Locale(parts[0], parts[1]);
            boolean available = !(locale.getISO3Language() + locale.getISO3Country()).isEmpty();

            return available ? locale : getPreferredLocale();
         } catch (Exception e) {
            return getPreferredLocale();
         }
      }
   }

   /**
    * Returns inputValue when it is non-empty; otherwise picks one of two decoded constants
    * depending on whether fallback is non-empty and matches a decoded pattern.
    */
   public static String resolveValue(String inputValue, String fallback) {
      if (!TextUtils.isEmpty(inputValue)) {
         return inputValue;
      } else {
         return !TextUtils.isEmpty(fallback) && fallback.matches(decode("", "")) ? decode("", "") : decode("", "");
      }
   }

   /**
    * True only on API 23 and above when the active network reports NET_CAPABILITY_VALIDATED,
    * meaning the system confirmed working internet access. When no capabilities are reported, or
    * below API 23, it returns false.
    */
   public static boolean isNetworkValidated() {
      ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(decode("", ""));
      if (android.os.Build.VERSION.SDK_INT >= 23) {
         Network activeNetwork = manager.getActiveNetwork();
         NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
         if (networkCapabilities != null) {
            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
         }
      }

      return false;
   }

   /** 转发服务是否在运行。 */
   public static boolean isForwardServiceRunning(Context context) {
      // Requests all running services and compares each class name with ForwardService's; on newer
      // Android versions getRunningServices lists only the caller's own services.
      ActivityManager manager = (ActivityManager)context.getSystemService(decode("", ""));
      List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
      if (runningServices == null || runningServices.isEmpty()) {
         return false;
      } else {
         String serviceClassName = ForwardService.class.getName();

         for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
               return true;
            }
         }

         return false;
      }
   }

   /** 交换两个分组在列表中的位置，其余分组保持原顺序。 */
   public static void reorderByGroup(String firstGroup, String secondGroup, List<ExpandableItem> tts) {
      // Leaves the list unchanged when it is null or empty, when either group is empty, or when
      // both groups are the same.
      if (tts != null && !tts.isEmpty() && !TextUtils.isEmpty(firstGroup) && !TextUtils.isEmpty(secondGroup) && !firstGroup.equals(secondGroup)) {
         // LinkedHashMap keeps groups in order of first appearance, so the rebuilt list keeps
         // group order and each group's internal order.
         Map<String, List<ExpandableItem>> groupedItems = new LinkedHashMap<>();

         for (ExpandableItem item : tts) {
            String group = item.getGroup();
            List<ExpandableItem> groupList = groupedItems.get(group);
            if (groupList == null) {
               groupList = new ArrayList<>();
               groupedItems.put(group, groupList);
            }

            groupList.add(item);
         }

         List<ExpandableItem> firstGroupItems = groupedItems.get(firstGroup);
         List<ExpandableItem> secondGroupItems = groupedItems.get(secondGroup);
         // Rebuilds only when both groups are present. Example: groups A, A, B, C with firstGroup
         // A and secondGroup C become C, B, A, A: C's items take A's slot and A's items take C's
         // slot. Items of one group scattered in the input come out contiguous.
         if (firstGroupItems != null && secondGroupItems != null && !firstGroupItems.isEmpty() && !secondGroupItems.isEmpty()) {
            // The caller's list is cleared and refilled in place, so it must be mutable and anyone
            // holding it sees the new order.
            tts.clear();

            for (Map.Entry<String, List<ExpandableItem>> entry : groupedItems.entrySet()) {
               String key = entry.getKey();
               if (firstGroup.equals(key)) {
                  tts.addAll(secondGroupItems);
               } else if (secondGroup.equals(key)) {
                  tts.addAll(firstGroupItems);
               } else {
                  tts.addAll(entry.getValue());
               }
            }
         }
      }
   }

   /**
    * Zips files whose paths are the external files dir joined with decoded names, each as a
    * top-level entry, skipping any that do not exist. The parent folder of destFile is created
    * first so FileOutputStream can open the target.
    */
   public static void zipAppFiles(File destFile) throws IOException {
      String[] defaultApps = FileUtils.defaultNames;
      File parentFolder = destFile.getParentFile();

      if (parentFolder != null && !parentFolder.exists()) {
         parentFolder.mkdirs();
      }

      Context context = AppContext.getContext();
      String appDir = context.getExternalFilesDir(decode("", "")).getAbsolutePath();

      try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destFile))) {
         List<String> appFiles = new ArrayList<>();
         appFiles.add(appDir + decode("", ""));
         appFiles.add(appDir + decode("", ""));
         appFiles.add(appDir + decode("", ""));
         appFiles.add(appDir + decode("", ""));
         appFiles.add(appDir + decode("", ""));

         for (String filePath : appFiles) {
            File file = new File(filePath);
            if (file.exists()) {
               zipFile("", file, zos);
            }
         }
      }
   }

   /**
    * Builds a group archive in three steps: the group's speakers exported by SpeakerUtil to a
    * temporary cache file, the group's engine exported by EngineRepository to another, then the
    * group's data folder under the external files dir. Each temporary file is zipped at the root
    * and deleted right after. A missing data folder is only logged, leaving an archive with just
    * the exported files.
    */
   public static void zipGroupData(File file, String group) throws IOException {
      Context ctx = AppContext.getContext();

      try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file))) {
         String cacheDir = ctx.getExternalCacheDir().getAbsolutePath();
         String spPath = cacheDir + decode("", "");
         SpeakerUtil.exportGroupToFile(group, spPath);
         File jsonFile = new File(spPath);
         if (jsonFile.exists()) {
            zipFile("", jsonFile, zipOutputStream);
            jsonFile.delete();
         }

         String engPath = cacheDir + decode("", "");
         EngineRepository.exportEngine(group, engPath);
         File jsonEngFile = new File(engPath);
         if (jsonEngFile.exists()) {
            zipFile("", jsonEngFile, zipOutputStream);
            jsonEngFile.delete();
         }

         String dataStorageDir = ctx.getExternalFilesDir(decode("", "")).getAbsolutePath();
         File dataDir = new File(dataStorageDir, group);
         if (dataDir.exists()) {
            // Writes an entry for the group folder itself, then zipDirectory adds its contents
            // with the group name as path prefix.
            zipOutputStream.putNextEntry(new ZipEntry(group + decode("", "")));
            zipDirectory(group, dataDir, zipOutputStream);
         } else {
            logError(decode("", ""), decode("", "") + dataDir + decode("", ""));
         }
      }
   }

   /**
    * Like zipGroupData, but exports only the given speakers and, instead of the whole data folder,
    * only the resource paths that each speaker's GroupCache entry reports. The group is taken from
    * the first speaker, so the list must be non-empty, and the engine export and data-folder check
    * use that group alone.
    */
   public static void zipGroupSpeakers(File file, List<Speaker> speakers) throws IOException {
      Context ctx = AppContext.getContext();
      try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file))) {
         String group = speakers.get(0).group;
         String cacheDir = ctx.getExternalCacheDir().getAbsolutePath();
         String spPath = cacheDir + decode("", "");
         SpeakerUtil.exportGroupListToFile(spPath, speakers);
         File jsonFile = new File(spPath);
         if (jsonFile.exists()) {
            zipFile("", jsonFile, zipOutputStream);
            jsonFile.delete();
         }

         String engPath = cacheDir + decode("", "");
         EngineRepository.exportEngine(group, engPath);
         File jsonEngFile = new File(engPath);
         if (jsonEngFile.exists()) {
            zipFile("", jsonEngFile, zipOutputStream);
            jsonEngFile.delete();
         }

         // Records folder entry names already written so each is added once; ZipOutputStream
         // throws a ZipException on a duplicate entry name.
         Collection<String> groupEntries = new HashSet<>();
         String dataStorageDir = ctx.getExternalFilesDir(decode("", "")).getAbsolutePath();
         File dataDir = new File(dataStorageDir, group);
         if (dataDir.exists()) {
            groupEntries.add(group + decode("", ""));
            zipOutputStream.putNextEntry(new ZipEntry(group + decode("", "")));
            // Holds folder names and folder-plus-file keys already archived, so speakers sharing a
            // resource do not add the same folder or file twice.
            Collection<String> visitedGroups = new HashSet<>();
            String speakersRoot = ctx.getExternalFilesDir(decode("", "")).getAbsolutePath() + decode("", "");

            for (Speaker speaker : speakers) {
               SpeakerFileCache cache = GroupCache.get(AppContext.getContext(), speaker.group);
               // Each pair is a folder name and an optional file name under speakersRoot; an empty
               // second value means the whole folder.
               List<Pair<String, String>> items = cache.getResourcePaths(speaker);

               for (Pair<String, String> item : items) {
                  String key = item.first + decode("", "");
                  if (!groupEntries.contains(key)) {
                     groupEntries.add(key);
                     zipOutputStream.putNextEntry(new ZipEntry(key));
                  }

                  if (TextUtils.isEmpty(item.second)) {
                     if (visitedGroups.contains(item.first)) {
                        continue;
                     }

                     visitedGroups.add(item.first);

                     File engineDir = new File(speakersRoot + item.first);
                     if (engineDir.exists()) {
                        zipDirectory(item.first, engineDir, zipOutputStream);
                     }
                  } else {
                     // The key is the plain concatenation of folder and file names.
                     if (visitedGroups.contains(item.first + item.second)) {
                        continue;
                     }

                     visitedGroups.add(item.first + item.second);

                     File engineFilePath = new File(speakersRoot + item.first, item.second);
                     if (engineFilePath.exists()) {
                        // Passing the folder name as currentDir places the file under that
                        // folder's entry.
                        zipFile(item.first, engineFilePath, zipOutputStream);
                     }
                  }
               }
            }
         } else {
            logError(decode("", ""), decode("", "") + dataDir + decode("", ""));
         }
      }
   }


   /**
    * Single-speaker variant of zipGroupSpeakers: exports just this speaker and archives each
    * resource pair it reports. No visited set is kept, so pairs are archived as given.
    */
   public static void zipSpeaker(Speaker speaker, File file) throws IOException {
      Context ctx = AppContext.getContext();
      try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file))) {
         String group = speaker.group;
         String cacheDir = ctx.getExternalCacheDir().getAbsolutePath();
         String spPath = cacheDir + decode("", "");
         SpeakerUtil.exportSpeakerToFile(speaker, spPath);
         File jsonFile = new File(spPath);
         if (jsonFile.exists()) {
            zipFile("", jsonFile, zipOutputStream);
            jsonFile.delete();
         }

         String engPath = cacheDir + decode("", "");
         EngineRepository.exportEngine(group, engPath);
         File jsonEngFile = new File(engPath);
         if (jsonEngFile.exists()) {
            zipFile("", jsonEngFile, zipOutputStream);
            jsonEngFile.delete();
         }
         Collection<String> groupEntries = new HashSet<>();
         String dataStorageDir = ctx.getExternalFilesDir(decode("", "")).getAbsolutePath();
         File dataDir = new File(dataStorageDir, group);
         if (dataDir.exists()) {
            groupEntries.add(group + decode("", ""));
            zipOutputStream.putNextEntry(new ZipEntry(group + decode("", "")));
            String speakersRoot = ctx.getExternalFilesDir(decode("", "")).getAbsolutePath() + decode("", "");
            SpeakerFileCache cache = GroupCache.get(AppContext.getContext(), speaker.group);
            List<Pair<String, String>> items = cache.getResourcePaths(speaker);

            for (Pair<String, String> item : items) {
               String key = item.first + decode("", "");
               if (!groupEntries.contains(key)) {
                  groupEntries.add(key);
                  zipOutputStream.putNextEntry(new ZipEntry(key));
               }
               if (TextUtils.isEmpty(item.second)) {
                  File engineDir = new File(speakersRoot + item.first);
                  if (engineDir.exists()) {
                     zipDirectory(item.first, engineDir, zipOutputStream);
                  }
               } else {
                  File engineFilePath = new File(speakersRoot + item.first, item.second);
                  if (engineFilePath.exists()) {
                     zipFile(item.first, engineFilePath, zipOutputStream);
                  }
               }
            }

         } else {
            logError(decode("", ""), decode("", "") + dataDir + decode("", ""));
         }
      }
   }

}
