/*
 * Holds the app's role rules in static state, loads them once from a config file when the class
 * initializes, and derives lookup structures from that list. compileRule gives each rule its own
 * Pattern. rebuildRuleIndex then sorts the active rules into an exact list, before and after lists
 * with combined patterns, and a key map, and afterwards refreshes the matcher and the classifier.
 * addRule and updateRule compile a rule and then call saveAsync, which rebuilds the index on the
 * calling thread and queues the file write on an executor. buildCombinedPattern is separate: it
 * joins the cached voice keys into one pattern placed after a caller-supplied regex.
 */
package app.role.match;

import tasks.RuleSaveTask;

import text.Dispatcher;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.role.RoleConfig;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.ui.common.PairItem;

import format.DiagnosticFormatter;

import text.MessageBuilder;
import lang.Strings;
import language.LanguageKey;
import transliteration.Transliterator;
import app.util.PathUtils;

import app.http.TtsUtils;
import app.settings.AppSettings;
import app.ngram.NgramModel;
import app.tts.db.SpeakerDao2;
import app.export.AppUtils;

/**
 * Shown code declares only static members, so all state is shared process-wide, and writers
 * coordinate on the class monitor.
 */
public abstract class RoleRuleManager {

    /**
     * Replaced on every rebuildClassifier; null when there are no keyed rules or when building it
     * threw.
     */
    public static detection.Classifier classifier;
    /**
     * Created before the rules are loaded, so it is non-null even before the first index rebuild.
     */
    public static matching.CheckResult matcher;
    /**
     * The full, ordered rule list that the derived collections are built from; addRule inserts at
     * the front, so iteration order is newest first.
     */
    public static List roles;
    /**
     * Active rules with matchBefore set, excluding mode 0, mode 1 and prefixed regexes; their
     * regexes also feed beforePattern.
     */
    public static ArrayList<RoleRule> beforeRules;
    public static ArrayList<RoleRule> afterRules;
    /**
     * Active mode 0 rules, the only input to the matcher.
     */
    public static ArrayList exactRules;
    /**
     * Maps a key string to its rule; when two rules share a key, the one later in roles overwrites
     * the earlier.
     */
    public static HashMap rulesByKey;
    /**
     * Null when no rule contributed, or when the joined source failed to compile.
     */
    public static Pattern beforePattern;
    public static Pattern afterPattern;
    /**
     * Kept beside the Pattern so the exact joined text is available; null whenever the pattern is
     * null.
     */
    public static String beforePatternSource;
    public static String afterPatternSource;
    /**
     * Final, so rebuilds clear it in place rather than replace it; insertion order follows roles.
     */
    public static final LinkedHashSet groups;
    public static final String defaultRoleName;
    public static final String anyRoleName;

    static {
        String simpleName = RoleRuleManager.class.getSimpleName();
        groups = new LinkedHashSet();
        // Reads the current useSystemTts setting once here; later changes take effect only through
        // rebuildMatcher.
        matcher = new matching.CheckResult(AppSettings.INSTANCE.useSystemTts);
        defaultRoleName = AppContext.getContext().getString(R.string.speak_by_default);
        anyRoleName = AppContext.getContext().getString(R.string.same_to_before);
        Context context = AppContext.getContext();
        // Load the saved role rules from the config file
        StringBuilder pathBuilder = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, pathBuilder);
        String s = TtsUtils.appendJoined("", "", pathBuilder);
        File file = new File(s);
        // With no saved file the lists start empty, and the index is not rebuilt in this branch,
        // so the pattern fields keep their defaults.
        if (!file.exists()) {
            resetRules();
        } else {
            try {
                SpeakerDao2 dao = new SpeakerDao2(3);
                FileInputStream fis = new FileInputStream(file);
                RoleConfig config = (RoleConfig) dao.read(fis, RoleConfig.class);
                fis.close();
                // The list object from the parsed config becomes the live rule list directly.
                roles = config.roles;
                if (roles == null) {
                    resetRules();
                } else {
                    String defaultGroup = context.getString(R.string.personal);
                    // Each rule is compiled before its group is defaulted; a rule with a bad regex
                    // comes out deactivated and is skipped by the rebuild.
                    for (RoleRule rule : (List<RoleRule>) roles) {
                        compileRule(rule);
                        // Rules saved without a group are assigned the localized personal group
                        // name, so groups never receives an empty entry from loaded rules.
                        if (TextUtils.isEmpty(rule.group)) {
                            rule.group = defaultGroup;
                        }
                    }
                    // One rebuild after the whole list is compiled, rather than one per rule.
                    rebuildRuleIndex();
                }
            } catch (FileNotFoundException e) {
                AppUtils.logException(simpleName, StringDecoder.decode("", ""), e);
                resetRules();
            } catch (Exception e) {
                AppUtils.logException(simpleName, StringDecoder.decode("", ""), e);
                resetRules();
            }
        }
    }

    /**
     * Both the method and the inner block lock the same class monitor; Java monitors are
     * reentrant, so the nested lock does not deadlock.
     */
    public static synchronized void addRule(RoleRule rule) {
        Class<?> cls = RoleRuleManager.class;
        synchronized (cls) {
            // Index 0 puts the new rule first in roles, so its regex also comes first in the
            // joined before and after sources.
            roles.add(0, rule);
            // Compiling before saveAsync matters: the rebuild reads activate, and compileRule
            // clears that flag when the regex is invalid.
            compileRule(rule);
            saveAsync();
        }
    }

    // Drops the trailing separator and compiles the joined alternatives
    public static Pattern buildPattern(StringBuilder sb) {
        // Edits the caller's builder in place. Only builders longer than 4 characters are trimmed
        // and compiled; for example, a 10-character builder loses its last 2 characters and
        // compiles the remaining 8. Anything shorter, or a compile failure, gives null.
        if (sb.length() > 4) {
            sb.delete(sb.length() - 2, sb.length());
            try {
                return Pattern.compile(sb.toString());
            } catch (Exception e) {
                AppUtils.logException("", StringDecoder.decode("", "") + sb, e);
            }
        }
        return null;
    }

    public static void compileRule(RoleRule rule) {
        // An empty regex falls back to the rule name, so a rule with only a name matches that text
        // literally or as a pattern.
        if (TextUtils.isEmpty(rule.regex)) {
            rule.regex = rule.name;
        }
        // Inactive rules and rules whose regex starts with the decoded prefix get no per-rule
        // pattern; rebuildRuleIndex routes prefixed rules to the key map instead.
        if (!rule.activate || rule.regex.startsWith(StringDecoder.decode("", ""))) {
            rule.pattern = null;
        } else {
            try {
                rule.pattern = Pattern.compile(rule.regex);
            } catch (Exception e) {
                String err = AppContext.getContext().getString(R.string.pattern_error);
                // The localized error is added only once: an empty message becomes the error text,
                // and a message that already contains it stays unchanged.
                if (TextUtils.isEmpty(rule.message)) {
                    rule.message = err;
                } else if (!rule.message.contains(err)) {
                    rule.message = DiagnosticFormatter.appendAndBuild(rule.message, err, new StringBuilder());
                }
                // Deactivating the rule keeps the broken regex out of the combined before and
                // after patterns built on the next rebuild.
                rule.activate = false;
            }
        }
    }

    public static void rebuildClassifier() {
        detection.Classifier result = null;
        // With no keyed rules the ready flag is cleared in memory and in saved preferences, and
        // the classifier becomes null.
        if (rulesByKey == null || rulesByKey.isEmpty()) {
            AppSettings.INSTANCE.classifierReady = false;
            AppContext.saveBoolean(StringDecoder.decode("", ""), false);
            result = null;
        } else {
            try {
                Set<String> langKeys = collectLanguageKeys();
                ArrayList configs = new ArrayList();
                Object transliterator = Transliterator.INSTANCE;
                // Builds one transliterator config per language key that survived
                // collectLanguageKeys.
                for (String lang : langKeys) {
                    configs.add(Transliterator.configFor(LanguageKey.fromCode(lang)));
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                }
                Dispatcher table = NgramModel.NGRAM_TABLE;
                detection.ClassifierBuilder builder = new detection.ClassifierBuilder(table);
                builder.withConfigs(configs);
                // Passed to the builder as is; the builder's use of it is not visible here.
                builder.threshold = 0.8d;
                result = builder.build();
                AppSettings.INSTANCE.classifierReady = true;
                AppContext.saveBoolean(StringDecoder.decode("", ""), true);
            } catch (Exception e) {
                AppUtils.logException("", StringDecoder.decode("", ""), e);
            }
        }
        // Assigned on every path, so a failed rebuild also replaces any earlier classifier with
        // null.
        classifier = result;
    }

    public static synchronized void rebuildMatcher() {
        matching.CheckResult instance;
        boolean usesystemtts = AppSettings.INSTANCE.useSystemTts;
        // The one-argument constructor is used when there are no exact rules, so the matcher is
        // never built from a null or empty list.
        if (exactRules == null || exactRules.isEmpty()) {
            instance = new matching.CheckResult(usesystemtts);
        } else {
            instance = new matching.CheckResult(exactRules, usesystemtts);
        }
        matcher = instance;
    }

    public static synchronized void rebuildRuleIndex() {
        boolean wake;
        // All work happens under the class lock. Lists and the map are replaced with new instances
        // rather than cleared, so a reader still holding the old reference keeps an unchanged
        // collection.
        synchronized (RoleRuleManager.class) {
            RoleRuleManager.beforeRules = new ArrayList();
            RoleRuleManager.afterRules = new ArrayList();
            RoleRuleManager.exactRules = new ArrayList();
            RoleRuleManager.rulesByKey = new HashMap();
            RoleRuleManager.groups.clear();
            StringBuilder before = new StringBuilder(StringDecoder.decode("", ""));
            StringBuilder after = new StringBuilder(StringDecoder.decode("", ""));
            Iterator localIterator = RoleRuleManager.roles.iterator();
            while (localIterator.hasNext()) {
                RoleRule rule = (RoleRule) localIterator.next();
                // Groups are recorded for every rule, including inactive ones, so the group list
                // stays complete.
                RoleRuleManager.groups.add(rule.group);
                if (rule.activate && !TextUtils.isEmpty(rule.regex)) {
                    // Routing order: mode 0 goes to exact; other modes without the prefix go to
                    // before/after; any prefixed non-zero mode goes to the key map; mode 1 without
                    // the prefix uses its whole regex as the key.
                    if (rule.mode == 0) {
                        RoleRuleManager.exactRules.add(rule);
                    } else if (rule.mode != 1 && !rule.regex.startsWith(StringDecoder.decode("", ""))) {
                        // A rule can be in both lists when matchBefore and matchAfter are both
                        // set.
                        if (rule.matchBefore) {
                            RoleRuleManager.beforeRules.add(rule);
                            before.append(rule.regex).append(StringDecoder.decode("", ""));
                        }
                        if (rule.matchAfter) {
                            RoleRuleManager.afterRules.add(rule);
                            after.append(rule.regex).append(StringDecoder.decode("", ""));
                        }
                    } else if (rule.regex.startsWith(StringDecoder.decode("", ""))) {
                        // Drops the first five characters and then trims whitespace by hand at
                        // both ends; for example, a remainder of "  ab " becomes the key "ab".
                        String key = rule.regex.substring(5);
                        int notFound = Strings.notFoundIndex;
                        // Strip leading and trailing whitespace from the key
                        int length = key == null ? 0 : key.length();
                        if (length != 0) {
                            int start = 0;
                            while (start != length && Character.isWhitespace(key.charAt(start))) {
                                start++;
                            }
                            key = key.substring(start);
                        }
                        int end = key == null ? 0 : key.length();
                        if (end != 0) {
                            while (end != 0 && Character.isWhitespace(key.charAt(end - 1))) {
                                end--;
                            }
                            key = key.substring(0, end);
                        }
                        // HashMap.put replaces an earlier rule with the same key, so on duplicates
                        // the rule further down roles wins.
                        RoleRuleManager.rulesByKey.put(key, rule);
                    } else {
                        RoleRuleManager.rulesByKey.put(rule.regex, rule);
                    }
                }
            }
            // The joined sources are compiled only after every rule has been appended, so each
            // combined pattern reflects the whole list in roles order.
            RoleRuleManager.beforePatternSource = (RoleRuleManager.beforePattern = RoleRuleManager.buildPattern(before)) != null ? RoleRuleManager.beforePattern.pattern() : null;
            RoleRuleManager.afterPatternSource = (RoleRuleManager.afterPattern = RoleRuleManager.buildPattern(after)) != null ? RoleRuleManager.afterPattern.pattern() : null;
            // Both run after the collections are filled, because the matcher reads exactRules and
            // the classifier reads rulesByKey.
            rebuildMatcher();
            rebuildClassifier();
            AppSettings settings = AppSettings.INSTANCE;
            // True when any before, after or keyed rule exists or items are pending; exact rules
            // alone leave it false. The value is saved as well as set.
            wake = (RoleRuleManager.beforeRules.isEmpty() && RoleRuleManager.afterRules.isEmpty() && RoleRuleManager.rulesByKey.isEmpty() && settings.pendingItems.isEmpty()) ? false : true;
            settings.wakeLockEnabled = wake;
            AppContext.saveBoolean(StringDecoder.decode("", ""), wake);
        }
    }

    public static ArrayList getSelectableNames() {
        // The LinkedHashSet keeps the two built-in names first and removes abstract rule names
        // that duplicate them or each other; rule names follow roles order.
        Set<String> names = new LinkedHashSet();
        names.add(defaultRoleName);
        names.add(anyRoleName);
        for (RoleRule rule : (List<RoleRule>) roles) {
            if (rule.isAbstract) {
                names.add(rule.name);
            }
        }
        return new ArrayList(names);
    }

    public static ArrayList buildLanguagePairs() {
        // Builds a fresh list of 72 fixed pairs on each call; the initial capacity matches that
        // count exactly.
        ArrayList infos = new ArrayList(72);
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        infos.add(new PairItem(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        return infos;
    }

    public static void resetRules() {
        roles = new ArrayList();
        beforeRules = new ArrayList();
        afterRules = new ArrayList();
        rulesByKey = new HashMap();
    }

    public static HashSet collectLanguageKeys() {
        // Copies the map's keys, so removing entries below does not touch rulesByKey.
        HashSet<String> keys = new HashSet(rulesByKey.keySet());
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // For one specific language code the country is appended to form the language key; every
        // other device language is used as is.
        if (StringDecoder.decode("", "").equals(lang)) {
            lang = PathUtils.builderFor(lang).append(StringDecoder.decode("", "")).append(locale.getCountry()).toString();
        }
        keys.add(lang);
        // A key counts as supported only if it equals the value of one of the fixed language
        // pairs.
        Iterator all = buildLanguagePairs().iterator();
        HashSet supported = new HashSet();
        while (all.hasNext()) {
            supported.add(((PairItem) all.next()).value);
        }
        Iterator iter = keys.iterator();
        // The device language goes through this filter too, so it can be removed like any other
        // key.
        while (iter.hasNext()) {
            if (!supported.contains(iter.next())) {
                iter.remove();
            }
        }
        // When exactly one supported key is left, a second fallback key is added, chosen by the
        // device language; when none are left, nothing is added and the set is returned empty.
        if (keys.size() == 1) {
            if (StringDecoder.decode("", "").equals(lang)) {
                keys.add(StringDecoder.decode("", ""));
            } else {
                keys.add(StringDecoder.decode("", ""));
            }
        }
        return keys;
    }

    /**
     * Recompiles a rule that is already in roles and does not insert it; edits made to the rule
     * object before the call are picked up by the rebuild in saveAsync.
     */
    public static synchronized void updateRule(RoleRule rule) {
        Class<?> cls = RoleRuleManager.class;
        synchronized (cls) {
            compileRule(rule);
            saveAsync();
        }
    }

    public static synchronized void saveAsync() {
        // Rebuilding on the caller's thread means in-memory lookups are up to date before the
        // background write runs.
        rebuildRuleIndex();
        AppUtils.getExecutor().execute(new RuleSaveTask(3));
    }

    // Keys have the form "prefix+regex"; the regex parts are joined into one alternation
    public static Pattern buildCombinedPattern(String contextRegex) {
        // lookup is cleared and refilled on every call, so after this method it maps exactly the
        // current cache's regex parts to their values.
        VoiceCache.lookup.clear();
        Map.Entry mapEntry;
        Iterator iter;
        StringBuilder sb = new StringBuilder(StringDecoder.decode("", ""));
        iter = ((Iterable<Map.Entry>) VoiceCache.voiceLoader.asMap().entrySet()).iterator();
        while (iter.hasNext()) {
            mapEntry = (Map.Entry) iter.next();
            String key = (String) mapEntry.getKey();
            String value = (String) mapEntry.getValue();
            // Every key needs a '+'; without one indexOf returns -1 and substring(0, -1) throws.
            // Only the first '+' splits, so "1+a+b" yields the regex part "a+b".
            int separatorIndex = key.indexOf('+');
            String ruleModeChar = key.substring(0, separatorIndex);
            String regexPart = key.substring(separatorIndex + 1);
            sb.append(regexPart).append('|');
            VoiceCache.lookup.put(regexPart, value);
        }
        String combined = null;
        // Length above 2 means at least one entry was appended; the trailing '|' is then
        // overwritten, so entries "a" and "b" turn a builder ending "a|b|" into one ending "a|b)".
        if (sb.length() > 2) {
            sb.setCharAt(sb.length() - 1, ')');
            combined = sb.toString();
        }
        StringDecoder.decode("", "");
        if (combined != null) {
            try {
                // The caller's regex comes first, then a decoded joiner, then the joined
                // alternation; a compile failure is logged with both parts.
                return Pattern.compile(contextRegex + StringDecoder.decode("", "") + combined);
            } catch (Exception e) {
                StringBuilder message = new StringBuilder();
                DiagnosticFormatter.appendParts("", "", contextRegex, message);
                AppUtils.logException("", MessageBuilder.build("", "", combined, message), e);
            }
        }
        // Reached when the cache is empty or the combined pattern failed to compile; in both cases
        // only the caller's regex is compiled.
        return Pattern.compile(contextRegex);
    }
}
