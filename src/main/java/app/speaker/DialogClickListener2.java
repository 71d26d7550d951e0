/*
 * Handles the positive button of two different dialogs, choosing the branch by kind and casting
 * target and data to match it. With kind 0 it removes the chosen speakers from the adapter. It
 * drops their ids from the blocked and starred sets and saves each changed set. It then refreshes
 * the list and hands the removed speakers to a background delete task. With any other kind it runs
 * the text from an edit field through four replacement stages in a fixed order, keeps a note of
 * each stage that changed the text, and shows the notes in a result dialog.
 */
package app.speaker;

import dialog.AlertBuilder;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import alert.AlertParams;
import app.engine2.SpeechSynthesizer2;
import app.export.AppUtils;
import app.http.TtsUtils;
import app.replace.ReplaceManager;
import app.settings.AppSettings;
import app.speech.engine.StringDecoder;
import template.TemplateRenderer;
import widgets.PaddedEditText;

import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.replace.ReplaceActivity;
import org.fenvobex.multitts.R;

/**
 * target and data are cast by kind with no check, so passing objects meant for the other branch
 * throws ClassCastException.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final Object data;
    public final int kind;
    public final Object target;

    public DialogClickListener2(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                SpeakerAdapter adapter = (SpeakerAdapter) target;
                // Only speakers that are both visible and in this id set are handled; ids with no
                // visible speaker are ignored.
                Set<String> targetIds = (Set<String>) data;
                ArrayList<Speaker> enabledSpeakers = new ArrayList<>();
                ArrayList<Speaker> visibleSpeakers = adapter.visibleSpeakers;
                for (Speaker v : visibleSpeakers) {
                    if (!targetIds.contains(v.id)) continue;
                    String id = v.id;
                    HashSet<String> blocked = adapter.blockedIds;
                    AppSettings settings;
                    // The whole blocked set is saved again after one id is removed, and all
                    // synthesis is stopped once the saved set has changed.
                    if (blocked.contains(id)) {
                        blocked.remove(id);
                        settings = SpeakerAdapter.settings;
                        settings.setReplacementWords(blocked);
                        SpeechSynthesizer2.stopAll();
                    }
                    HashSet<String> starred = adapter.starredIds;
                    // A speaker found in both sets causes two saves and two calls to stopAll.
                    if (starred.contains(id)) {
                        starred.remove(id);
                        settings = SpeakerAdapter.settings;
                        settings.setIgnoredWords(starred);
                        SpeechSynthesizer2.stopAll();
                    }
                    enabledSpeakers.add(v);
                }
                // Speakers are gathered first and removed afterwards, because removing from
                // visibleSpeakers while the loop above iterates it would throw
                // ConcurrentModificationException.
                if (!enabledSpeakers.isEmpty()) {
                    for (Speaker s : enabledSpeakers) {
                        visibleSpeakers.remove(s);
                        adapter.speakers.remove(s);
                    }
                    // The list redraws before the delete task runs, since deletion happens on the
                    // executor and not on the dialog's thread.
                    adapter.refreshList();
                    AppUtils.getExecutor().execute(new SpeakerDeleteTask(adapter, enabledSpeakers, 0));
                }
                return;
            }
            default: {
                int defaultValue = ReplaceActivity.DEFAULT_VALUE;
                ReplaceActivity activity = (ReplaceActivity) target;
                PaddedEditText editText = (PaddedEditText) data;
                String input = editText.getText().toString();
                // Empty input shows nothing; the dialog just closes.
                if (!TextUtils.isEmpty(input)) {
                    AppSettings settings = ReplaceManager.settings;
                    ArrayList<Pair<String, String>> results = new ArrayList<>();
                    String[] altSources = ReplaceManager.altSources;
                    // result carries the text from stage to stage, so each stage works on the
                    // output of the one before it and not on the raw input.
                    String result = input;
                    String replaced;
                    // A null or empty alt source array skips this stage completely.
                    if (altSources != null && altSources.length > 0) {
                        replaced = TemplateRenderer.replace(input, altSources, ReplaceManager.altTargets, 0);
                        // A stage is recorded only when it changed the text; its label is a
                        // decoded prefix plus Arrays.toString of the sources, for example "[a,
                        // b]".
                        if (!input.equals(replaced)) {
                            String sourceDescription = StringDecoder.decode("", "") + Arrays.toString(ReplaceManager.altSources);
                            results.add(new Pair<>(sourceDescription, replaced));
                        }
                        result = replaced;
                    }
                    // Rules apply in list order, so a later rule sees what earlier rules produced;
                    // replaceAll treats rule.target as a replacement string, where $1 refers to a
                    // group and a literal $ or backslash must be escaped.
                    for (ReplaceRule rule : ReplaceManager.altRegexRules) {
                        Pattern pattern = rule.pattern;
                        String replacement = rule.target;
                        replaced = pattern.matcher(result).replaceAll(replacement);
                        if (!result.equals(replaced)) {
                            StringBuilder sb = new StringBuilder();
                            // The label for a regex rule is its name, run through
                            // appendPathSegments, followed by the rule's source pattern.
                            TtsUtils.appendPathSegments(rule.name, "", "", sb);
                            String sourceDescription = sb.append(rule.source).toString();
                            results.add(new Pair<>(sourceDescription, replaced));
                        }
                        result = replaced;
                    }
                    String[] plainSources = ReplaceManager.plainSources;
                    if (plainSources != null && plainSources.length > 0) {
                        replaced = TemplateRenderer.replace(result, plainSources, ReplaceManager.plainTargets, 0);
                        if (!result.equals(replaced)) {
                            String sourceDescription = StringDecoder.decode("", "") + Arrays.toString(ReplaceManager.plainSources);
                            results.add(new Pair<>(sourceDescription, replaced));
                        }
                        result = replaced;
                    }
                    // The main regex rules run last, after the plain replacements, so they act on
                    // the fully substituted text.
                    for (ReplaceRule rule : ReplaceManager.regexRules) {
                        Pattern pattern = rule.pattern;
                        String replacement = rule.target;
                        replaced = pattern.matcher(result).replaceAll(replacement);
                        if (!result.equals(replaced)) {
                            StringBuilder sb = new StringBuilder();
                            TtsUtils.appendPathSegments(rule.name, "", "", sb);
                            String sourceDescription = sb.append(rule.source).toString();
                            results.add(new Pair<>(sourceDescription, replaced));
                        }
                        result = replaced;
                    }
                    // The report starts with the original input; each recorded stage then adds a
                    // separated block of its label, a newline and the text after that stage, so
                    // two changing stages give two blocks below the input.
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode("", ""));
                    sb.append(input);
                    for (Pair<String, String> entry : results) {
                        TtsUtils.appendPathSegments("\n\n", "", "", sb);
                        sb.append(entry.first);
                        sb.append("\n");
                        sb.append(StringDecoder.decode("", ""));
                        sb.append(entry.second);
                    }
                    // If no stage changed the text, one extra line repeats the input under a
                    // second prefix, so the result area is never left with the input line alone.
                    if (results.isEmpty()) {
                        sb.append("\n");
                        sb.append(StringDecoder.decode("", ""));
                        sb.append(input);
                    }
                    View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_match_result, null);
                    ((TextView) contentView.findViewById(R.id.result_text)).setText(sb.toString());
                    AlertBuilder builder = new AlertBuilder(activity, R.style.AlertDialogTheme);
                    builder.params.view = contentView;
                    builder.setTitle(R.string.title_match_result);
                    // A null listener means the positive button only dismisses the dialog.
                    builder.setPositiveButton(StringDecoder.decode("", ""), null);
                    builder.show();
                    return;
                }
                return;
            }
        }
    }
}
