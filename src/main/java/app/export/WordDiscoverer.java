/*
 * Finds candidate new words in a document given by uri, working on a UTF-8 copy placed in the
 * external cache dir. The ignoreUrls setting chooses between the map from Ngr.a and chunked
 * scanning with HanLP's NewWordDiscover; on success at most 300 word-frequency pairs come back and
 * the copy is deleted.
 */
package app.export;

import static app.speech.engine.StringDecoder.decode;

import android.net.Uri;
import android.util.Pair;

import com.hankcs.hanlp.mining.word.NewWordDiscover;
import com.hankcs.hanlp.mining.word.WordInfo;
import com.hankcs.hanlp.utility.LexiconUtility;
import com.hankcs.hanlp.utility.Predefine;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.TtsUtils;
import app.settings.AppSettings;
import sorting.FileSortComparator;
import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.jni.Ngr;

public abstract class WordDiscoverer {
   static {
      // Runs once on first use of the class, pointing HanLP at a properties file under the
      // external files dir only when that file exists.
      StringBuilder builder = new StringBuilder();
      TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), builder);
      String configPath = TtsUtils.appendJoined("", "", builder);
      File configFile = new File(configPath);
      if (configFile.exists()) {
         Predefine.HANLP_PROPERTIES_PATH = configPath;
         decode("", "");
      }
   }

   public static List<Pair<String, Integer>> discoverWords(Uri uri) {
      try {
         File newFile = FileUtils.convertToUtf8(uri, AppContext.getContext().getExternalCacheDir().getAbsolutePath());
         AppSettings appSettings = AppSettings.INSTANCE;
         boolean possibleRareWords = appSettings.confirmExit;
         if (!appSettings.ignoreUrls) {
            return loadWordsFromNgr(newFile, possibleRareWords);
         }
         CharLimitReader reader = new CharLimitReader(new FileReader(newFile));
         Map<String, WordInfo> wordsMap = new HashMap<>();
         NewWordDiscover discover = new NewWordDiscover(5, 0f, .5f, 100f, possibleRareWords);
         // CharLimitReader makes each discover call end just after 340000 chars with charCount
         // reset to 0, so the loop continues; at end of stream charCount is -1 and the loop stops.
         // Example: a 700000-char text takes about three passes. Words found in several chunks add
         // their frequencies and keep the highest aggregation.
         do {
            // 提取词语
            List<WordInfo> words = discover.discover(reader, 300);
            for (WordInfo info : words) {
               WordInfo originInfo = wordsMap.get(info.text);
               if (originInfo != null) {
                  originInfo.frequency += info.frequency;
                  originInfo.aggregation = Math.max(info.aggregation, originInfo.aggregation);
               } else {
                  wordsMap.put(info.text, info);
               }
            }
         }
         while (reader.charCount == 0);

         ArrayList<Pair<String, Integer>> list = new ArrayList<>();
         for (WordInfo info : wordsMap.values()) {
            list.add(new Pair<>(info.text, info.frequency));
         }
         Collections.sort(list, new FileSortComparator(18));
         reader.close();
         newFile.delete();
         return list.subList(0, Math.min(300, list.size()));
      } catch (IOException e) {
         AppUtils.logException("", decode("", ""), e);
         return Collections.emptyList();
      }
   }

   /**
    * With removeCommon set, only words whose HanLP lexicon frequency is not positive are kept.
    * Nothing is sorted here, so the 300 kept follow the map's iteration order.
    */
   public static List<Pair<String, Integer>> loadWordsFromNgr(File temp, boolean removeCommon) {
      Map<String, Integer> list = Ngr.a(temp.getAbsolutePath());
      ArrayList<Pair<String, Integer>> pairs = new ArrayList<>();
      for (Map.Entry<String, Integer> entry : list.entrySet()) {
         if (!removeCommon || LexiconUtility.getFrequency(entry.getKey()) <= 0) {
            pairs.add(new Pair<>(entry.getKey(), entry.getValue()));
         }
      }
      temp.delete();
      return pairs.subList(0, Math.min(300, pairs.size()));
   }
}
