/*
 * Serves two callback roles. suggest gathers the names of engines, replace rules or role rules for
 * a search box. onSpeakerReady appends a speaker to its group's stored list and reloads the
 * speaker view model.
 */
package app.callback;

import app.engine.EngineRepository;
import app.engine2.SpeakerCallback;
import app.replace.ReplaceManager;
import app.role.match.RoleRuleManager;
import app.search.SuggestionProvider;
import app.speaker.SpeakerViewModel;
import app.speaker.util.SpeakerUtil;

import java.util.ArrayList;
import java.util.List;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.replace.ReplaceRule;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.tts.speaker.Speaker;

/** kind 15, 27, 28: search suggestions of the engine, replace and role screens; kind 16: a speaker added to an engine. */
public final class MessageCallback implements SuggestionProvider, SpeakerCallback {
    public final int kind;

    public MessageCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public List suggest(String pageKey) {
        ArrayList names = new ArrayList();
        // Only kinds 15 and 27 have their own branch; every other kind, 28 included, falls through
        // to the role names.
        switch (kind) {
            case 15:
                // Engines are loaded again on each call, and each element is cast to Engine.
                for (Object engine : EngineRepository.loadEngines()) {
                    names.add(((Engine) engine).name);
                }
                break;
            case 27:
                for (ReplaceRule rule : ReplaceManager.rules) {
                    names.add(rule.name);
                }
                break;
            default:
                for (Object rule : RoleRuleManager.roles) {
                    names.add(((RoleRule) rule).name);
                }
        }
        return names;
    }

    @Override
    public void onSpeakerReady(Speaker speaker) {
        // A null speaker adds nothing, but the view model is still reloaded.
        if (speaker != null) {
            // The group's list is loaded, extended and written back whole, so the new speaker ends
            // up last in its group. No check for a duplicate is made.
            ArrayList<Speaker> speakers = SpeakerUtil.loadSpeakersByGroup(speaker.group);
            speakers.add(speaker);
            SpeakerUtil.replaceSpeakersForGroup(speaker.group, speakers);
        }
        SpeakerViewModel.reload();
    }
}
