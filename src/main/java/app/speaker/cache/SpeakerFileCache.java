/*
 * Maps each speaker of one engine kind to files on external storage and keeps those files in step
 * with changes to the speaker. The kind set in the constructor picks one switch branch in each of
 * the three public operations. getResourcePaths lists (directory, name) pairs for a speaker,
 * removeSpeaker deletes its cached files, and renameFile moves a file stored under an earlier name
 * to the speaker's current code. Paths come from the speaker's group, code and param, from engine
 * parameters parsed out of the speaker, and from getCacheDir, which joins the external files
 * directory with listKey. listKey is shared mutable state, so it must be set before removing or
 * renaming.
 */
package app.speaker.cache;

import app.http.TtsUtils;

import app.session.SessionToken;

import tts2.RequestParams;

import app.speech.engine.StringDecoder;

import app.speaker.util.SpeakerUtil;

import text.MessageBuilder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.export.AppUtils;
import app.export.FileUtils;

import app.util.PathUtils;

import format.DiagnosticFormatter;

import app.emoji.TextUtil;

import app.device.CloudTtsEngine;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

import tts.SpeakerConfig;

import engine.store.EngineRepository;

import app.tts4.OfflineSynthesizer;

/**
 * 发音人语音文件缓存管理
 */
public final class SpeakerFileCache {
    /**
     * Engine kind chosen once per instance. Values 0 to 16 have their own branches, and any other
     * value falls to the default branch, which treats the speaker code as a single file or folder
     * name.
     */
    public final int kind;
    /**
     * Absolute path of the app's external files directory, resolved once in the constructor and
     * used as the root of every path that getCacheDir returns.
     */
    public final String baseDir;
    /**
     * Group key of the speaker list this cache serves. It is the last segment of getCacheDir, and
     * removeSpeaker cases 5 and 12 also pass it to SpeakerUtil to load the speakers that may share
     * a model, so it must be assigned before those methods run.
     */
    public String listKey;

    /**
     * Needs external storage to be available. Context.getExternalFilesDir returns null when shared
     * storage is not mounted, and the next call would then throw a NullPointerException.
     */
    public SpeakerFileCache(Context context, int kind) {
        this.kind = kind;
        File file = context.getExternalFilesDir(StringDecoder.decode("", ""));
        // Stored as an absolute path, so later string concatenation in getCacheDir does not depend
        // on the process working directory.
        this.baseDir = file.getAbsolutePath();
    }

    /**
     * Returns a raw list of Pair objects. The first element of each is a directory path, and the
     * second is a file name or null. Every branch starts by adding the avatar pair, but only when
     * speaker.avatar is non-empty, so an avatar-less speaker gets only the engine-specific
     * entries. The list is freshly built on every call and never cached.
     */
    public final ArrayList getResourcePaths(Speaker speaker) {
        switch (this.kind) {
            case 0:
                ArrayList arr0 = new ArrayList();
                String group0 = speaker.group;
                // Same avatar rule as in every other branch: the avatar is placed under the group
                // directory with its stored name.
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr0.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group0)), speaker.avatar));
                }
                // With no param, the speaker owns a single entry named after its code. With a
                // param, the entries are derived from the session token and from what is actually
                // on disk.
                if (TextUtils.isEmpty(speaker.param)) {
                    arr0.add(new Pair(PathUtils.newBuilder(group0).append(StringDecoder.decode("", "")).append(speaker.code).toString(), null));
                } else {
                    // The token provides three things: the user name that matches cached files,
                    // the folder name they live in, and the language and country used for the
                    // final entry.
                    SessionToken token0 = SessionToken.parse(speaker.param);
                    // Lowercased so that the prefix test below ignores case on both sides. For
                    // example, a user name "Anna" matches a cached file "ANNA_voice".
                    String tokenName = token0.userName.toLowerCase();
                    StringBuilder sbGroup = PathUtils.newBuilder(group0);
                    sbGroup.append(StringDecoder.decode("", ""));
                    sbGroup.append(token0.fileName);
                    String pathGroup = sbGroup.toString();
                    StringBuilder sbCache0 = new StringBuilder();
                    sbCache0.append(getCacheDir());
                    sbCache0.append(token0.fileName);
                    File dirFile = new File(sbCache0.toString());
                    // File.listFiles returns null when the folder is missing or is not a
                    // directory, and the null check then skips the scan, so only the fixed
                    // language entry is added.
                    File[] listFiles0 = dirFile.listFiles();
                    if (listFiles0 != null) {
                        for (File file0 : listFiles0) {
                            String fileName0 = file0.getName();
                            String fileNameLower = fileName0.toLowerCase();
                            // Files whose names begin with the token user name are added as full
                            // paths with a null name. Other files are kept only if they equal, or
                            // start with, the two decoded names. Everything else in the folder is
                            // ignored.
                            if (fileNameLower.startsWith(tokenName)) {
                                arr0.add(new Pair(MessageBuilder.build("", "", fileName0, PathUtils.newBuilder(pathGroup)), null));
                            } else if (StringDecoder.decode("", "").equals(fileNameLower)
                                    || fileNameLower.startsWith(StringDecoder.decode("", ""))) {
                                // Here the folder and the file name are kept apart, unlike the
                                // user-name matches above, which fold the name into the path.
                                arr0.add(new Pair(pathGroup, fileName0));
                            }
                        }
                    }
                    // Always added when a param is present. The name is the lowercased language
                    // and country, each followed by a decoded suffix. For example, "ZH" and "CN"
                    // become "zh" and "cn" before the suffixes are appended.
                    arr0.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(pathGroup)), token0.language.toLowerCase() + StringDecoder.decode("", "") + token0.country.toLowerCase() + StringDecoder.decode("", "")));
                }
                return arr0;
            case 1:
                ArrayList arr1 = new ArrayList();
                String group1 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr1.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group1)), speaker.avatar));
                }
                // The engine parameters supply a database folder name, an optional language folder
                // (context) and an optional store name. Each is cast to String, so these fields
                // must hold strings or null.
                EngineRepository params1 = OfflineSynthesizer.parseParams(speaker);
                arr1.add(new Pair(PathUtils.newBuilder(group1).append(StringDecoder.decode("", "")).append((String) params1.database).toString(), StringDecoder.decode("", "")));
                String fallbackDir1 = StringDecoder.decode("", "");
                // An empty or missing context falls back to the decoded default folder name.
                String langDir = !TextUtils.isEmpty((String) params1.context) ? (String) params1.context : fallbackDir1;
                String pathGroup1 = PathUtils.newBuilder(group1).append(StringDecoder.decode("", "")).append((String) params1.database).toString();
                arr1.add(new Pair(pathGroup1, TtsUtils.appendJoined("", "", PathUtils.newBuilder(langDir))));
                arr1.add(new Pair(TtsUtils.appendPathPair((String) params1.database, "", "", PathUtils.newBuilder(group1).append(StringDecoder.decode("", ""))), TtsUtils.appendPathPair(speaker.code, "", "", new StringBuilder())));
                arr1.add(new Pair(TtsUtils.appendPathPair((String) params1.database, "", "", PathUtils.newBuilder(group1).append(StringDecoder.decode("", ""))), TtsUtils.appendPathPair(speaker.code, "", "", new StringBuilder())));
                // The store entry is optional and is added only when the parsed store name is
                // non-empty.
                if (!TextUtils.isEmpty((String) params1.store)) {
                    arr1.add(new Pair(TtsUtils.appendPathPair((String) params1.database, "", "", PathUtils.newBuilder(group1).append(StringDecoder.decode("", ""))), TtsUtils.appendPathPair((String) params1.store, "", "", new StringBuilder())));
                }
                return arr1;
            case 2:
                ArrayList arr2 = new ArrayList();
                String group2 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr2.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group2)), speaker.avatar));
                }
                // The param is compared from the decoded side, so a null param does not throw and
                // simply selects the second folder name.
                String cacheDir = StringDecoder.decode("", "").equals(speaker.param) ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                StringBuilder sbDir2 = PathUtils.newBuilder(group2);
                DiagnosticFormatter.appendParts("", "", cacheDir, sbDir2);
                sbDir2.append(StringDecoder.decode("", ""));
                // Only the part of the code before the first separator is used. String.split
                // treats its argument as a regular expression. A code without the separator is
                // used whole, and an empty code yields an empty first element rather than failing.
                arr2.add(new Pair(TtsUtils.appendPathPair(speaker.code.split(StringDecoder.decode("", ""))[0], "", "", sbDir2), null));
                StringBuilder sbDir2b = PathUtils.newBuilder(group2);
                DiagnosticFormatter.appendParts("", "", cacheDir, sbDir2b);
                arr2.add(new Pair(TtsUtils.appendJoined("", "", sbDir2b), null));
                // The extra pair is added only for the first folder variant, that is, when the
                // param matched above.
                if (StringDecoder.decode("", "").equals(cacheDir)) {
                    arr2.add(new Pair(MessageBuilder.build("", "", cacheDir, PathUtils.newBuilder(group2)), StringDecoder.decode("", "")));
                }
                return arr2;
            case 3:
                ArrayList arr3 = new ArrayList();
                String group3 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr3.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group3)), speaker.avatar));
                }
                // One pair for the speaker's own code folder under the group, and a second for a
                // fixed decoded name directly in the group.
                arr3.add(new Pair(PathUtils.newBuilder(group3).append(StringDecoder.decode("", "")).append(speaker.code).toString(), null));
                arr3.add(new Pair(group3, StringDecoder.decode("", "")));
                return arr3;
            case 4:
                ArrayList arr4 = new ArrayList();
                String group4 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr4.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group4)), speaker.avatar));
                }
                // A single group-level entry with no name, which is not tied to the speaker code
                // at all.
                arr4.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group4)), null));
                return arr4;
            case 5:
                ArrayList arr5 = new ArrayList();
                String group5 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr5.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group5)), speaker.avatar));
                }
                // A non-empty param takes priority over the code and is whitespace-trimmed first,
                // so a param of " m1 " is read as "m1".
                String codeOrParam = TextUtils.isEmpty(speaker.param) ? speaker.code : TextUtil.trimWhitespace(speaker.param);
                // The value must contain at least one separator. Index 1 is read below, so a
                // single-segment value throws ArrayIndexOutOfBoundsException.
                String[] modelCode = codeOrParam.split(StringDecoder.decode("", ""));
                StringBuilder sbModel = new StringBuilder();
                TtsUtils.appendPathSegments(modelCode[0], "", "", sbModel);
                sbModel.append(modelCode[1]);
                // The model folder name is the first segment with path segments appended, then the
                // second segment. removeSpeaker case 5 rebuilds the same name as its prefix5.
                arr5.add(new Pair(MessageBuilder.build("", "", sbModel.toString(), PathUtils.newBuilder(group5)), null));
                return arr5;
            // Only the avatar, if any, is listed for this kind.
            case 6:
                ArrayList arr6 = new ArrayList();
                String group6 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr6.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group6)), speaker.avatar));
                }
                return arr6;
            case 7:
                ArrayList arr7 = new ArrayList();
                String group7 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr7.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group7)), speaker.avatar));
                }
                arr7.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group7)), null));
                arr7.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group7)), null));
                return arr7;
            // A param equal to the decoded marker switches the two fixed files and the subfolder
            // used for the code entry.
            case 8:
                ArrayList arr8 = new ArrayList();
                String group8 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr8.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group8)), speaker.avatar));
                }
                boolean folder8 = StringDecoder.decode("", "").equals(speaker.param);
                if (folder8) {
                    arr8.add(new Pair(group8, StringDecoder.decode("", "")));
                    arr8.add(new Pair(group8, StringDecoder.decode("", "")));
                } else {
                    arr8.add(new Pair(group8, StringDecoder.decode("", "")));
                    arr8.add(new Pair(group8, StringDecoder.decode("", "")));
                }
                String subDir8 = folder8 ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                // The last entry joins the speaker code with the chosen subfolder suffix, so it
                // follows the same param switch as the two pairs above.
                arr8.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group8)), DiagnosticFormatter.appendAndBuild(speaker.code, subDir8, new StringBuilder())));
                return arr8;
            case 9:
                ArrayList arr9 = new ArrayList();
                String group9 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr9.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group9)), speaker.avatar));
                }
                arr9.add(new Pair(PathUtils.newBuilder(group9).append(StringDecoder.decode("", "")).append(speaker.code).toString(), null));
                return arr9;
            case 10:
                ArrayList arr10 = new ArrayList();
                String group10 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr10.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group10)), speaker.avatar));
                }
                // Cloud parameters provide the token folder and an optional voice name. Only
                // speakers of type 0 get entries beyond the avatar.
                RequestParams params10 = CloudTtsEngine.parseSpeakerParams(speaker);
                if (speaker.type == 0) {
                    // A blank voice in the parameters falls back to the speaker code.
                    String voice10 = TextUtils.isEmpty(params10.voice) ? speaker.code : params10.voice;
                    // Both entries live under the same token folder: one fixed decoded file and
                    // one file named after the chosen voice.
                    String pathToken = PathUtils.newBuilder(group10).append(StringDecoder.decode("", "")).append(params10.token).toString();
                    arr10.add(new Pair(pathToken, StringDecoder.decode("", "")));
                    arr10.add(new Pair(PathUtils.newBuilder(group10).append(StringDecoder.decode("", "")).append(params10.token).toString(), TtsUtils.appendJoined("", "", PathUtils.newBuilder(voice10))));
                }
                return arr10;
            case 11:
                ArrayList arr11 = new ArrayList();
                String group11 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr11.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group11)), speaker.avatar));
                }
                arr11.add(new Pair(PathUtils.newBuilder(group11).append(StringDecoder.decode("", "")).append(speaker.code).toString(), null));
                return arr11;
            case 12:
                ArrayList arr12 = new ArrayList();
                String group12 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr12.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group12)), speaker.avatar));
                }
                // The model directory comes from the speaker's configuration, not from its code,
                // so speakers with the same configured modelDir point at the same folder.
                SpeakerConfig cfg12 = SpeakerConfig.fromSpeaker(speaker);
                arr12.add(new Pair(PathUtils.newBuilder(group12).append(StringDecoder.decode("", "")).append(cfg12.modelDir).toString(), null));
                return arr12;
            case 13:
                ArrayList arr13 = new ArrayList();
                String group13 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr13.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group13)), speaker.avatar));
                }
                // Three fixed decoded files at group level, then one file named after the code
                // with added path parts.
                arr13.add(new Pair(group13, StringDecoder.decode("", "")));
                arr13.add(new Pair(group13, StringDecoder.decode("", "")));
                arr13.add(new Pair(group13, StringDecoder.decode("", "")));
                arr13.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group13)), TtsUtils.appendPathPair(speaker.code, "", "", new StringBuilder())));
                return arr13;
            case 14:
                ArrayList arr14 = new ArrayList();
                String group14 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr14.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group14)), speaker.avatar));
                }
                // The first entry has no name. The second carries the raw speaker code as its file
                // name.
                arr14.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group14)), null));
                arr14.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group14)), speaker.code));
                return arr14;
            case 15:
                ArrayList arr15 = new ArrayList();
                String group15 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr15.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group15)), speaker.avatar));
                }
                arr15.add(new Pair(PathUtils.newBuilder(group15).append(StringDecoder.decode("", "")).append(speaker.code).toString(), null));
                return arr15;
            case 16:
                ArrayList arr16 = new ArrayList();
                String group16 = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr16.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group16)), speaker.avatar));
                }
                arr16.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group16)), null));
                arr16.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group16)), StringDecoder.decode("", "")));
                // The last entry names the code-based file. renameFile and removeSpeaker case 16
                // work on a file at the matching path under the cache dir.
                arr16.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group16)), TtsUtils.appendPathPair(speaker.code, "", "", new StringBuilder())));
                return arr16;
            default:
                ArrayList arr = new ArrayList();
                String group = speaker.group;
                if (!TextUtils.isEmpty(speaker.avatar)) {
                    arr.add(new Pair(TtsUtils.appendJoined("", "", PathUtils.newBuilder(group)), speaker.avatar));
                }
                // Fallback for any kind outside 0 to 16: the group directory, a decoded separator
                // and the code.
                arr.add(new Pair(PathUtils.newBuilder(group).append(StringDecoder.decode("", "")).append(speaker.code).toString(), null));
                return arr;
        }
    }

    /**
     * Deletes the cached data of one speaker under getCacheDir. Deletions are best effort:
     * File.delete results are not checked, and missing files are skipped through exists checks or
     * null listings. Kinds 4, 6 and 7 delete nothing. Kinds 5 and 12 delete a shared model only
     * after counting its users in the listKey group.
     */
    public final void removeSpeaker(Speaker speaker) {
        switch (this.kind) {
            case 0:
                String cacheDir0 = getCacheDir();
                // With no param, the speaker's data is the code entry under the cache dir, removed
                // with everything inside it.
                if (TextUtils.isEmpty(speaker.param)) {
                    File file0 = new File(TtsUtils.appendJoined("", "", PathUtils.newBuilder(cacheDir0)), speaker.code);
                    FileUtils.deleteRecursive(file0);
                    return;
                }
                SessionToken token0 = SessionToken.parse(speaker.param);
                String tokenName0 = token0.userName.toLowerCase();
                StringBuilder sb2 = PathUtils.newBuilder(cacheDir0);
                sb2.append(token0.fileName);
                String dirPath0 = sb2.toString();
                File dir0 = new File(dirPath0);
                // A missing token folder gives null here, and the method returns without deleting
                // anything.
                File[] files0 = dir0.listFiles();
                if (files0 == null) {
                    return;
                }
                for (File f0 : files0) {
                    String fileName = f0.getName();
                    // Only the first file whose lowercased name starts with the token user name is
                    // deleted, after which the method returns. Other matching files in the folder
                    // stay, and their order depends on File.listFiles.
                    if (fileName.toLowerCase().startsWith(tokenName0)) {
                        File targetFile = new File(dirPath0, fileName);
                        FileUtils.deleteRecursive(targetFile);
                        return;
                    }
                }
                return;
            case 1:
                String cacheDir1 = getCacheDir();
                EngineRepository params1 = OfflineSynthesizer.parseParams(speaker);
                // The database folder from the engine parameters is the parent of both files
                // deleted below. Each file is deleted only if present, and the second is attempted
                // whatever happened to the first.
                String dbDir1 = TtsUtils.appendPathPair((String) params1.database, "", "", PathUtils.newBuilder(cacheDir1));
                File file12 = new File(TtsUtils.appendPathPair(speaker.code, "", "", PathUtils.newBuilder(dbDir1)));
                if (file12.exists()) {
                    file12.delete();
                }
                File file22 = new File(TtsUtils.appendPathPair(speaker.code, "", "", PathUtils.newBuilder(dbDir1)));
                if (file22.exists()) {
                    file22.delete();
                    return;
                }
                return;
            case 2:
                String cacheDir2 = getCacheDir();
                // Uses the same param test and folder names as getResourcePaths case 2, so the
                // deleted folder is the one listed there.
                String cacheName2 = StringDecoder.decode("", "").equals(speaker.param) ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                StringBuilder sb3 = PathUtils.newBuilderWith(cacheDir2, cacheName2).append(StringDecoder.decode("", ""));
                // As in getResourcePaths, only the code part before the first separator names the
                // folder. Codes sharing that first part therefore resolve to the same folder.
                File file4 = new File(TtsUtils.appendPathPair(speaker.code.split(StringDecoder.decode("", ""))[0], "", "", sb3));
                if (file4.exists()) {
                    FileUtils.deleteRecursive(file4);
                    return;
                }
                return;
            case 3:
                StringBuilder sb4 = PathUtils.newBuilder(getCacheDir());
                sb4.append(speaker.code);
                File file5 = new File(sb4.toString());
                if (file5.exists()) {
                    FileUtils.deleteRecursive(file5);
                    return;
                }
                return;
            // These kinds keep no per-speaker cache files, so removal has nothing to delete.
            case 4:
            case 6:
            case 7:
                return;
            // Builds the model folder name exactly as getResourcePaths case 5 does. The same
            // two-segment requirement applies, so a param or code without the separator throws
            // here too.
            case 5:
                String codeParam5 = TextUtils.isEmpty(speaker.param) ? speaker.code : TextUtil.trimWhitespace(speaker.param);
                String[] modelCode5 = codeParam5.split(StringDecoder.decode("", ""));
                StringBuilder sbName5 = new StringBuilder();
                int count5 = 0;
                TtsUtils.appendPathSegments(modelCode5[0], "", "", sbName5);
                String prefix5 = sbName5.append(modelCode5[1]).toString();
                // Loads the speakers of the current listKey group. Each one whose code or trimmed
                // param starts with the model name counts as a user of that model.
                ArrayList<Speaker> list5 = SpeakerUtil.loadSpeakersByGroup(this.listKey);
                for (Speaker item5 : list5) {
                    String itemParam5 = TextUtils.isEmpty(item5.param) ? item5.code : TextUtil.trimWhitespace(item5.param);
                    // The test is a prefix match. A speaker whose value is "m1x" would count for
                    // model "m1" as well.
                    if (itemParam5.startsWith(prefix5)) {
                        count5++;
                    }
                }
                // only delete the model when no other speaker shares it
                if (count5 <= 1) {
                    // The count includes the speaker being removed while it is still in the stored
                    // list. With two speakers on the same model the count is 2 and the folder is
                    // kept, while with one it is 1 and the folder is deleted recursively.
                    File file5f = new File(getCacheDir(), prefix5);
                    if (file5f.exists()) {
                        FileUtils.deleteRecursive(file5f);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                StringBuilder sb6 = PathUtils.newBuilder(getCacheDir());
                sb6.append(StringDecoder.decode("", ""));
                sb6.append(speaker.code);
                String baseName8 = sb6.toString();
                // The param picks one of two suffixes for the single file. A null param selects
                // the second, because the comparison starts from the decoded string.
                String ext8 = StringDecoder.decode("", "").equals(speaker.param) ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                String path8 = MessageBuilder.concat(baseName8, ext8);
                File file8 = new File(path8);
                if (file8.exists()) {
                    file8.delete();
                    return;
                }
                return;
            case 9:
                StringBuilder sb7 = PathUtils.newBuilder(getCacheDir());
                sb7.append(speaker.code);
                File file9 = new File(sb7.toString());
                if (file9.exists()) {
                    FileUtils.deleteRecursive(file9);
                    return;
                }
                return;
            case 10:
                // Only type 0 cloud speakers have a local voice file. Other types return without
                // touching disk.
                if (speaker.type == 0) {
                    String cacheDir10 = getCacheDir();
                    RequestParams params10 = CloudTtsEngine.parseSpeakerParams(speaker);
                    // The voice file name follows the same fallback as getResourcePaths: the
                    // parameter voice, or the code when that is blank.
                    String voice10 = TextUtils.isEmpty(params10.voice) ? speaker.code : params10.voice;
                    StringBuilder sbVoice10 = PathUtils.newBuilder(cacheDir10);
                    sbVoice10.append(params10.token);
                    sbVoice10.append(StringDecoder.decode("", ""));
                    sbVoice10.append(voice10);
                    File file10 = new File(TtsUtils.appendJoined("", "", sbVoice10));
                    if (file10.exists()) {
                        file10.delete();
                        return;
                    }
                    return;
                }
                return;
            case 11:
                StringBuilder sb11 = PathUtils.newBuilder(getCacheDir());
                sb11.append(speaker.code);
                File file11 = new File(sb11.toString());
                if (file11.exists()) {
                    FileUtils.deleteRecursive(file11);
                    return;
                }
                return;
            case 12:
                String cacheDir12 = getCacheDir();
                SpeakerConfig cfg12 = SpeakerConfig.fromSpeaker(speaker);
                String modelDir12 = cfg12.modelDir;
                ArrayList<Speaker> list12 = SpeakerUtil.loadSpeakersByGroup(this.listKey);
                int count12 = 0;
                // Unlike case 5, speakers are matched on exact equality of the configured
                // modelDir, so similar names do not count as sharing.
                for (Speaker item12 : list12) {
                    SpeakerConfig item12Cfg = SpeakerConfig.fromSpeaker(item12);
                    if (modelDir12.equals(item12Cfg.modelDir)) {
                        count12++;
                    }
                }
                // only delete the model when no other speaker shares it
                if (count12 <= 1) {
                    // Reached only when at most one speaker in the group uses this modelDir. The
                    // whole model folder is then removed.
                    String filePath12 = MessageBuilder.concat(cacheDir12, modelDir12);
                    File file12f = new File(filePath12);
                    if (file12f.exists()) {
                        FileUtils.deleteRecursive(file12f);
                        return;
                    }
                    return;
                }
                return;
            // Single files are deleted here, not whole folders, so no directory contents are
            // removed for these kinds.
            case 13:
                StringBuilder sb13 = PathUtils.newBuilder(getCacheDir());
                sb13.append(StringDecoder.decode("", ""));
                File file13 = new File(TtsUtils.appendPathPair(speaker.code, "", "", sb13));
                if (file13.exists()) {
                    file13.delete();
                    return;
                }
                return;
            case 14:
                StringBuilder sb14 = PathUtils.newBuilder(getCacheDir());
                sb14.append(StringDecoder.decode("", ""));
                sb14.append(speaker.code);
                File file14 = new File(sb14.toString());
                if (file14.exists()) {
                    file14.delete();
                    return;
                }
                return;
            case 15:
                StringBuilder sb15 = PathUtils.newBuilder(getCacheDir());
                sb15.append(speaker.code);
                File file15 = new File(sb15.toString());
                if (file15.exists()) {
                    FileUtils.deleteRecursive(file15);
                    return;
                }
                return;
            case 16:
                StringBuilder sb16 = PathUtils.newBuilder(getCacheDir());
                sb16.append(StringDecoder.decode("", ""));
                File file16 = new File(TtsUtils.appendPathPair(speaker.code, "", "", sb16));
                if (file16.exists()) {
                    file16.delete();
                    return;
                }
                return;
            // Fallback for unknown kinds: the code names a file or folder directly under the cache
            // dir, removed recursively.
            default:
                StringBuilder sbDefault = PathUtils.newBuilder(getCacheDir());
                sbDefault.append(speaker.code);
                File fileDefault = new File(sbDefault.toString());
                if (fileDefault.exists()) {
                    FileUtils.deleteRecursive(fileDefault);
                    return;
                }
                return;
        }
    }

    /**
     * Moves a cached file from the path built from newName to the path built from the speaker's
     * current code, so newName acts as the source name. Each branch renames only if the source
     * exists. The result of File.renameTo is not checked, so a failed rename leaves the files as
     * they were. Kinds 0, 4, 5, 6 and 7 do nothing, and kind 16 also rewrites a JSON index.
     */
    public final void renameFile(Speaker speaker, String newName) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                String cacheDir1 = getCacheDir();
                EngineRepository params1 = OfflineSynthesizer.parseParams(speaker);
                String dbDir1 = TtsUtils.appendPathPair((String) params1.database, "", "", PathUtils.newBuilder(cacheDir1));
                // Two source files under the database folder are each moved if present. Both are
                // built from newName, and the targets are built from the speaker code.
                File file1_1 = new File(TtsUtils.appendJoined("", "", PathUtils.newBuilderWith(dbDir1, newName)));
                if (file1_1.exists()) {
                    String target1 = TtsUtils.appendPathPair(speaker.code, "", "", PathUtils.newBuilder(dbDir1));
                    file1_1.renameTo(new File(target1));
                }
                File file1_2 = new File(TtsUtils.appendJoined("", "", PathUtils.newBuilderWith(dbDir1, newName)));
                if (file1_2.exists()) {
                    String target2 = TtsUtils.appendPathPair(speaker.code, "", "", PathUtils.newBuilder(dbDir1));
                    file1_2.renameTo(new File(target2));
                    return;
                }
                return;
            case 2:
                String cacheDir2 = getCacheDir();
                String cacheName2 = StringDecoder.decode("", "").equals(speaker.param) ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                StringBuilder sb1c2 = PathUtils.newBuilderWith(cacheDir2, cacheName2).append(StringDecoder.decode("", ""));
                // Only the first segment of each name, split on the same separator as the code,
                // decides the source and target folders. For example, with names whose first
                // segments are "a" and "b", folder "a" is renamed to "b".
                File fileNew2 = new File(TtsUtils.appendPathPair(newName.split(StringDecoder.decode("", ""))[0], "", "", sb1c2));
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                fileNew2.toString();
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String newNamePrefix = newName.split(StringDecoder.decode("", ""))[0];
                StringDecoder.decode("", "");
                // The target is not checked, so if a folder for the code already exists, the
                // outcome is left to File.renameTo.
                if (fileNew2.exists()) {
                    StringBuilder sb2c2 = PathUtils.newBuilderWith(cacheDir2, cacheName2).append(StringDecoder.decode("", ""));
                    File fileOld2 = new File(TtsUtils.appendPathPair(speaker.code.split(StringDecoder.decode("", ""))[0], "", "", sb2c2));
                    fileNew2.renameTo(fileOld2);
                    return;
                }
                return;
            case 3:
                String cacheDir3 = getCacheDir();
                // Plain rename of the entry named newName to the entry named by the code, both
                // directly under the cache dir. Cases 9, 11, 15 and the default branch follow the
                // same pattern.
                String oldPath3 = MessageBuilder.concat(cacheDir3, newName);
                File file3 = new File(oldPath3);
                if (file3.exists()) {
                    StringBuilder sbNew3 = PathUtils.newBuilder(cacheDir3);
                    sbNew3.append(speaker.code);
                    file3.renameTo(new File(sbNew3.toString()));
                    return;
                }
                return;
            case 4:
            case 5:
            case 6:
            case 7:
                return;
            case 8:
                String cacheDir8 = getCacheDir();
                // The suffix is chosen by the param just as in removeSpeaker case 8, and both the
                // source and the target carry it, so only the base name changes.
                String ext8 = StringDecoder.decode("", "").equals(speaker.param) ? StringDecoder.decode("NratbQ==\n", "") : StringDecoder.decode("", "");
                StringBuilder sb1_8 = PathUtils.newBuilder(cacheDir8);
                sb1_8.append(StringDecoder.decode("", ""));
                sb1_8.append(newName);
                sb1_8.append(ext8);
                File oldFile8 = new File(sb1_8.toString());
                if (oldFile8.exists()) {
                    StringBuilder sb2_8 = PathUtils.newBuilder(cacheDir8);
                    sb2_8.append(StringDecoder.decode("", ""));
                    String fileName8 = DiagnosticFormatter.appendAndBuild(speaker.code, ext8, sb2_8);
                    File newFile8 = new File(fileName8);
                    oldFile8.renameTo(newFile8);
                    return;
                }
                return;
            case 9:
                String cacheDir9 = getCacheDir();
                String filePath9 = MessageBuilder.concat(cacheDir9, newName);
                File file9 = new File(filePath9);
                if (file9.exists()) {
                    StringBuilder sb9 = PathUtils.newBuilder(cacheDir9);
                    sb9.append(speaker.code);
                    file9.renameTo(new File(sb9.toString()));
                    return;
                }
                return;
            case 10:
                // Only type 0 cloud speakers have a voice file. The source uses newName inside the
                // token folder, and the target uses the parameter voice, or the code when that is
                // blank.
                if (speaker.type == 0) {
                    String cacheDir10 = getCacheDir();
                    RequestParams params10 = CloudTtsEngine.parseSpeakerParams(speaker);
                    StringBuilder sb1_10 = PathUtils.newBuilder(cacheDir10);
                    sb1_10.append(params10.token);
                    sb1_10.append(StringDecoder.decode("", ""));
                    sb1_10.append(newName);
                    File oldFileRef10 = new File(TtsUtils.appendJoined("", "", sb1_10));
                    if (oldFileRef10.exists()) {
                        String voice10 = TextUtils.isEmpty(params10.voice) ? speaker.code : params10.voice;
                        StringBuilder sb2_3c = PathUtils.newBuilder(cacheDir10);
                        sb2_3c.append(params10.token);
                        sb2_3c.append(StringDecoder.decode("", ""));
                        sb2_3c.append(voice10);
                        String newFile10 = TtsUtils.appendJoined("", "", sb2_3c);
                        oldFileRef10.renameTo(new File(newFile10));
                        return;
                    }
                    return;
                }
                return;
            case 11:
                String cacheDir11 = getCacheDir();
                String oldPath11 = MessageBuilder.concat(cacheDir11, newName);
                File file11 = new File(oldPath11);
                if (file11.exists()) {
                    StringBuilder sbNew11 = PathUtils.newBuilder(cacheDir11);
                    sbNew11.append(speaker.code);
                    file11.renameTo(new File(sbNew11.toString()));
                    return;
                }
                return;
            case 12:
                // Unlike the other model lookups, this parses the configuration with parseParams.
                // A speaker whose configuration names a model directory is left untouched, since
                // only speakers without one have a per-code entry to move.
                SpeakerConfig cfg12 = SpeakerConfig.parseParams(speaker);
                if (TextUtils.isEmpty(cfg12.modelDir)) {
                    String cacheDir12 = getCacheDir();
                    String oldPath12 = MessageBuilder.concat(cacheDir12, newName);
                    File file12 = new File(oldPath12);
                    if (file12.exists()) {
                        StringBuilder sbNew12 = PathUtils.newBuilder(cacheDir12);
                        sbNew12.append(speaker.code);
                        file12.renameTo(new File(sbNew12.toString()));
                        return;
                    }
                    return;
                }
                return;
            case 13:
                String cacheDir13 = getCacheDir();
                StringBuilder sb13 = PathUtils.newBuilder(cacheDir13);
                // The source is built from newName with extra path parts, and the target sits
                // under a decoded subfolder named by the code. removeSpeaker case 13 deletes at
                // that target path.
                DiagnosticFormatter.appendParts("", "", newName, sb13);
                File file13 = new File(TtsUtils.appendJoined("", "", sb13));
                if (file13.exists()) {
                    StringBuilder sb2_13 = PathUtils.newBuilder(cacheDir13);
                    sb2_13.append(StringDecoder.decode("", ""));
                    String target13 = TtsUtils.appendPathPair(speaker.code, "", "", sb2_13);
                    file13.renameTo(new File(target13));
                    return;
                }
                return;
            case 14:
                String cacheDir14 = getCacheDir();
                // The source name is built with MessageBuilder from newName. The target is the
                // code under a decoded subfolder, matching the path removeSpeaker case 14 deletes.
                File file14 = new File(MessageBuilder.build("", "", newName, PathUtils.newBuilder(cacheDir14)));
                if (file14.exists()) {
                    StringBuilder sb2_14 = PathUtils.newBuilder(cacheDir14);
                    sb2_14.append(StringDecoder.decode("", ""));
                    sb2_14.append(speaker.code);
                    file14.renameTo(new File(sb2_14.toString()));
                    return;
                }
                return;
            case 15:
                String cacheDir15 = getCacheDir();
                String oldPath15 = MessageBuilder.concat(cacheDir15, newName);
                File file15 = new File(oldPath15);
                if (file15.exists()) {
                    StringBuilder sbNew15 = PathUtils.newBuilder(cacheDir15);
                    sbNew15.append(speaker.code);
                    file15.renameTo(new File(sbNew15.toString()));
                    return;
                }
                return;
            case 16:
                String cacheDir16 = getCacheDir();
                StringBuilder sb1_16 = PathUtils.newBuilder(cacheDir16);
                DiagnosticFormatter.appendParts("", "", newName, sb1_16);
                File file16 = new File(TtsUtils.appendJoined("", "", sb1_16));
                // No early return here, so the index below is rewritten whether or not the source
                // file existed.
                if (file16.exists()) {
                    StringBuilder sb2_16 = PathUtils.newBuilder(cacheDir16);
                    sb2_16.append(StringDecoder.decode("", ""));
                    String target16 = TtsUtils.appendPathPair(speaker.code, "", "", sb2_16);
                    file16.renameTo(new File(target16));
                }
                // This list is loaded from a fixed decoded group key, not from listKey, so the
                // index covers that group regardless of which list this instance serves.
                ArrayList bookmarkList = SpeakerUtil.loadSpeakersByGroup(StringDecoder.decode("", ""));
                try {
                    JSONObject mapObj = new JSONObject();
                    for (Speaker item : (ArrayList<Speaker>) bookmarkList) {
                        // The entry whose code equals the old name is replaced by the renamed
                        // speaker. With codes "old" and "x", newName "old" and speaker.code "new",
                        // the index keys become "new" and "x".
                        Speaker value = newName.equals(item.code) ? speaker : item;
                        JSONObject inner = new JSONObject();
                        // Each inner object holds the code followed by a decoded suffix, and a
                        // gender label chosen by whether gender is 0.
                        inner.put(StringDecoder.decode("", ""), value.code + StringDecoder.decode("", ""));
                        String genderStr = value.gender == 0 ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                        inner.put(StringDecoder.decode("", ""), genderStr);
                        // JSONObject.put replaces an existing key, so if two speakers share a
                        // code, the later one in the list wins.
                        mapObj.put(value.code, inner);
                    }
                    String dir16 = getCacheDir();
                    StringBuilder psb16 = new StringBuilder();
                    psb16.append(dir16);
                    psb16.append(StringDecoder.decode("", ""));
                    File fileOut16 = new File(psb16.toString());
                    // The index is written as JSON indented with four spaces, to a fixed decoded
                    // file name in the cache dir, replacing its earlier contents.
                    FileUtils.writeText(fileOut16, mapObj.toString(4));
                    return;
                } catch (JSONException je16) {
                    AppUtils.logException(StringDecoder.decode("", ""), StringDecoder.decode("", ""), je16);
                    return;
                }
            default:
                String cacheDir = getCacheDir();
                String oldPath = MessageBuilder.concat(cacheDir, newName);
                File file = new File(oldPath);
                if (file.exists()) {
                    StringBuilder sbNew = PathUtils.newBuilder(cacheDir);
                    sbNew.append(speaker.code);
                    file.renameTo(new File(sbNew.toString()));
                    return;
                }
                return;
        }
    }

    /**
     * Builds the per-list cache directory: baseDir, then the segments added by appendPathSegments,
     * then listKey. The path is recomputed on every call, so a change to listKey takes effect at
     * once for every later operation.
     */
    public final String getCacheDir() {
        StringBuilder sb = new StringBuilder();
        TtsUtils.appendPathSegments(this.baseDir, "", "", sb);
        // appendPathPair supplies the final joining around listKey. The result is the prefix that
        // the branches above extend with codes, model names or token folders.
        return TtsUtils.appendPathPair(this.listKey, "", "", sb);
    }

    private final void onStartSpeak(Speaker speaker) {
    }

    private final void onPauseSpeak(Speaker speaker) {
    }

    private final void onStopSpeak(Speaker speaker) {
    }

    private final void onSetVoice(Speaker speaker, String value) {
    }

    private final void onSetRate(Speaker speaker, String value) {
    }

    private final void onSetPitch(Speaker speaker, String value) {
    }

    private final void onPlayText(Speaker speaker, String text) {
    }

    private final void onSeekText(Speaker speaker, String text) {
    }
}
