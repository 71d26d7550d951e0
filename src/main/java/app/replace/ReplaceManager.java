/*
 * Loads text replacement rules from a config file in app-specific external storage and applies
 * them to text before speech. The static initializer reads the rules and then calls rebuildRules,
 * which sorts the active rules into literal source/target arrays and compiled regex lists, each
 * split into a main set and an alternate set. applyReplacements and applyAltReplacements only read
 * those derived fields, so any change to rules is seen by them only after rebuildRules runs again.
 * reloadConfig merges the file into the existing list and hands saving to a background task.
 */
package app.replace;

import app.emoji.EmojiResourceMap;

import app.export.AppUtils;

import app.export.Logger2;

import app.http.TtsUtils;

import app.settings.AppSettings;

import app.tts.db.SpeakerDao2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.replace.ReplaceConfig;
import org.fenvobex.multitts.tts.replace.ReplaceRule;

import app.util.StringHelper;

import tasks.RuleSaveTask;

import template.TemplateRenderer;

public abstract class ReplaceManager {

	private static final String TAG =ReplaceManager.class.getSimpleName();
	public static final AppSettings settings=AppSettings.INSTANCE;
	/**
	 * Parallel arrays: plainSources[i] is replaced by plainTargets[i]. They stay null until
	 * rebuildRules first runs.
	 */
	public static String[] plainSources;
    public static String[] plainTargets;

    /**
     * Alternate counterparts of the plain arrays, used only by applyAltReplacements.
     */
    public static String[] altSources;

    public static String[] altTargets;

    /**
     * Master rule list, including inactive rules. It is a CopyOnWriteArrayList, so reloadConfig
     * can set and add entries while other code iterates it.
     */
    public static List <ReplaceRule> rules;
	public static List <ReplaceRule> regexRules;
    public static List <ReplaceRule> altRegexRules;
    /**
     * Distinct group names of all rules, including inactive ones, in first-seen order;
     * rebuildRules clears and refills it.
     */
    public final static  LinkedHashSet<String> groups= new LinkedHashSet<String>();

    static {
    	// Safe defaults so both apply methods can run even if loading fails below.
    	rules = new CopyOnWriteArrayList<>();
		regexRules = Collections.emptyList();
        altRegexRules = Collections.emptyList();
        
        final Context context=AppContext.getContext();
        
        final StringBuilder builder = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, builder);
        final String filePath = TtsUtils.appendJoined("", "", builder);

        final File f = new File(filePath);
        
        // When the file is missing, rebuildRules is not called here, so the plain and alternate
        // arrays stay null; the apply methods check them for null before use.
        if (!f.exists()) {
        	rules = new CopyOnWriteArrayList<>();
	        regexRules = Collections.emptyList();
	        altRegexRules = Collections.emptyList();
		}else {
			try {
				final FileInputStream is = new FileInputStream(f);
				final SpeakerDao2 configHandler = new SpeakerDao2(3);

				final ReplaceConfig config = (ReplaceConfig) configHandler.read(is, ReplaceConfig.class);

				final List<ReplaceRule> list = config.replaces;
				// Rules with no group get the localized default group name, so grouping and
				// reloadConfig's group-plus-name keys never see an empty group.
				if (list != null && !list.isEmpty()) {
					final  String defGroup=context.getString(R.string.default_group);
					rules = new CopyOnWriteArrayList<>(list);
		            for (ReplaceRule r : rules) {
			            if (TextUtils.isEmpty(r.group)) {
			            	r.group=defGroup;
			            }
		            }
					is.close();
	                }else{
	                	rules = new CopyOnWriteArrayList<>();
	        	        regexRules = Collections.emptyList();
	        	        altRegexRules = Collections.emptyList();
	        	               	  
	                    is.close();
		        			    	  
		        }
			}catch(FileNotFoundException e) {
				AppUtils.logException(TAG, StringHelper.combine("", ""), e);
		        	  
			}catch (Exception e) {
				AppUtils.logException(TAG, StringHelper.combine("", ""), e);
				}
			finally {
		          
		          rebuildRules();
		    }
		}   
    }

	
	/**
	 * Literal replacements run first, then each main regex rule in list order, each working on the
	 * previous output. The code point pass and the log step run only when their settings flags are
	 * set. Returns text itself when nothing applies.
	 */
	public static String applyReplacements(final Context context, String text) {
		
		String result = text;
		if (plainSources != null && plainSources.length > 0) {
            result = TemplateRenderer.replace(text, plainSources, plainTargets, 0);
        }

        for (ReplaceRule rule : regexRules) {
            result = rule.pattern.matcher(result).replaceAll(rule.target);
        }
		
		if (settings.autoPlayNext) {
	        SparseIntArray singleCodePointResIds=EmojiResourceMap.singleCodePointResIds;

	        // Replace mapped code points, or mapped pairs of code points, with their bracketed resource text.
	        StringBuilder builder = new StringBuilder();
	        int offset = 0;
	        int end = result.length();
	        while (offset < end) {

	            int codepoint = result.codePointAt(offset);
	            // SparseIntArray.get returns 0 for a missing key, so a 0 here means the code point
	            // has no single mapping.
	            int count = singleCodePointResIds.get(codepoint);

	            int codepointLeng = Character.charCount(codepoint);
	            if (count != 0) {
	                builder.append('[');
	                builder.append(context.getResources().getString(count));
	                builder.append(']');
	            } else {
	                // Two-code-point sequences are looked up first by their leading code point and
	                // then by the one after it; if either lookup fails, only the leading code
	                // point is copied unchanged.
	                SparseIntArray map = EmojiResourceMap.sequenceResIds.get(codepoint);
	                if(map != null){
	                    int next = -1;
	                    if (offset + codepointLeng< end) {
	                        try {
	                            next = Character.codePointAt(result,offset+ codepointLeng);
	                        } catch (Exception ignore) {
	                            next = -1;
	                        }
	                    }
	                    if(next!=-1){
	                        int res = map.get(next);
	                        if (res != 0) {
	                            builder.append('[');
	                            builder.append(context.getResources().getString(res));
	                            builder.append(']');
	                            // Skips the second code point of the pair; the shared step below
	                            // then skips the first.
	                            offset += Character.charCount(next);
	                        } else {
	                           
	                            builder.append(result.substring(offset, offset + codepointLeng));
	                        }

	                    }else{
	                       
	                        builder.append(result.substring(offset, offset + codepointLeng));
	                    }
	                }else{
	                   
	                    builder.append(result.substring(offset, offset + codepointLeng));
	                }
	            }
	            offset += codepointLeng;
	        }
			
	       result = builder.toString();
		}
		
		// Logs only when the output differs from the input.
		if (settings.ignoreEmojis && !text.equals(result)) {
			Logger2.logFormatted("", StringHelper.combine("", ""), result);

		}
		return result;
	}
	
	/**
	 * Same literal-then-regex flow as applyReplacements, using the alternate arrays and regex
	 * list, without the code point pass.
	 */
	public static String applyAltReplacements(String text) {
		
		String result = text;
		if (altSources!= null && altSources.length > 0) {
            result = TemplateRenderer.replace(text, altSources, altTargets, 0);
        }

        for (ReplaceRule rule : altRegexRules) {
            result = rule.pattern.matcher(result).replaceAll(rule.target);
        }
		
	
		
		if (settings.ignoreEmojis && !text.equals(result)) {
			Logger2.logFormatted("", StringHelper.combine("", ""), result);
		}
		return result;
	}
	
	/**
	 * Rebuilds every derived field from rules in one synchronized pass: each rule's group is
	 * collected, inactive rules are skipped, literal rules go to source/target lists and regex
	 * rules are compiled and validated. A rule whose source or target contains a character from
	 * chars goes to the alternate set instead of the main one.
	 */
	public static synchronized void rebuildRules() {
		char[] chars = new char[] {};

        regexRules = new ArrayList<>();
        final List<String> pSources = new ArrayList<>();
        final List<String> pTargets = new ArrayList<>();

        altRegexRules = new ArrayList<>();
        final List<String> aSources = new ArrayList<>();
        final List<String> aTargets = new ArrayList<>();
        final LinkedHashSet<String> groups=ReplaceManager.groups;
        groups.clear();
        for (ReplaceRule rule : rules) {
        	groups.add(rule.group);
        	
        	// Inactive rules still contributed their group name above.
        	if (!rule.activate) {
				continue;
			}
						
        	boolean has= containsAny(rule.source, chars)||containsAny(rule.target,  chars);
			
			if (!rule.regex) {

				if (has) {
                    aSources.add(rule.source);
                    aTargets.add(rule.target);
                } else {
                    pSources.add(rule.source);
                    pTargets.add(rule.target);
                }
			} else {
				try {
                    rule.pattern = Pattern.compile(rule.source);
                    // The added empty alternative matches, so a replacement with a bad group reference throws here too.
                    Pattern.compile(rule.source + "|").matcher("").replaceAll(rule.target);
                    if (has) {
                        altRegexRules.add(rule);
                    } else {
                        regexRules.add(rule);
                    }
                } catch (Exception e) {
                	AppUtils.logException("", StringHelper.combine("", ""), e);
                    // A rule whose pattern or replacement fails to compile or apply is switched
                    // off, so it is skipped on later rebuilds until activate is set again.
                    rule.activate = false;
                }
			}
		}

		// The arrays are assigned only after the loop, so readers keep the previous arrays until
		// the new ones are complete.
		final String[] emptyArr = new String[0];
        
		plainSources =pSources.toArray(emptyArr);

        plainTargets =pTargets.toArray(emptyArr);

        altSources =aSources.toArray(emptyArr);

        altTargets =aTargets.toArray(emptyArr);
	}
	
	/**
	 * Returns true when any char of text appears in set; a null or empty text, or an empty set,
	 * gives false.
	 */
	public static boolean containsAny(final String text, final char[] set) {
		if (text != null && !text.isEmpty()) {
			for (char c : text.toCharArray()) {
				for( char ch : set) {
					if (c == ch) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the config file again and merges it into rules: a loaded rule whose group and name
	 * match an existing rule replaces it at the same index, and any other loaded rule is appended.
	 * A missing file, an empty rule list or a read error leaves rules unchanged.
	 */
	public static  void reloadConfig() {
		final Context context=AppContext.getContext();
		final StringBuilder builder = new StringBuilder();
		TtsUtils.appendExternalFilesPath("", "", context, builder);
		final String filePath=TtsUtils.appendJoined("", "", builder);
		final File f=new File(filePath);
		   if(!f.exists()) {
			   return;
		   }
		   try (FileInputStream is = new FileInputStream(f)) {
				final SpeakerDao2 speakerDab = new SpeakerDao2(3);

				final ReplaceConfig config = (ReplaceConfig) speakerDab.read(is, ReplaceConfig.class);

				final List<ReplaceRule> ls = config.replaces;

				if (ls == null || ls.isEmpty()) {
					return;
				}
				
				Map<String, Integer> map = new HashMap<>();
				// Keys are group plus name; when existing rules share a key, the later index wins.
				for (int i = 0; i < rules.size(); i++) {
					final ReplaceRule rule = rules.get(i);
					map.put(rule.group + StringHelper.combine("", "") + rule.name, i);
				}
				final String groupDefault=context.getString(R.string.default_group);
				for (ReplaceRule rule : ls) {
					if (TextUtils.isEmpty(rule.group)) {
						rule.group = groupDefault;
					}
				
					Integer index = map.get(rule.group + StringHelper.combine("", "") + rule.name);
					if (index != null) {
						rules.set(index, rule);
					} else {
						rules.add(rule);
					}
				}
				// Saving is handed to a background task here, not to rebuildRules, so the derived
				// lists are not refreshed by this method.
				runOnWorker();
			} catch (FileNotFoundException e) {
				AppUtils.logException("", StringHelper.combine("", ""), e);
			} catch (Exception  e) {
				AppUtils.logException("", StringHelper.combine("", ""), e);
			}
	}
	/**
	 * Submits a new RuleSaveTask to the shared executor and returns without waiting for it.
	 */
	public static synchronized void runOnWorker() {
		final  RuleSaveTask task=new RuleSaveTask(2);
	
		AppUtils.getExecutor().execute(task);
	}
	public static synchronized void refresh() {
		runOnWorker();
	}
	
}
