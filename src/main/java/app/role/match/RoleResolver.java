/*
 * Decides which speaker voices a piece of text. matchText is the entry point: it pulls candidate
 * names with the before or after combined rule pattern, picks one with findMatchingName and tries
 * matchRule. Failing that, and only when playOnHeadset is set, it finds names by scoring
 * substrings against an n-gram count trie or by Ner, then passes them to resolveSpeaker, which
 * looks up or derives a voice through VoiceCache. classifyRole maps text to a rule by n-gram
 * classification instead. pickSlot keeps a shared two-slot memory of recent speakers, and
 * saveCache writes the count trie to disk.
 */
package app.role.match;

import text.Dispatcher;

import app.speech.engine.StringDecoder;
import app.emoji.TtsSegment;
import app.export.AppUtils;
import app.settings.AppSettings;
import app.trie.Constants;
import app.trie.Trie;
import app.trie.TrieNode;

import com.google.common.base.Optional;

import sorting.FileSortComparator;

import app.classify.Candidate;
import detection.Classifier;

import app.ngram.NgramValidator;

import language.LanguageKey;

import app.math.VectorMath;

import app.engine.TtsEngineHolder;

import android.text.TextUtils;
import android.util.Pair;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.jni.Ner;
import org.fenvobex.multitts.tts.jni.Ngr;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.slf4j.Logger;

/**
 * Every member is static, so the slots, counters and lazily built engines are shared by all
 * callers.
 */
public abstract class RoleResolver {

    static {
        StringDecoder.decode("","");
    }

    public static final Pattern trimPattern = Pattern.compile( StringDecoder.decode("","") );
    /**
     * Compiled from AppSettings.INSTANCE.appLanguageTag when the class loads, so a later change to
     * that setting has no effect until this field is reassigned; findMatchingName tests rewritten
     * text against it.
     */
    public static Pattern matchPattern = Pattern.compile(AppSettings.INSTANCE.appLanguageTag);
    /**
     * Created on first use by matchText's recordVersion 101 branch, unless localeOverride is set.
     */
    public static Ner ner;
    /**
     * Count-trie engine built lazily by matchText for the statistical branch and written to disk
     * by saveCache; it stays null while localeOverride is set and none has been built.
     */
    public static TtsEngineHolder cache = null;
    /**
     * lastSlot is the index (0 or 1) of the slot pickSlot hands out next; missCount counts
     * consecutive untagged segments toward a reset at five.
     */
    public static int lastSlot = 0,missCount = 0;
    /**
     * The two most recent distinct speaker ids, alternated by pickSlot for segments that carry no
     * speaker.
     */
    public static final String[] slots = new String[2];
    /**
     * Returns the first candidate, in list order, whose rewrite of text matches matchPattern, or
     * null when none does or the list is empty. For each candidate k, every listed name is
     * replaced in a fresh copy of text, with candidate k going through its own branch. The scan is
     * quadratic in list size, and each replace pass covers the whole text.
     */
    public static String findMatchingName(final String text, final ArrayList arr) {
        final int size = arr.size();
        for (int k = 0;k < size; k = k + 1)
        {
            String temp = text;
            int j = 0;
            while (j < size) {
                final String st = (String) arr.get(j);
                if (j == k) {
                    temp = temp.replace(st, StringDecoder.decode("",""));
                } else {
                    temp = temp.replace(st, StringDecoder.decode("",""));
                }
                j = j + 1;
            }
            if (RoleResolver.matchPattern.matcher(temp).find() ) {
                return (String) arr.get(k);

            }
            continue;
        }
        return null;

    }
    /**
     * Returns null when findMatchingName accepts no candidate; otherwise it returns a Pair of that
     * name and a speaker id, which can be empty if every lookup fails. Lookups go from the
     * anyRoleName key to the defaultRoleName key, then to a role chosen for the name.
     */
    public static Pair resolveSpeaker(final String segmentText, final ArrayList arr) {
        final String name = RoleResolver.findMatchingName(segmentText,arr);

        String speakerId = null;

        if ( name != null ) {
            final HashMap activeGroupMap = VoiceCache.activeGroups;
            // Keys are role name, a decoded separator, then the name; the generic-role key is
            // tried before the defaultRoleName key below.
            final String generalizedKey = RoleRuleManager.anyRoleName+ StringDecoder.decode("","")+name;
            speakerId = (String) VoiceCache.voiceLoader.getUnchecked(generalizedKey);
            if (TextUtils.isEmpty(speakerId) ) {
                final String userConfiguredKey = RoleRuleManager.defaultRoleName+ StringDecoder.decode("","") +name;

                speakerId = (String) VoiceCache.voiceLoader.getUnchecked(userConfiguredKey);

            }
            if ( TextUtils.isEmpty(speakerId)) {

                // With no Ngr yet and localeOverride set, VoiceCache.pattern chooses the role and
                // ngr stays null, so this branch repeats on every call. Otherwise an Ngr is
                // created once and kept in VoiceCache.ngr for later calls.
                if ( VoiceCache.ngr == null) {
                    if (AppSettings.INSTANCE.localeOverride){
                        String role = RoleRuleManager.anyRoleName;
                        if ( VoiceCache.pattern.matcher(name).matches()) {
                            role = RoleRuleManager.defaultRoleName;
                        }
                        speakerId = VoiceCache.resolvePerson(role,name,"");
                    }else {
                        VoiceCache.ngr = new Ngr();
                        String role = RoleRuleManager.anyRoleName;
                        // A nonzero result from b switches the role to defaultRoleName; zero keeps
                        // anyRoleName.
                        int gender = VoiceCache.ngr.b(name);

                        if (gender != 0) {
                            role = RoleRuleManager.defaultRoleName;
                        }
                        speakerId = VoiceCache.resolvePerson(role, name, "");
                    }
                }else {
                    String role = RoleRuleManager.anyRoleName;
                    // Same role choice as above, using the Ngr already built.
                    int gender = VoiceCache.ngr.b(name);
                    if (gender != 0) {
                        role = RoleRuleManager.defaultRoleName;
                    }
                    speakerId = VoiceCache.resolvePerson(role,name,"");
                }

            }

        } else {
            return null;
        }

        return new Pair(name,speakerId);

    }



    /**
     * Returns the rule's own name, except when its speakerId starts with a decoded prefix and
     * equals one of two decoded ids. In that case it returns the matching localized resource,
     * preserved_origin or preserved_discerner. matchRule passes this name to
     * VoiceCache.resolvePerson for abstract rules.
     */
    public static String resolveName(final RoleRule rule) {
        String rst = rule.name;
        if ( rule.speakerId.startsWith(StringDecoder.decode("",""))) {
            if (rule.speakerId.equals(StringDecoder.decode("",""))) {
                rst = AppContext.getContext().getString(R.string.preserved_origin);
            } else if (rule.speakerId.equals(StringDecoder.decode("",""))) {
                rst = AppContext.getContext().getString(R.string.preserved_discerner);
            }

        }
        return rst;
    }

    /**
     * Scans beforeRules for BEFORE and afterRules otherwise, so list order sets priority. It
     * returns text and speaker id from the first non-null rule with a pattern that finds a match
     * in text. If no rule matches, VoiceCache.lookup keyed by the exact text is the fallback, and
     * a missing or empty entry gives null.
     */
    public static Pair matchRule(String text,FileWriterTask task) {
        for ( RoleRule rule: task==FileWriterTask.BEFORE?RoleRuleManager.beforeRules:RoleRuleManager.afterRules ) {
            if (rule == null) {
                continue;
            }
            if (rule.pattern == null) {
                continue;
            }

            if (rule.pattern.matcher(text).find()) {
                String speakerId = rule.speakerId;
                // Abstract rules keep their configured speakerId unless resolvePerson returns a
                // non-empty id that does not begin with the decoded prefix.
                if (rule.isAbstract) {
                    String realName = RoleResolver.resolveName(rule);
                    String rst = VoiceCache.resolvePerson(realName,text,speakerId);
                    if ( !TextUtils.isEmpty(rst)&&(!rst.startsWith(StringDecoder.decode("","")))) {
                        speakerId = rst;
                    }
                }
                return new Pair(text,speakerId);
            }
        }
        String speakerId = (String) VoiceCache.lookup.get(text);
        StringDecoder.decode("","");
        StringDecoder.decode("","");
        StringDecoder.decode("","");
        if (TextUtils.isEmpty(speakerId)) {
            return null;
        }

        return new Pair( text,speakerId);
    }

    // Classifies the text with the n-gram classifier and maps the best label to its role rule.
    public static Pair classifyRole(String text) {
        // Returns null unless rulesByKey holds rules and a classifier is loaded. The result pairs
        // the winning label's string with a speaker id, resolved through VoiceCache for abstract
        // rules.
        HashMap rules = RoleRuleManager.rulesByKey;
        if (rules == null || rules.isEmpty()) {
            return null;
        }
        Classifier classifier = RoleRuleManager.classifier;
        if (classifier == null) {
            return null;
        }
        int length = text.length();
        Logger logger = Classifier.logger;
        int maxExactLength = classifier.maxExactLength;
        Dispatcher dispatcher = classifier.dispatcher;
        double[] scores;
        // Texts up to maxExactLength are scored exactly from all n-gram counts. Longer ones are
        // scored by random sampling, which bounds the work to seven rounds of at most 1000 updates
        // each.
        if (length <= maxExactLength) {
            // short text: every n-gram is counted and fed once
            CharSequence sequence = dispatcher.preprocess(text);
            int seqLength = sequence.length();
            ArrayList sizes = (ArrayList) dispatcher.ngramSizes;
            // capacity only presizes the map by summing an estimate of distinct n-grams per size.
            // For a 50-character sequence with sizes 1, 2 and 3: min(80, 50) = 50, 50 × 0.8 = 40
            // and 50 × 0.9 = 45, giving 135.
            int capacity = 0;
            for (Integer size : (ArrayList<Integer>) sizes) {
                int n = size;
                int expected;
                if (n == 1) {
                    expected = Math.min(80, seqLength);
                } else if (n == 2) {
                    if (seqLength < 40) {
                        expected = seqLength;
                    } else if (seqLength < 100) {
                        expected = (int) (seqLength * 0.8);
                    } else if (seqLength < 1000) {
                        expected = (int) (seqLength * 0.6);
                    } else {
                        expected = (int) (seqLength * 0.5);
                    }
                } else if (n == 3) {
                    if (seqLength < 40) {
                        expected = seqLength;
                    } else if (seqLength < 100) {
                        expected = (int) (seqLength * 0.9);
                    } else if (seqLength < 1000) {
                        expected = (int) (seqLength * 0.8);
                    } else {
                        expected = (int) (seqLength * 0.6);
                    }
                } else {
                    if (seqLength < 100) {
                        expected = seqLength;
                    } else if (seqLength < 1000) {
                        expected = (int) (seqLength * 0.95);
                    } else {
                        expected = (int) (seqLength * 0.9);
                    }
                }
                capacity += expected;
            }
            // LinkedHashMap keeps first-seen order, so updates follow the order in which grams
            // first appear; this matters because the loop below can stop early.
            LinkedHashMap counts = new LinkedHashMap<>(capacity);
            for (Integer size : (ArrayList<Integer>) sizes) {
                int n = size;
                // count is the number of windows of length n; when the sequence is shorter than n
                // it is zero or negative and the inner loop does nothing.
                int count = seqLength - (n - 1);
                for (int start = 0; start < count; start++) {
                    String gram = sequence.subSequence(start, start + n).toString();
                    NgramValidator validator = dispatcher.validator;
                    // A null validator accepts every gram.
                    if (validator == null || validator.isValidNgram(gram)) {
                        Integer previous = (Integer) counts.get(gram);
                        if (previous == null) {
                            counts.put(gram, 1);
                        } else {
                            counts.put(gram, previous.intValue() + 1);
                        }
                    }
                }
            }
            if (!counts.isEmpty()) {
                scores = classifier.newScores();
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    // Each distinct gram updates the scores once, weighted by its occurrence count
                    // and the classifier's alpha.
                    classifier.update(scores, (String) entry.getKey(), (Integer) entry.getValue(), classifier.alpha);
                    // Stops as soon as normalize returns more than 0.99999, leaving the remaining
                    // grams unapplied.
                    if (VectorMath.normalize(scores) > 0.99999) {
                        break;
                    }
                }
                VectorMath.normalize(scores);
                if (logger.isDebugEnabled()) {
                    logger.debug("==> " + classifier.rank(scores));
                }
            } else {
                // No valid grams means no scores, and the method then returns null.
                scores = null;
            }
        } else {
            // long text: seven passes over randomly sampled n-grams, averaged
            CharSequence sequence = dispatcher.preprocess(text);
            int seqLength = sequence.length();
            ArrayList sizes = (ArrayList) dispatcher.ngramSizes;
            int total = 0;
            for (Integer size : (ArrayList<Integer>) sizes) {
                // Only sizes with at least one window add to total, which presizes the list of
                // grams.
                int count = seqLength - (size.intValue() - 1);
                if (count >= 1) {
                    total += count;
                }
            }
            List grams;
            if (total <= 0) {
                grams = Collections.emptyList();
            } else {
                // Unlike the short path, grams are kept with repeats, so sampling draws each one
                // in proportion to how often it occurs.
                ArrayList allGrams = new ArrayList<>(total);
                for (Integer size : (ArrayList<Integer>) sizes) {
                    int count = seqLength - (size.intValue() - 1);
                    if (count >= 1) {
                        for (int start = 0; start < count; start++) {
                            String gram = sequence.subSequence(start, size.intValue() + start).toString();
                            NgramValidator validator = dispatcher.validator;
                            if (validator == null || validator.isValidNgram(gram)) {
                                allGrams.add(gram);
                            }
                        }
                    }
                }
                grams = allGrams;
            }
            if (!grams.isEmpty()) {
                int labelCount = classifier.labelIndex.labels.size();
                scores = new double[labelCount];
                // Seeding from seedSupplier makes the sampled draws repeat for the same seed and
                // text.
                Random random = new Random(classifier.seedSupplier.get().longValue());
                for (int round = 0; round < 7; round++) {
                    double[] roundScores = classifier.newScores();
                    // Each round jitters alpha with Gaussian noise of standard deviation 0.05
                    // around the classifier's alpha.
                    double alpha = random.nextGaussian() * 0.05 + classifier.alpha;
                    for (int step = 0; step < 1000; step++) {
                        classifier.update(roundScores, (String) grams.get(random.nextInt(grams.size())), 1, alpha);
                        // The early-stop check runs on steps 0, 5, 10 and so on, so a round can
                        // end after a single update.
                        if (step % 5 == 0) {
                            if (VectorMath.normalize(roundScores) > 0.99999) {
                                break;
                            }
                            if (logger.isTraceEnabled()) {
                                logger.trace("> " + classifier.rank(roundScores));
                            }
                        }
                    }
                    for (int k = 0; k < labelCount; k++) {
                        double previous = scores[k];
                        // Adds one seventh of each round, so after all seven rounds scores holds
                        // their mean.
                        scores[k] = roundScores[k] / 7.0 + previous;
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("==> " + classifier.rank(roundScores));
                    }
                }
            } else {
                scores = null;
            }
        }
        List ranked;
        if (scores == null) {
            ranked = Collections.emptyList();
        } else {
            ranked = classifier.rank(scores);
        }
        boolean empty = ranked.isEmpty();
        Optional best = Optional.absent();
        if (!empty) {
            Candidate top = (Candidate) ranked.get(0);
            // The top-ranked candidate wins only if its probability reaches minProbability;
            // otherwise the method returns null even though scores exist.
            if (top.probability >= classifier.minProbability) {
                best = Optional.of(Objects.requireNonNull(top.label));
            }
        }
        if (!best.isPresent()) {
            return null;
        }
        // The label's string form is the key into rulesByKey; a label with no rule gives null.
        String label = ((LanguageKey) best.get()).toString();
        RoleRule rule = (RoleRule) rules.get(label);
        if (rule == null) {
            return null;
        }
        String speakerId = rule.speakerId;
        // Abstract rules resolve through VoiceCache with the rule name and a decoded string in
        // place of the text; other rules use the stored speakerId.
        String resolved = rule.isAbstract ? VoiceCache.resolvePerson(rule.name, StringDecoder.decode("",""), speakerId)
                : speakerId;
        return new Pair(label, resolved);
    }

    /**
     * Returns a Pair naming the speaker for text, or null. Rule-pattern matches are tried first;
     * the statistical or Ner search runs only if those fail and playOnHeadset is set.
     */
    public static Pair matchText(String text,FileWriterTask task) {
        ArrayList arrayList = new ArrayList();

        Pattern pattern = null;
        if (task == FileWriterTask.BEFORE) {
            if (RoleRuleManager.beforePattern != null) {
                // A set dirty flag makes this rebuild the combined pattern from its source and
                // clear the flag; index 0 serves BEFORE and index 1 serves AFTER. A null pattern
                // is not rebuilt here.
                final boolean changed = VoiceCache.dirtyFlags[0];
                if (changed) {
                    VoiceCache.dirtyFlags[0] = false;
                    RoleRuleManager.beforePattern = RoleRuleManager.buildCombinedPattern(RoleRuleManager.beforePatternSource);
                }

            }
            pattern = RoleRuleManager.beforePattern;
        }else{
            if (RoleRuleManager.afterPattern != null) {
                final boolean changed = VoiceCache.dirtyFlags[1];
                if (changed) {
                    VoiceCache.dirtyFlags[1] = false;
                    RoleRuleManager.afterPattern = RoleRuleManager.buildCombinedPattern(RoleRuleManager.afterPatternSource);
                }

            }
            pattern = RoleRuleManager.afterPattern;
        }

        if ( pattern != null) {
            Matcher matcher = pattern.matcher(text);
            // Every non-empty match is collected in text order.
            while( matcher.find()) {
                final String s = matcher.group();
                if ( !TextUtils.isEmpty(s)) {
                    arrayList.add(s);
                }
                continue;
            }

            // BEFORE reverses the list, so findMatchingName tries the match nearest the end of the
            // text first.
            if ( task == FileWriterTask.BEFORE) {
                Collections.reverse(arrayList);
            }
        }

        Pair pair = null;
        if ( !arrayList.isEmpty()) {
            // Only one name goes to matchRule: the first in list order that findMatchingName
            // accepts.
            final String name = findMatchingName(text,arrayList);
            if ( !TextUtils.isEmpty(name)) {
                pair = RoleResolver.matchRule(name,task);
            }
        }
        if ( pair != null) {
            return pair;
        }
        // Without playOnHeadset, no fallback search is attempted.
        if ( !AppSettings.INSTANCE.playOnHeadset) {
            return null;
        }
        // recordVersion 101 selects the Ner-based search; any other value uses the count trie.
        if ( AppSettings.INSTANCE.recordVersion != 101){
            if ( RoleResolver.cache == null) {
                // With localeOverride set and no engine yet, the statistical search is skipped and
                // null is returned; an engine that already exists is still used.
                if (AppSettings.INSTANCE.localeOverride){
                    return null;
                }
                RoleResolver.cache = new TtsEngineHolder(AppSettings.INSTANCE.engineName,AppContext.getContext().getCacheDir().getAbsolutePath() + StringDecoder.decode("",""));
            }
            ArrayList temp = new ArrayList();
            TtsEngineHolder engine = cache;

            // cycle through the eight boundary prefixes
            int separator = Constants.separatorIndex = (Constants.separatorIndex + 1) % 8;

            // The text is wrapped in a decoded suffix and one of eight boundary prefixes, which
            // cycle on every call through Constants.separatorIndex.
            String el = Constants.SEPARATORS[separator]+ text +StringDecoder.decode("","");
            ArrayList contextList = new ArrayList();
            // Each match of engine.pattern yields a context window running from one character
            // before the match to window − 2 characters past its end, clipped to the string's end.
            Matcher matcher = ((Pattern) engine.pattern).matcher(el);
            while ( true) {
                if ( !matcher.find()) {
                    break;
                }
                int start = matcher.start();
                final int l = engine.window;
                int min = Math.min(matcher.end() + l - 2, el.length());
                String subString = el.substring(start -1, min);
                contextList.add(subString);

            }

            // BEFORE reverses the windows too, so the contexts nearest the end get the heavier
            // weight below.
            if ( task == FileWriterTask.BEFORE) {
                Collections.reverse(contextList);
            }

            ArrayList fscList = new ArrayList();
            // percent weights candidates by context position: 100 for the first context, 10 for
            // the second, 1 for the third and so on. Candidates from earlier contexts therefore
            // get far larger values.
            double percent = 100.0d;
            Pair pairs;

            for (String context: (ArrayList<String>) contextList ){
                Trie counterTrie = (Trie) engine.counts;
                int min = engine.minLength;
                int window = engine.window;

                // Every substring of minLength to window + 1 characters is counted into the trie,
                // and the same count is stored under its reverse in reverseRoot. count is the
                // previous lookup plus one, so repeats accumulate across calls because the trie
                // lives in the shared engine.
                if ( context != null&&context.length() >= min) {
                    for (int subLen = min; subLen <= window +1; subLen = subLen + 1) {
                        for (int i = 0; i <= context.length() - subLen; i = i + 1) {
                            String sub = context.substring(i, i + subLen);
                            int count = counterTrie.lookup(sub) +1;
                            counterTrie.insert(counterTrie.root, sub, count);
                            sub = new StringBuilder(sub).reverse().toString();
                            counterTrie.insert(counterTrie.reverseRoot, sub, count);

                        }

                    }

                }

                ArrayList subList = new ArrayList();
                // Candidates run from minLength to window characters. min is advanced in place,
                // which is harmless because it is re-read from the engine for each context.
                // Starting at index 1 with the exclusive bound length − min means a candidate
                // never includes the first or last character of the context.
                for ( ;min <= window; min = min + 1) {
                    for (int i = 1;i <context.length() - min; i = i + 1) {
                        String sub = context.substring(i, i + min);
                        // A candidate must fully match engine.pattern and must not be a word
                        // prefix in the known trie, either forward from root or reversed from
                        // reverseRoot.
                        if (((Pattern) engine.pattern).matcher(sub).matches() ) {
                            Trie known = (Trie) engine.known;
                            boolean keyword = Trie.hasWordPrefix(known.root,sub);
                            if (!keyword) {
                                String reversed = (new StringBuilder(sub)).reverse().toString();
                                keyword = Trie.hasWordPrefix(known.reverseRoot,reversed);
                                if (!keyword) {
                                    subList.add(sub);
                                }
                            }
                        }
                    }
                }
                ArrayList temps = new ArrayList();

                for ( String sub:(ArrayList<String>) subList ) {
                    // score is the candidate's own count in the forward trie and is the
                    // denominator for both entropy sums.
                    int score = counterTrie.lookup(sub);
                    char[] charSub = new StringBuilder(sub).reverse().toString().toCharArray();

                    int subLen = charSub.length;
                    Map rst;
                    // The reversed candidate is walked down reverseRoot, and the values collected
                    // under the node it reaches feed the first entropy; a missing branch gives an
                    // empty map and zero entropy.
                    TrieNode trieNode = counterTrie.reverseRoot;
                    int i = 0;
                    while (true)
                    {
                        if ( i >= subLen )
                        {
                            rst = Trie.collectValues(trieNode);
                            break;
                        }
                        char ch = charSub[i];
                        trieNode = (TrieNode) trieNode.children.get(ch);
                        if ( trieNode == null)
                        {
                            rst = Collections.emptyMap();
                            break;
                        }
                        i =  i+1;
                    }
                    // entropy is −Σ p ln p with p = value / score. For score 4 and collected
                    // values 2 and 2, each p is 0.5 and entropy is ln 2 ≈ 0.693.
                    double entropy = 0.0d;
                    for ( Map.Entry entry: (Set<Map.Entry>) rst.entrySet() ) {
                        double prob = ((double)( (Integer) entry.getValue())) / ((double) score);
                        entropy -= prob * Math.log(prob);
                    }
                    double forward = 0.0;
                    // Zero entropy on the reverse side skips the forward walk, which leaves
                    // forward at 0 and drops the candidate.
                    if ( entropy != 0.0) {
                        //forward entropy计算：

                        char[] charStr = sub.toCharArray();
                        subLen = charStr.length;
                        Map map;
                        int m = 0;
                        trieNode = counterTrie.root;
                        while (true) {
                            if (m >= subLen) {
                                map = Trie.collectValues(trieNode);
                                break;
                            }
                            char ch = charStr[m];

                            trieNode = (TrieNode) trieNode.children.get(ch);
                            if (trieNode == null) {
                                map = Collections.emptyMap();
                                break;
                            }
                            m = m + 1;
                        }

                        double forwardEntropy = 0.0;
                        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                            double prob = ((double) ((Integer) entry.getValue())) / ((double) score);
                            forwardEntropy -= prob * Math.log(prob);

                        }
                        // The kept value is the smaller of the two entropies times log10(score).
                        // With both at 0.693 and score 4, that is 0.693 × 0.602 ≈ 0.417, which
                        // becomes 41.7 in the first context after the ×100 weight.
                        if (forwardEntropy == 0.0) {
                            forward = 0.0;
                        } else {

                            forward = entropy;
                            forward = Math.min(forward, forwardEntropy);
                            forward = forward * Math.log10((double) score);
                        }
                    }

                    if ( forward > 0.0) {
                        temps.add( new Pair(sub,forward) );
                    }
                    continue;
                }
                for ( Object item:temps ){
                    // Each surviving candidate is scaled by the current context weight before
                    // being pooled with the others.
                    pairs = new Pair(((Pair) item).first, ((Double) ((Pair) item).second) * percent);
                    fscList.add(pairs);
                }
                percent = percent / 10.0d;
                continue;
            }


            // FileSortComparator(11) orders the pooled pairs, and only their names are kept, in
            // that order, for resolveSpeaker.
            Collections.sort(fscList, new FileSortComparator(11));

            engine.flush();

            for (Object o : fscList){
                temp.add( ((Pair)o).first);
            }
            // resolveSpeaker picks the first of these names that findMatchingName accepts and
            // looks up its voice.
            pair = resolveSpeaker(text,temp);

            return pair;
        }else {
            // Ner is created lazily; with localeOverride set and none built yet, the method
            // returns null.
            if ( RoleResolver.ner == null) {
                if (AppSettings.INSTANCE.localeOverride){
                    return null;
                }
                RoleResolver.ner = new Ner();
            }
            // Names from ner.a are reversed for BEFORE, as the pattern matches were, then resolved
            // the same way.
            ArrayList tempList = RoleResolver.ner.a(text);
            if ( task == FileWriterTask.BEFORE) {
                Collections.reverse(tempList);
            }
            pair = resolveSpeaker(text, tempList);
            return pair;
        }

    }
    // Alternates between the two most recent speakers when a segment has no explicit one.
    public static void pickSlot(final TtsSegment segment, final boolean loaded) {
        // Tagged segments with a speaker update the slots, tagged ones without a speaker borrow a
        // slot, and untagged ones count toward a reset.
        if ( segment.tagged) {
            final String speakerId = segment.speakerId;
            if ( speakerId != null) {
                RoleResolver.missCount = 0;
                int otherSlot = 0;
                int lastSlot = 0;
                // loaded swaps which slot counts as last. With lastSlot 1, loaded gives otherSlot
                // 1 and lastSlot 0, while not loaded gives lastSlot 1 and otherSlot 0.
                if ( loaded) {
                    otherSlot = RoleResolver.lastSlot;
                    lastSlot = otherSlot ^ 1;
                }else {
                    lastSlot = RoleResolver.lastSlot ;
                    otherSlot = lastSlot ^ 1;
                }
                // A speaker already in a slot only sets which slot comes next. A new speaker fills
                // an empty slot first and otherwise overwrites the last slot. In every case
                // lastSlot then points at the slot not holding this speaker.
                if ( speakerId.equals( RoleResolver.slots[lastSlot]) ) {
                    RoleResolver.lastSlot = otherSlot;
                }else if ( speakerId.equals( RoleResolver.slots[otherSlot]) ){
                    RoleResolver.lastSlot = lastSlot;
                }else if ( RoleResolver.slots[lastSlot] == null ){
                    RoleResolver.slots[lastSlot] = speakerId;
                    RoleResolver.lastSlot = otherSlot;
                }else if ( RoleResolver.slots[otherSlot] == null ){
                    RoleResolver.slots[otherSlot] = speakerId;
                    RoleResolver.lastSlot = lastSlot;
                }else {
                    RoleResolver.slots[lastSlot] = speakerId;
                    RoleResolver.lastSlot = otherSlot;
                }
            }else {
                RoleResolver.missCount = 0;
                int lastSlot = RoleResolver.lastSlot;

                // A disabled segment takes the opposite slot. For example, slots A and B with
                // lastSlot 0 give an enabled segment A, and B on the next call.
                if ( !segment.enabled) {
                    lastSlot = lastSlot ^ 1;
                }

                segment.speakerId = RoleResolver.slots[lastSlot];
                // The segment takes the slot's speaker, which is null if that slot was never
                // filled, along with a score of -200.
                segment.score = -200;
                RoleResolver.lastSlot = lastSlot ^ 1;
            }
        }else {
             // Only the fifth consecutive untagged segment clears both slots and resets lastSlot.
             // Later ones keep counting without clearing again until a tagged segment resets
             // missCount.
             if (++RoleResolver.missCount == 5) {
                 RoleResolver.lastSlot = 0;
                 Arrays.fill( RoleResolver.slots,null);
             }

        }

    }
    /**
     * Calls Trie.prune with '0' on both roots, then serializes the shared count trie to the
     * engine's path. It does nothing when no engine was built, and an IOException is logged rather
     * than thrown.
     */
    public static void saveCache(){
        if ( RoleResolver.cache != null){

            String path = (String) RoleResolver.cache.path;
            Trie trie = (Trie) cache.counts;
            Trie.prune(null,trie.root,'0');
            Trie.prune(null,trie.reverseRoot,'0');
            StringDecoder.decode("","");
            // try-with-resources closes the stream even when writeObject fails.
            try (ObjectOutputStream objectOutputStream = new ObjectOutputStream( new FileOutputStream( path))){
                objectOutputStream.writeObject( trie);
            }catch (IOException ex){
                AppUtils.logException("" ,StringDecoder.decode("","") ,ex);
            }

        }

    }
}
