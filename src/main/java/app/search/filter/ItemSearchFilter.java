/*
 * Filters a list of items against a (key, term) query and appends the matches to a caller-supplied
 * output list. The mode chosen at construction fixes which item type the list holds: Engine,
 * ReplaceRule, RoleRule, Speaker, VoiceItem or SpeakerText. Within each mode, the lowercased key
 * is compared with decoded constants to pick one field. That field is then tested against the
 * lowercased term, either by substring match or by turning the term into a boolean, number or
 * flag. A key that matches no constant falls back to searching for key and term joined together in
 * the type's main text fields.
 */
package app.search.filter;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;
import android.util.Pair;

import app.role.match.SpeakerText;

import java.util.ArrayList;
import java.util.HashSet;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.search.BundleUtils;

/**
 * Overrides filter from BundleUtils and passes 5 to the parent constructor.
 */
public final class ItemSearchFilter extends BundleUtils {

	/**
	 * Selects the branch of filter: 0 Engine, 1 ReplaceRule, 2 RoleRule, 3 Speaker, 4 VoiceItem,
	 * and any other value SpeakerText. It is final, so one instance always filters a single item
	 * type.
	 */
	public final int mode;

	public ItemSearchFilter(int mode) {
		super(5);
		this.mode = mode;
	}

	/**
	 * query.first is the key and query.second the term, and both must be non-null Strings or the
	 * casts and toLowerCase calls throw. Matches are appended to filtered without clearing it, and
	 * items is only read. Elements of items that are not of the type implied by mode throw
	 * ClassCastException when the loop reaches them.
	 */
	@Override
	public final void filter(Pair query, ArrayList items,
						  ArrayList filtered, HashSet clicks) {
		// Each case recomputes the same lowercased term, so this value and the one in the case are
		// equal.
		String term = ((String) query.second).toLowerCase();
		String key = ((String) query.first).toLowerCase();

		switch (mode) {
			case 3:
				term = ((String) query.second).toLowerCase();
				ArrayList<Speaker> sources = (ArrayList<Speaker>) items;
				String s;
				// Speaker filter on click state: b is true when the term equals a decoded
				// constant, and prefersClicked then keeps clicked or unclicked speakers
				// accordingly.
				if (key.equals(StringDecoder.decode("", ""))) {
					boolean b = StringDecoder.decode("", "").equals(term);
					for (Speaker source : sources)
						if (((prefersClicked(b, source, clicks))))
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (Speaker source : sources)
						if (!TextUtils.isEmpty(source.locale) && source.locale.toLowerCase().contains(term))
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					// Gender starts at 0 and keeps that value only when the term fails the first
					// comparison and passes the second. A term equal to the first constant gives
					// 1, and a term unequal to the second gives -1.
					int gender = 0;
					if (StringDecoder.decode("", "").equals(term))
						gender = 1;
					else if (!StringDecoder.decode("", "").equals(term))
						gender = -1;
					for (Speaker source : sources)
						if (source.gender == gender)
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					// A trailing 'k' means the value is given in kHz
					char lastchar = term.charAt(term.length() - 1);
					// Parses the term as a double and truncates it to an int, so "48k" gives
					// 48000, "22.05k" gives 22050 and "16000" gives 16000. The term must be
					// non-empty, because charAt runs before the try.
					int sampleRate;
					try {
						if ('k' == lastchar || 'K' == lastchar)
							sampleRate = (int) (Double.parseDouble(term.substring(0, term.length() - 1)) * 1000);
						else
							sampleRate = (int) Double.parseDouble(term);
					} catch (Exception ex) {
						// An unparsable term such as "abc" leaves the whole switch, so nothing is
						// added for this query.
						break;
					}
					for (Speaker source : sources)
						if (source.sampleRate == sampleRate)
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					// Keeps type-0 speakers when the term equals the constant, and every other
					// type when it does not.
					boolean zeroType = StringDecoder.decode("", "").equals(term);
					for (Speaker source : sources)
						if ((source.type == 0) == zeroType)
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (Speaker source : sources)
						if (!TextUtils.isEmpty(source.param) && source.param.toLowerCase().contains(term))
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (Speaker source : sources)
						if (source.code.toLowerCase().contains(term))
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (Speaker source : sources)
						if (!TextUtils.isEmpty(source.desc) && source.desc.toLowerCase().contains(term))
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (Speaker source : sources)
						if (!TextUtils.isEmpty(source.extendUI) && source.extendUI.toLowerCase().contains(term))
							filtered.add(source);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (Speaker source : sources)
						if (!TextUtils.isEmpty(source.note) && source.note.toLowerCase().contains(term))
							filtered.add(source);
				} else {
					// Fallback: with key "ab" and term "c", the string "abc" is searched for in
					// name or desc.
					s = ((String) query.first).toLowerCase() + term;
					for (Speaker source : sources)
						if ((!TextUtils.isEmpty(source.name) && source.name.toLowerCase().contains(s))
								|| (!TextUtils.isEmpty(source.desc) && source.desc.toLowerCase().contains(s)))
							filtered.add(source);
				}
				break;
			case 4:
				term = ((String) query.second).toLowerCase();
				ArrayList<VoiceItem> voices = (ArrayList<VoiceItem>) items;
				// VoiceItem keeps entries whose activate flag equals whether the term matches the
				// constant.
				if (key.equals(StringDecoder.decode("", ""))) {
					boolean activate = StringDecoder.decode("", "").equals(term);
					for (VoiceItem voice : voices)
						if (voice.activate == activate)
							filtered.add(voice);
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (VoiceItem voice : voices) {
						if ((!TextUtils.isEmpty(voice.value) && voice.value.toLowerCase().contains(term)) ||
								(!TextUtils.isEmpty(voice.name) && voice.name.toLowerCase().contains(term)))
							filtered.add(voice);
					}
				} else if (key.equals(StringDecoder.decode("", ""))) {
					for (VoiceItem voice : voices)
						if (!TextUtils.isEmpty(voice.group) && voice.group.toLowerCase().contains(term))
							filtered.add(voice);
				} else {
					// Unlike the keyed branches, there are no emptiness checks here, so name and
					// group must be non-null.
					s = ((String) query.first).toLowerCase() + term;
					for (VoiceItem voice : voices)
						if (voice.name.toLowerCase().contains(s) || voice.group.toLowerCase().contains(s))
							filtered.add(voice);
				}
				break;
			case 0:
				term = ((String) query.second).toLowerCase();
				ArrayList<Engine> engines = (ArrayList<Engine>) items;
				String its = ((String) query.first).toLowerCase();
				// An engine with an empty type still matches when the decoded constant itself
				// contains the term, so an empty term keeps it.
				if (its.equals(StringDecoder.decode("", ""))) {
					for (Engine engine : engines)
						if (TextUtils.isEmpty(engine.type)) {
							if (StringDecoder.decode("", "").contains(term))
								filtered.add(engine);
						} else if (engine.type.toLowerCase().contains(term))
							filtered.add(engine);
				} else if (its.equals(StringDecoder.decode("", ""))) {
					for (Engine engine : engines)
						if (engine.code.toLowerCase().contains(term))
							filtered.add(engine);
				} else if (its.equals(StringDecoder.decode("", ""))) {
					for (Engine engine : engines)
						if ((!TextUtils.isEmpty(engine.param) && engine.param.toLowerCase().contains(term)))
							filtered.add(engine);
				} else if (its.equals(StringDecoder.decode("", ""))) {
					for (Engine engine : engines)
						if ((!TextUtils.isEmpty(engine.url) && engine.url.toLowerCase().contains(term)))
							filtered.add(engine);
				} else if (its.equals(StringDecoder.decode("", ""))) {
					for (Engine engine : engines)
						if (!TextUtils.isEmpty(engine.note) && engine.note.toLowerCase().contains(term))
							filtered.add(engine);
				} else {
					// Fallback: the joined key and term are searched for in name or code, and both
					// fields must be non-null.
					s = ((String) query.first).toLowerCase() + term;
					for (Engine engine : engines)
						if ((engine.name.toLowerCase().contains(s))
								|| engine.code.toLowerCase().contains(s))
							filtered.add(engine);
				}
				break;
			case 1:
				term = ((String) query.second).toLowerCase();
				ArrayList<ReplaceRule> ruless = (ArrayList<ReplaceRule>) items;
				String t = ((String) query.first).toLowerCase();
				if (t.equals(StringDecoder.decode("", ""))) {
					// Compares each rule's regex flag with whether the term equals the constant.
					boolean regex = StringDecoder.decode("", "").equals(term);
					for (ReplaceRule rule : ruless)
						if (rule.regex == regex)
							filtered.add(rule);
				} else if (t.equals(StringDecoder.decode("", ""))) {
					boolean activate = StringDecoder.decode("", "").equals(term);
					for (ReplaceRule rule : ruless)
						if (rule.activate == activate)
							filtered.add(rule);
				} else if (t.equals(StringDecoder.decode("", ""))) {
					for (ReplaceRule rule : ruless)
						if (!TextUtils.isEmpty(rule.target) && rule.target.toLowerCase().contains(term))
							filtered.add(rule);
				} else if (t.equals(StringDecoder.decode("", ""))) {
					for (ReplaceRule rule : ruless)
						if (!TextUtils.isEmpty(rule.source) && rule.source.toLowerCase().contains(term))
							filtered.add(rule);
				} else {
					// Fallback: name must be non-null, while source and target are skipped when
					// empty.
					s = ((String) query.first).toLowerCase() + term;
					for (ReplaceRule rule : ruless)
						if (rule.name.toLowerCase().contains(s) ||
								(!TextUtils.isEmpty(rule.source) && rule.source.toLowerCase().contains(s)) ||
								(!TextUtils.isEmpty(rule.target) && rule.target.toLowerCase().contains(s)))
							filtered.add(rule);
				}
				break;
			case 2:
				term = ((String) query.second).toLowerCase();
				ArrayList<RoleRule> rules = (ArrayList<RoleRule>) items;
				String s3 = ((String) query.first).toLowerCase();
				if (s3.equals(StringDecoder.decode("", ""))) {
					// The boolean derived from the term is compared with isAbstract.
					boolean regex = StringDecoder.decode("", "").equals(term);
					for (RoleRule rule : rules)
						if (rule.isAbstract == regex)
							filtered.add(rule);
				} else if (s3.equals(StringDecoder.decode("", ""))) {
					boolean activate = StringDecoder.decode("", "").equals(term);
					for (RoleRule rule : rules)
						if (rule.activate == activate)
							filtered.add(rule);
				} else if (s3.equals(StringDecoder.decode("", ""))) {
					// One term keeps rules that match before, another keeps rules that match
					// after, and any other term keeps every rule unfiltered.
					if (StringDecoder.decode("", "").equals(term)) {
						for (RoleRule rule : rules)
							if (rule.matchBefore)
								filtered.add(rule);
					} else if (StringDecoder.decode("", "").equals(term)) {
						for (RoleRule rule : rules)
							if (rule.matchAfter)
								filtered.add(rule);
					} else
						filtered.addAll(rules);
				} else if (s3.equals(StringDecoder.decode("", ""))) {
					// A rule matches when either its speakerId or its speakerName contains the
					// term.
					for (RoleRule rule : rules)
						if ((!TextUtils.isEmpty(rule.speakerId) && rule.speakerId.toLowerCase().contains(term)) ||
								(!TextUtils.isEmpty(rule.speakerName) && rule.speakerName.toLowerCase().contains(term)))
							filtered.add(rule);
				} else if (s3.equals(StringDecoder.decode("", ""))) {
					for (RoleRule rule : rules)
						if (!TextUtils.isEmpty(rule.regex) && rule.regex.toLowerCase().contains(term))
							filtered.add(rule);
				} else if (s3.equals(StringDecoder.decode("", ""))) {
					// Matches the part of the regex after its five-character prefix
					for (RoleRule rule : rules)
						if (!TextUtils.isEmpty(rule.regex) && (rule.regex.startsWith(StringDecoder.decode("", "")) &&
								rule.regex.substring(5).toLowerCase().contains(term)))
							filtered.add(rule);
				} else {
					// Fallback over name, regex and speakerName, where only name must be non-null.
					s = ((String) query.first).toLowerCase() + term;
					for (RoleRule rule : rules)
						if (rule.name.toLowerCase().contains(s) ||
								(!TextUtils.isEmpty(rule.regex) && rule.regex.toLowerCase().contains(s)) ||
								(!TextUtils.isEmpty(rule.speakerName) && rule.speakerName.toLowerCase().contains(s)))
							filtered.add(rule);
				}
				break;
			default:
				term = ((String) query.second).toLowerCase();
				ArrayList<SpeakerText> texts = (ArrayList<SpeakerText>) items;
				String s2 = ((String) query.first).toLowerCase();
				if (s2.equals(StringDecoder.decode("", ""))) {
					// This key selects nothing for texts
				} else if (s2.equals(StringDecoder.decode("", ""))) {
					// A text matches when its tag or its extra field contains the term.
					for (SpeakerText text : texts)
						if ((!TextUtils.isEmpty(text.tag) && text.tag.toLowerCase().contains(term)) ||
								(!TextUtils.isEmpty(text.extra) && text.extra.toLowerCase().contains(term)))
							filtered.add(text);
				} else if (s2.equals(StringDecoder.decode("", ""))) {
					for (SpeakerText text : texts)
						if (!TextUtils.isEmpty(text.prefix) && text.prefix.toLowerCase().contains(term))
							filtered.add(text);
				} else {
					// Fallback: body and tag must both be non-null for this search.
					s = ((String) query.first).toLowerCase() + term;
					for (SpeakerText text : texts)
						if (text.body.toLowerCase().contains(s) ||
								text.tag.toLowerCase().contains(s))
							filtered.add(text);
				}
				break;
		}
	}

	/**
	 * Returns true exactly when the speaker's id being in clicks agrees with b. For example, b
	 * true with the id present gives true, and b false with the id present gives false.
	 */
	private boolean prefersClicked(boolean b, Speaker speaker, HashSet<?> clicks) {
		return (b && clicks.contains(speaker.id)) ||
				(!b && !clicks.contains(speaker.id));
	}
}
