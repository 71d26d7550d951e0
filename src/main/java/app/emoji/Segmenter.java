/*
 * Splits text that is to be spoken into TtsSegment pieces, each carrying a speaker name and id.
 * Text of at most 500 characters without roles goes straight through the role-rule matcher.
 * Otherwise, matched parts whose rule names a speaker become segments at once, and the rest are
 * cut into sentences that are packed into a buffer of up to 250 characters and flushed when the
 * size or the classified role changes. createSegment builds one segment at a time and depends on
 * the static lastSegment and pending left by the previous call, so calls must follow text order.
 */
package app.emoji;

import app.speech.engine.StringDecoder;

import app.settings.AppSettings;

import app.role.match.FileWriterTask;
import app.role.match.RoleResolver;
import app.role.match.RoleRuleManager;
import app.role.match.VoiceCache;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import org.fenvobex.multitts.tts.role.RoleRule;

public abstract class Segmenter {
    public static SegmentState mode = SegmentState.NONE;
    /**
     * The segment most recently returned by createSegment; the next call reads it and may
     * overwrite its name, speakerId and score.
     */
    public static TtsSegment lastSegment;
    /**
     * While set, a role segment that follows an untagged one gets score -100 instead of 100 and no
     * fallback name. Every return from createSegment clears it.
     */
    public static boolean pending;
    public static final AppSettings settings = AppSettings.INSTANCE;

    /**
     * Turns the buffered text into segments for the given role and empties the buffer. A trailing
     * opening quote is held back from the output and put back into the buffer, so it starts the
     * next segment. Text shorter than twice maxLen stays whole: with maxLen 250, 499 characters
     * give one segment, while 500 characters go to splitByLength in pieces of at most 250.
     */
    public static void flush(
            StringBuilder sb,
            Pair<String, String> role,
            ArrayList<TtsSegment> outSegments,
            int maxLen) {
        if (sb.length() == 0) {
            return;
        }
        int length = sb.length();
        int lastCharIndex = length - 1;
        boolean isQuote = sb.charAt(lastCharIndex) == '“';
        String text;
        if (isQuote) {
            text = sb.substring(0, lastCharIndex);
        } else {
            text = sb.toString();
        }
        if (text.length() < (maxLen << 1)) {
            outSegments.add(new TtsSegment(text, role));
        } else {
            ArrayList<String> splitList = TextSplitter.splitByLength(maxLen, text);
            Iterator<String> it = splitList.iterator();
            while (it.hasNext()) {
                outSegments.add(new TtsSegment(it.next(), role));
            }
        }
        sb.delete(0, length);
        if (isQuote) {
            sb.append('“');
        }
    }

    /**
     * With a null rule, both name and speakerId stay null. An id that starts with '@' is always
     * resolved through VoiceCache using the name from RoleResolver.resolveName. Any other
     * non-empty id is resolved only when the rule is abstract, and otherwise it is used as given.
     */
    public static void addSegments(
            String text, RoleRule rule, ArrayList<TtsSegment> outSegments, int maxLen) {
        if (text.isEmpty()) {
            return;
        }
        String name = null;
        String speakerId = null;
        if (rule != null) {
            name = rule.name;
            int lastSlot = RoleResolver.lastSlot;
            speakerId = rule.speakerId;
            if (!TextUtils.isEmpty(speakerId)) {
                if (speakerId.charAt(0) != '@') {
                    if (rule.isAbstract) {
                        speakerId = VoiceCache.resolvePerson(rule.name, name, speakerId);
                    }
                } else {
                    speakerId =
                            VoiceCache.resolvePerson(
                                    RoleResolver.resolveName(rule), name, speakerId);
                }
            }
        }
        // Uses the same length cut as flush: text under 2*maxLen becomes a single segment, and
        // longer text is split into pieces of at most maxLen.
        if (text.length() < (maxLen << 1)) {
            outSegments.add(new TtsSegment(text, name, speakerId));
        } else {
            ArrayList<String> splitList = TextSplitter.splitByLength(maxLen, text);
            Iterator<String> it = splitList.iterator();
            while (it.hasNext()) {
                outSegments.add(new TtsSegment(it.next(), name, speakerId));
            }
        }
    }

    /**
     * The sentence-buffering path runs whenever hasRole is set or the text is longer than 500
     * characters. Otherwise the whole text goes through splitByRole with a 500-character limit.
     */
    public static ArrayList<TtsSegment> split(String text, boolean hasRole) {
        ArrayList<TtsSegment> segments;
        if (text.length() > 500 || hasRole) {
            if (text.length() > 250 || hasRole) {
                segments = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                // The XOR is true when the matcher was built for a different system-TTS setting
                // than the current one, so it is rebuilt before splitting.
                if (RoleRuleManager.matcher.useSystemTts ^ AppSettings.INSTANCE.useSystemTts) {
                    RoleRuleManager.rebuildMatcher();
                }
                List<Pair<RoleRule, String>> parts = RoleRuleManager.matcher.split(text);
                Pair<String, String> lastRole = null;
                for (Pair<RoleRule, String> part : parts) {
                    if (TextUtils.isEmpty(part.second)) {
                        continue;
                    }
                    RoleRule rule = part.first;
                    // A part whose rule carries a speaker id skips sentence buffering and keeps
                    // that speaker for all of its segments.
                    if (rule != null && rule.speakerId != null) {
                        addSegments(part.second, rule, segments, 250);
                    } else {
                        Iterator<String> it = TextSplitter.splitSentences(part.second).iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            String sentence = it.next();
                            // An empty or ignorable one-character sentence never triggers a flush
                            // or a role check; it is only appended, at 348.
                            if (sentence.length() > 1 || !TextUtil.isIgnorable(sentence)) {
                                // Role changes and size limits are checked only when the buffer
                                // already holds real content. Otherwise the sentence just starts
                                // the buffer and sets the role.
                                if (sb.length() > 1 || !TextUtil.isIgnorable(sb.toString())) {
                                    if (hasRole) {
                                        Pair<String, String> role = RoleResolver.classifyRole(sentence);
                                        // A flush happens when a role appears, disappears, or
                                        // changes its first element. For example, a lastRole of
                                        // ("A", x) followed by a role of ("A", y) keeps the same
                                        // buffer.
                                        if ((role == null && lastRole != null)
                                                || (role != null && (lastRole == null || !role.first.equals(lastRole.first)))) {
                                            flush(sb, lastRole, segments, 250);
                                        }
                                        lastRole = role;
                                    }
                                    int length = sb.length();
                                    // For example, a 200-character buffer plus a 60-character
                                    // sentence gives 260, which is more than 250, so the buffer is
                                    // flushed first. One long sentence can still exceed 250 and is
                                    // cut later by flush.
                                    if (sentence.length() + length > 250) {
                                        flush(sb, lastRole, segments, 250);
                                    }
                                    sb.append(sentence);
                                } else {
                                    sb.append(sentence);
                                    if (hasRole) {
                                        lastRole = RoleResolver.classifyRole(sentence);
                                    }
                                }
                            } else {
                                sb.append(sentence);
                            }
                        }
                        // Each part ends with a flush. If the buffer is still non-empty after
                        // that, it holds only the held-back quote, and since that flush just added
                        // a segment, the list is non-empty and the quote is added to the last
                        // segment.
                        flush(sb, lastRole, segments, 250);
                        if (sb.length() != 0) {
                            TtsSegment lastSegment2 = segments.get(segments.size() - 1);
                            StringBuilder append = new StringBuilder();
                            append.append(lastSegment2.text);
                            append.append(sb.toString());
                            lastSegment2.text = append.toString();
                        }
                    }
                }
            } else {
                segments = splitByRole(250, text);
            }
        } else {
            segments = splitByRole(500, text);
        }
        return segments;
    }

    /**
     * Assigns a speaker only when wakeLockEnabled or playOnHeadset is set; otherwise the segment
     * keeps just its text and flags.
     */
    public static TtsSegment createSegment(String text, boolean isRole, boolean flag) {
        TtsSegment segment = new TtsSegment();
        segment.text = text;
        segment.tagged = isRole;
        segment.enabled = flag;
        AppSettings appSettings = settings;
        boolean keepScreenOn = appSettings.keepScreenOn;
        if (appSettings.wakeLockEnabled || appSettings.playOnHeadset) {
            if (isRole) {
                Pair<String, String> parsed;
                int lastSlot = RoleResolver.lastSlot;
                // For role text longer than five characters, a trimPattern match whose inner text
                // maps to a rule wins outright: score 500, that rule's name and id, and the match
                // removed from the text.
                if (text.length() > 5) {
                    Matcher matcher = RoleResolver.trimPattern.matcher(text);
                    if (matcher.find()) {
                        String content = matcher.group();
                        // Drops two characters from each end of the match, which assumes the match
                        // is at least four characters long.
                        String trimmed = TextUtil.trimWhitespace(content.substring(2, content.length() - 2));
                        if (!trimmed.isEmpty() && (parsed = RoleResolver.matchRule(trimmed, FileWriterTask.BEFORE)) != null) {
                            segment.score = 500;
                            segment.name = parsed.first;
                            segment.speakerId = parsed.second;
                            segment.text = matcher.replaceAll("");
                            if (pending) {
                                pending = false;
                            }
                            if (keepScreenOn) {
                                RoleResolver.pickSlot(segment, false);
                            }
                            lastSegment = segment;
                            return segment;
                        }
                    }
                }
                // Without an explicit tag, the speaker comes from the previous segment. After a
                // tagged one, its name and id are copied unless flag is set; after an untagged
                // one, its text is matched with BEFORE.
                TtsSegment last = lastSegment;
                if (last != null) {
                    if (last.tagged) {
                        if (!flag) {
                            segment.score = 100;
                            segment.name = last.name;
                            segment.speakerId = last.speakerId;
                        }
                    } else {
                        segment.score = pending ? -100 : 100;
                        parsed = RoleResolver.matchText(last.text, FileWriterTask.BEFORE);
                        if (parsed != null) {
                            segment.name = parsed.first;
                            segment.speakerId = parsed.second;
                        } else if (!pending) {
                            segment.name = StringDecoder.decode("", "");
                            segment.speakerId = StringDecoder.decode("", "");
                        }
                    }
                }
            } else {
                TtsSegment last = lastSegment;
                // Non-role text may name the speaker of the tagged segment before it, but only
                // when that speaker is still open: its id is empty, equal to the decoded default,
                // or its score is negative.
                if (last != null && !pending && last.tagged && (TextUtils.isEmpty(last.speakerId) || StringDecoder.decode("", "").equals(lastSegment.speakerId) || lastSegment.score < 0)) {
                    Pair<String, String> parsed = RoleResolver.matchText(
                            segment.text,
                            FileWriterTask.AFTER);
                    if (parsed != null) {
                        segment.name = parsed.first;
                        last.name = parsed.first;
                        last.speakerId = parsed.second;
                        // A score of 0 marks the earlier speaker as resolved, so it is not
                        // replaced again.
                        last.score = 0;
                        if (keepScreenOn) {
                            RoleResolver.pickSlot(last, true);
                        }
                    } else {
                        if (last.speakerId == null || last.score == -200) {
                            last.name = StringDecoder.decode("", "");
                            lastSegment.speakerId = StringDecoder.decode("", "");
                        }
                        if (keepScreenOn && lastSegment.score == -200 && lastSegment.tagged) {
                            // XOR with 1 flips the lowest bit of the slot, switching 0 and 1.
                            RoleResolver.lastSlot ^= 1;
                        }
                    }
                }
            }
        }
        if (pending) {
            pending = false;
        }
        if (keepScreenOn) {
            RoleResolver.pickSlot(segment, false);
        }
        // Stored so that the next call can inherit from this segment or correct it.
        lastSegment = segment;
        return segment;
    }

    /**
     * Every non-empty matched part goes straight to addSegments with the given limit, with no
     * sentence buffering or role classification.
     */
    public static ArrayList<TtsSegment> splitByRole(int maxLength, String text) {
        ArrayList<TtsSegment> segments = new ArrayList<>();
        if (RoleRuleManager.matcher.useSystemTts ^ AppSettings.INSTANCE.useSystemTts) {
            RoleRuleManager.rebuildMatcher();
        }
        List<Pair<RoleRule, String>> parts = RoleRuleManager.matcher.split(text);
        for (Pair<RoleRule, String> part : parts) {
            if (TextUtils.isEmpty(part.second)) {
                continue;
            }
            addSegments(part.second, part.first, segments, maxLength);
        }
        return segments;
    }
}
