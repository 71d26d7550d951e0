/*
 * Dialog button handler with three behaviours chosen by an action code. One adds the selected
 * speakers as voice items to the group picked in a single-choice list. One saves a filter text and
 * reopens a speaker's dialog. One turns checked list entries into male and female role rules for a
 * group. The general constructor stores its three references in argument order. The settings
 * constructor fixes code 2 and stores the list as second and the group name as third. Each case
 * casts the references by position, so callers must match them.
 */
package app.speaker;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.http.TtsUtils;
import app.role.match.RoleRuleManager;
import app.role.match.VoiceCache;
import app.speech.engine.StringDecoder;
import app.ui.entries.ListEntry;

import daos.DaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.setting.SettingActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Codes 0 and 1 have their own case; any other value, including the 2 set by the settings
     * constructor, runs the role-binding branch.
     */
    public final int action;

    public final Object first;

    public final Object second;

    public final Object third;

    public DialogClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    public DialogClickListener(SettingActivity settingActivity, String str, List list) {
        this.action = 2;
        this.first = settingActivity;
        this.third = str;
        this.second = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (this.action) {
            case 0:
                AtomicInteger atomicInteger = SpeakerListFragment.idCounter;
                int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                // The checked row of the single-choice list selects the group name from the array
                // passed as first.
                String str = ((String[]) obj3)[checkedItemPosition];
                List<Speaker> list = (List) obj2;
                ArrayList arrayList = new ArrayList(list.size());
                for (Speaker speaker : list) {
                    // One VoiceItem is built per selected speaker, carrying the chosen group, the
                    // speaker's short name and its id.
                    arrayList.add(new VoiceItem(str, speaker.getShortName(), speaker.id));
                }
                HashMap hashMap = VoiceCache.activeGroups;
                if (!arrayList.isEmpty()) {
                    // All new items share the chosen group, so the first item's group keys both
                    // the full list and the active list. Each list is created and registered the
                    // first time it is needed.
                    String str2 = ((VoiceItem) arrayList.get(0)).group;
                    List list2 = (List) VoiceCache.groupItems.get(str2);
                    List list3 = (List) VoiceCache.activeGroups.get(str2);
                    if (list2 == null) {
                        list2 = new ArrayList();
                        VoiceCache.groupItems.put(str2, list2);
                    }
                    if (list3 == null) {
                        list3 = new ArrayList();
                        VoiceCache.activeGroups.put(str2, list3);
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        VoiceItem voiceItem = (VoiceItem) it.next();
                        StringBuilder sb = new StringBuilder();
                        TtsUtils.appendPathSegments(voiceItem.group, "", "", sb);
                        // Items already present in the group are skipped
                        if (!VoiceCache.isActivated(sb.append(voiceItem.value).toString())) {
                            // Only new items get an id and join the full list, and only active
                            // ones also join the active list.
                            voiceItem.fillId();
                            list2.add(voiceItem);
                            if (voiceItem.activate) {
                                list3.add(voiceItem);
                            }
                        }
                    }
                    AppDatabase openDatabase = VoiceCache.openDatabase();
                    DaoImpl voiceItemDao = (DaoImpl) openDatabase.voiceItemDao();
                    // The group's database rows are replaced as a whole: all rows of the group are
                    // deleted, then the complete in-memory list is inserted, so the rows match the
                    // cache after this call.
                    voiceItemDao.deleteByGroup(str2);
                    voiceItemDao.insertAll(list2);
                    openDatabase.close();
                    VoiceCache.notifyChanged();
                }
                Context context = (Context) obj;
                // The count shown is the number of selected speakers, not the number added after
                // existing items were skipped.
                Toast.makeText(context, context.getString(R.string.success_to_add_voices_to_group_format, Integer.valueOf(list.size()), str), 0).show();
                return;
            case 1:
                SpeakerAdapter speakerAdapter = (SpeakerAdapter) obj3;
                speakerAdapter.getClass();
                String text = ((EditText) obj2).getText().toString();
                // The edited text becomes the adapter's shared filter and is saved before the
                // speaker at the holder's current row is taken from the visible list and its
                // dialog reopened.
                SpeakerAdapter.settings.filterText = text;
                AppContext.saveString(StringDecoder.decode("", ""), text);
                Speaker speaker2 = speakerAdapter.visibleSpeakers.get(((SpeakerViewHolder) obj).getLayoutPosition());
                speakerAdapter.dialogs.openFor(speaker2);
                return;
            default:
                int i2 = SettingActivity.DEFAULT_VALUE;
                SettingActivity settingActivity = (SettingActivity) obj3;
                List<ListEntry> list4 = (List) obj2;
                String result = null;
                // With a null or empty entry list, result stays null and the not-found toast is
                // shown.
                if (list4 != null && !list4.isEmpty()) {
                    StringBuilder sb2 = new StringBuilder(StringDecoder.decode("", ""));
                    StringBuilder sb3 = new StringBuilder(StringDecoder.decode("", ""));
                    for (ListEntry listEntry : list4) {
                        if (listEntry.checked) {
                            // Checked entries are split by mode: titles with mode 0 go to the
                            // builder used for the female rule, all other modes to the builder
                            // used for the male rule.
                            if (listEntry.mode == 0) {
                                TtsUtils.appendPathSegments(listEntry.title, "", "", sb3);
                            } else {
                                TtsUtils.appendPathSegments(listEntry.title, "", "", sb2);
                            }
                        }
                    }
                    // Each pattern's last character is replaced with a closing parenthesis.
                    sb2.deleteCharAt(sb2.length() - 1).append(')');
                    sb3.deleteCharAt(sb3.length() - 1).append(')');
                    String string = settingActivity.getString(R.string.true_male);
                    String string2 = settingActivity.getString(R.string.true_female);
                    String str3 = (String) obj;
                    List list5 = RoleRuleManager.roles;
                    // Drop the group's earlier rules of the same two names before adding new ones
                    if (list5 != null && !list5.isEmpty()) {
                        Iterator it2 = list5.iterator();
                        while (it2.hasNext()) {
                            RoleRule roleRule = (RoleRule) it2.next();
                            // Only rules of this group named with the male or female label are
                            // removed, through the iterator so the list can change while it is
                            // walked.
                            if (str3.equals(roleRule.group) && (string.equals(roleRule.name) || string2.equals(roleRule.name))) {
                                it2.remove();
                            }
                        }
                    }
                    StringBuilder sb4 = new StringBuilder();
                    if (sb2.length() >= 2) {
                        // Each new rule takes the group name and is added through RoleRuleManager.
                        // Its group-label pair and a trailing separator are then appended to the
                        // summary.
                        RoleRule roleRule2 = new RoleRule(string, sb2.toString());
                        roleRule2.group = str3;
                        roleRule2.speakerId = StringDecoder.decode("", "");
                        roleRule2.speakerName = StringDecoder.decode("", "") + settingActivity.getString(R.string.male_voice);
                        RoleRuleManager.addRule(roleRule2);
                        sb4.append(str3).append('-').append(string).append(StringDecoder.decode("", ""));
                    }
                    if (sb3.length() >= 2) {
                        RoleRule roleRule3 = new RoleRule(string2, sb3.toString());
                        roleRule3.group = str3;
                        roleRule3.speakerId = StringDecoder.decode("", "");
                        roleRule3.speakerName = StringDecoder.decode("", "") + settingActivity.getString(R.string.female_voice);
                        RoleRuleManager.addRule(roleRule3);
                        sb4.append(str3).append('-').append(string2).append(StringDecoder.decode("", ""));
                    }
                    if (sb4.length() != 0) {
                        // The summary's final character is removed. If neither rule was added, the
                        // summary is empty, result stays null and the not-found toast is used.
                        result = sb4.deleteCharAt(sb4.length() - 1).toString();
                    }
                }
                if (result == null) {
                    Toast.makeText(settingActivity, settingActivity.getString(R.string.unfound_voice_to_setting_as_role), 0).show();
                    return;
                } else {
                    Toast.makeText(settingActivity, settingActivity.getString(R.string.binding_string, result), 0).show();
                    return;
                }
        }
    }
}
