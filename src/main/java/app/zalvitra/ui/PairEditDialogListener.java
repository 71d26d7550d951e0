/*
 * When the voice edit dialog appears, this binds its three autocomplete fields and puts the save
 * handler on the positive button. Group choices come from RoleRuleManager. The voice list depends
 * on the item's current engine, and the engine list comes from EngineRepository. The selections
 * are carried in two atomic references, which PairEditSaveListener reads on click together with
 * the name field's text.
 */
package app.zalvitra.ui;

import click.ClickHandler;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.engine.EngineRepository;
import app.engine2.DoneCallback;
import app.role.match.RoleRuleManager;
import app.speaker.util.SpeakerUtil;
import app.voice.ValueSelectListener;

import androidx.appcompat.app.AlertDialog;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.ui.common.PairItem;

public final class PairEditDialogListener implements DialogInterface.OnShowListener {
    public final Context context;
    public final View dialogView;
    public final AlertDialog dialog;
    public final VoiceItem item;
    public final boolean isNew;
    public final String originalGroup;
    public final DoneCallback saveAction;

    public PairEditDialogListener(View view, VoiceItem voiceItem, Context context,
                                  boolean isNew, AlertDialog dialog, String originalGroup, DoneCallback onSave) {
        this.dialogView = view;
        this.item = voiceItem;
        this.context = context;
        this.isNew = isNew;
        this.dialog = dialog;
        this.originalGroup = originalGroup;
        this.saveAction = onSave;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        View root = this.dialogView;
        Context ctx = this.context;
        VoiceItem vi = this.item;

        AutoCompleteTextView groupInput = root.findViewById(R.id.groupInput);
        AutoCompleteTextView nameInput = root.findViewById(R.id.nameInput);
        AutoCompleteTextView voiceInput = root.findViewById(R.id.voiceInput);

        ArrayList groupNames = RoleRuleManager.getSelectableNames();

        ArrayList groupItems = new ArrayList<>(groupNames.size());
        for (String g : (ArrayList<String>) groupNames) {
            groupItems.add(new PairItem(g, g));
        }

        // Both references start at the item's current values, so saving without touching a field
        // keeps its value.
        AtomicReference groupRef = new AtomicReference<>(vi.group);
        SpeakerUtil.bindAutoCompleteSpeaker(ctx, groupItems, vi.group, groupInput,
                new ClickHandler(18, groupRef));

        // A new item has no engine yet. So null is used both as the engine for the voice list and
        // as the engine field's initial selection.
        String engineName = this.isNew ? null : SpeakerUtil.getSpeakerGroup(vi.value);

        AtomicReference voiceRef = new AtomicReference<>(vi.value);
        SpeakerUtil.bindAutoCompleteSpeaker(ctx,
                SpeakerUtil.getPairItems(engineName),
                vi.value, nameInput, new ClickHandler(18, voiceRef));

        // Picking an engine goes through ValueSelectListener, which is given the voice reference
        // and the name field.
        SpeakerUtil.bindAutoCompleteSpeaker(ctx,
                EngineRepository.listEngineItems(),
                engineName, voiceInput,
                new ValueSelectListener(voiceRef, ctx, nameInput, 2));

        AlertDialog dlg = this.dialog;
        // This is done in onShow because the button only exists once the dialog is shown. Setting
        // the listener on the button itself replaces the default click that always closes the
        // dialog, so a failed check leaves the dialog open.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new PairEditSaveListener(
                        groupRef, voiceRef, nameInput, ctx,
                        this.originalGroup, vi, this.saveAction, dlg));
    }
}
