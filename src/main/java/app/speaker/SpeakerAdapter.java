/*
 * Binds a group's Speaker list to RecyclerView rows and keeps two id sets, starred and blocked, in
 * step with AppSettings. The full list, speakers, sits next to a visible copy, visibleSpeakers,
 * which every adapter position refers to. moveItem mirrors swaps into the full list, and save()
 * writes the full list back for groupId. Binding a row draws a circular avatar or a gender icon,
 * shows markers from the two sets and a selection outline, and installs click listeners that
 * differ in selection mode. toggleStar and toggleBlock persist their set, call
 * SpeechSynthesizer2.stopAll() and redraw the affected rows.
 */
package app.speaker;

import alert.AlertParams;
import dialog.AlertBuilder;
import app.handler.ClickHandler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.GroupCache;
import app.engine2.SpeechSynthesizer2;
import app.http.TtsUtils;
import app.list.EditableAdapter;
import app.search.filter.ItemSearchFilter;
import app.settings.AppSettings;
import app.speaker.util.SpeakerUtil;
import app.ui.ConfirmDialogListener;
import app.ui.IndexedClickListener;
import app.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class SpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EditableAdapter {
    public static final AppSettings settings = AppSettings.INSTANCE;
    /**
     * Full list for the group, stored as passed in rather than copied; save() writes this list.
     */
    public final List<Speaker> speakers;
    /**
     * Starts as a copy of the full list; all positions used by RecyclerView and by the methods
     * here index this list.
     */
    public final ArrayList<Speaker> visibleSpeakers;
    public final String groupId;
    public final ItemSearchFilter helper = new ItemSearchFilter(3);
    public final ClickHandler dialogs;
    /**
     * Ids loaded from settings.ignoredWords and written back through setIgnoredWords.
     */
    public final HashSet<String> starredIds;
    /**
     * Ids loaded from settings.replacementWords and written back through setReplacementWords.
     */
    public final HashSet<String> blockedIds;
    public boolean selectionMode = false;
    public final HashSet<String> selectedIds = new HashSet<>();
    /**
     * Set in onCreateViewHolder; the dialog, toast and binding code needs it, so it must not be
     * used before the first holder is created.
     */
    public Context context;

    public SpeakerAdapter(String groupId, ArrayList<Speaker> data, ClickHandler clickHandler) {
        this.groupId = groupId;
        this.speakers = data;
        visibleSpeakers = new ArrayList(data);
        dialogs = clickHandler;
        starredIds = new HashSet(settings.ignoredWords);
        blockedIds = new HashSet(settings.replacementWords);
    }

    /**
     * Returns the ids in target that are missing from replacement, then makes target equal to
     * replacement: target {a,b} with replacement {b,c} returns {a} and leaves target as {b,c}.
     */
    public static HashSet replaceAndCollectRemoved(HashSet target, Set replacement) {
        HashSet changed = new HashSet();

        for (Object id : target) {
            if (!replacement.contains(id)) {
                changed.add((String) id);
            }
        }

        target.clear();
        target.addAll(replacement);
        return changed;
    }

    @Override
    public final void save() {
        SpeakerUtil.replaceSpeakersForGroup(groupId, speakers);
    }

    @Override
    public final void confirmRemove(int position) {
        // The position refers to the visible list; the id and name shown in the dialog come from
        // that entry.
        Speaker speaker = visibleSpeakers.get(position);
        AlertBuilder builder = new AlertBuilder(context, R.style.AlertDialog);
        String title = context.getString(R.string.deleteSpeaker);
        AlertParams params = builder.params;
        params.title = title;
        params.message = context.getString(R.string.deleteSpeakerConfirm, new Object[]{speaker.name});
        builder.setNegativeButton(context.getString(R.string.cancel), new IndexedClickListener(this, position, 2));
        builder.setPositiveButton(context.getString(R.string.ok), new ConfirmDialogListener(this, speaker, position));
        builder.show();
    }

    @Override
    public final void moveItem(int from, int to) {
        ArrayList filteredData = visibleSpeakers;
        // The visible list is swapped first and RecyclerView is notified at once; the full list
        // follows below.
        Collections.swap(filteredData, from, to);
        notifyItemMoved(from, to);
        int dataSize = filteredData.size();
        List allSpeakers = speakers;
        // When the sizes match, the two lists are taken to share the same order, so the same
        // indices are swapped. Otherwise both speakers are looked up by indexOf. Because a swap is
        // symmetric, reading them after the visible swap still swaps the right pair: moving
        // visible 0 to 1 swaps A and B wherever they sit in the full list.
        if (dataSize == allSpeakers.size()) {
            Collections.swap(allSpeakers, from, to);
        } else {
            Speaker fromSpeaker = (Speaker) filteredData.get(from);
            Speaker toSpeaker = (Speaker) filteredData.get(to);
            int fromIdx = allSpeakers.indexOf(fromSpeaker);
            int toIdx = allSpeakers.indexOf(toSpeaker);
            Collections.swap(allSpeakers, fromIdx, toIdx);
        }
    }

    @Override
    public final ArrayList getItems() {
        return visibleSpeakers;
    }

    @Override
    public final int getItemCount() {
        // A null visible list counts as empty, giving 0 rows.
        return visibleSpeakers == null ? 0 : visibleSpeakers.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Speaker speaker = visibleSpeakers.get(position);
        SpeakerViewHolder viewHolder = (SpeakerViewHolder) holder;
        viewHolder.codeView.setText(speaker.name);
        // Falls back to the code when the description is empty or null.
        String desc = TextUtils.isEmpty(speaker.desc) ? speaker.code : speaker.desc;
        viewHolder.nameView.setText(desc);
        // With no avatar, or an avatar file that fails to decode, gender 1 shows the male icon and
        // any other value the female icon.
        if (TextUtils.isEmpty(speaker.avatar)) {
            viewHolder.iconView.setImageResource(speaker.gender == 1 ? R.drawable.male_speaker : R.drawable.female_speaker);
        } else {
            WeakHashMap bitmapCache = GroupCache.cache;
            StringBuilder builder = new StringBuilder();
            TtsUtils.appendExternalFilesPath("", "", AppContext.getContext(), builder);
            builder.append(PathUtils.join("", ""));
            TtsUtils.appendPathSegments(speaker.group, "", "", builder);
            // The avatar path is the external files path, then a joined segment, then the
            // speaker's group segments, then the avatar name.
            Bitmap bitmap = BitmapFactory.decodeFile(builder.append(speaker.avatar).toString());
            if (bitmap == null) {
                viewHolder.iconView.setImageResource(speaker.gender == 1 ? R.drawable.male_speaker : R.drawable.female_speaker);
            } else {
                Bitmap output;
                // If an ARGB_8888 copy runs out of memory, RGB_565 is tried; if that fails too,
                // output stays null and the icon is set to no bitmap.
                try {
                    output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError error) {
                    try {
                        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                    } catch (OutOfMemoryError retryError) {
                        output = null;
                    }
                }
                if (output != null) {
                    Canvas canvas = new Canvas(output);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // Radii of half the width and height turn the rounded rect into a full
                    // ellipse, a circle for square images. SRC_IN then keeps the avatar pixels
                    // only where that shape was painted.
                    canvas.drawRoundRect(new RectF(rect), bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F, paint);
                    PorterDuffXfermode xfermode = new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN);
                    paint.setXfermode(xfermode);
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                }
                viewHolder.iconView.setImageBitmap(output);
            }
        }
        // Type 0 shows the checked icon and any other type the lock icon, each with its own
        // content description.
        if (speaker.type == 0) {
            viewHolder.checkView.setImageResource(R.drawable.checked);
            viewHolder.checkView.setContentDescription(context.getString(R.string.speaker_unlock));
        } else {
            viewHolder.checkView.setImageResource(R.drawable.lock_filled);
            viewHolder.checkView.setContentDescription(context.getString(R.string.speaker_lock));
        }
        if (blockedIds.contains(speaker.id)) {
            viewHolder.actionView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.actionView.setVisibility(View.GONE);
        }
        // The star marker appears only while auto-read is enabled, even for starred ids.
        if (!settings.autoReadEnabled) {
            viewHolder.selectView.setVisibility(View.GONE);
        } else if (starredIds.contains(speaker.id)) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectView.setVisibility(View.GONE);
        }
        viewHolder.dividerView.setOnClickListener(new SpeakerClickListener(this, viewHolder, 0));
        viewHolder.dividerView.setOnLongClickListener(new SpeakerLongClickListener(this, viewHolder, 0));
        Resources resource = context.getResources();
        // The outline and the selected overlay appear only in selection mode, for ids in
        // selectedIds.
        if (selectionMode && selectedIds.contains(speaker.id)) {
            viewHolder.cardView.setStrokeColor(resource.getColor(R.color.theme_color));
            viewHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cardView.setStrokeColor(resource.getColor(android.R.color.transparent));
            viewHolder.rootView.setVisibility(View.GONE);
        }
        // In selection mode every long-click listener is removed and the four views share one
        // mode-1 click listener. Otherwise each view gets its own mode, and codeView gets a
        // DisabledLongClickListener.
        if (selectionMode) {
            viewHolder.codeView.setOnLongClickListener(null);
            viewHolder.iconView.setOnLongClickListener(null);
            viewHolder.checkView.setOnLongClickListener(null);
            viewHolder.itemView.setOnLongClickListener(null);
            SpeakerClickListener clickListener = new SpeakerClickListener(this, viewHolder, 1);
            viewHolder.codeView.setOnClickListener(clickListener);
            viewHolder.iconView.setOnClickListener(clickListener);
            viewHolder.checkView.setOnClickListener(clickListener);
            viewHolder.itemView.setOnClickListener(clickListener);
        } else {
            viewHolder.iconView.setOnLongClickListener(new SpeakerLongClickListener(this, viewHolder, 1));
            viewHolder.checkView.setOnLongClickListener(new SpeakerLongClickListener(this, viewHolder, 2));
            viewHolder.codeView.setOnLongClickListener(new DisabledLongClickListener());
            viewHolder.codeView.setOnClickListener(new SpeakerClickListener(this, viewHolder, 2));
            viewHolder.itemView.setOnClickListener(new SpeakerClickListener(this, viewHolder, 3));
            viewHolder.itemView.setOnLongClickListener(new SpeakerLongClickListener(this, viewHolder, 3));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captures the parent's context for later use by the rest of the adapter.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_speaker, parent, false);

        SpeakerViewHolder viewHolder = new SpeakerViewHolder(itemView);
        viewHolder.checkView = itemView.findViewById(R.id.checked);
        viewHolder.codeView = itemView.findViewById(R.id.code);
        viewHolder.nameView = itemView.findViewById(R.id.name);
        viewHolder.iconView = itemView.findViewById(R.id.icon);
        viewHolder.dividerView = itemView.findViewById(R.id.divider);
        viewHolder.actionView = itemView.findViewById(R.id.action);
        viewHolder.selectView = itemView.findViewById(R.id.select);
        viewHolder.cardView = itemView.findViewById(R.id.card);
        viewHolder.rootView = itemView.findViewById(R.id.selected);
        return viewHolder;
    }

    /**
     * Redraws the visible rows whose ids are in ids, then empties ids. The scan stops once as many
     * rows as ids are found, and ids with no visible row are just dropped. Empty input does
     * nothing.
     */
    public final void refreshPositions(HashSet ids) {
        if (!ids.isEmpty()) {
            ArrayList positions = new ArrayList<>();

            for (int i = 0; i < visibleSpeakers.size(); ++i) {
                Speaker target = visibleSpeakers.get(i);
                if (ids.contains(target.id)) {
                    positions.add(i);
                    if (positions.size() == ids.size()) {
                        break;
                    }
                }
            }

            ids.clear();

            for (Object pos : positions) {
                notifyItemChanged((Integer) pos);
            }

        }
    }

    /**
     * Only visible speakers are returned, in visible order; selected ids whose speakers are hidden
     * are left out.
     */
    public ArrayList getSelectedSpeakers() {
        ArrayList result = new ArrayList<>();

        for (int i = 0; i < visibleSpeakers.size(); ++i) {
            Speaker speaker = visibleSpeakers.get(i);
            if (selectedIds.contains(speaker.id)) {
                result.add(speaker);
            }
        }

        return result;
    }

    public final void toggleStar(SpeakerViewHolder viewHolder) {
        String action;
        int position = viewHolder.getLayoutPosition();
        Speaker speaker = visibleSpeakers.get(position);
        String id = speaker.id;
        // With auto-read off, only a toast is shown and nothing changes.
        if (!settings.autoReadEnabled) {
            TtsUtils.showToast(context, R.string.autoReadNotStarted, context, 0);
        } else if (blockedIds.contains(id)) {
            toggleBlock(viewHolder);
        } else {
            HashSet starredIds = this.starredIds;
            if (starredIds.contains(id)) {
                starredIds.remove(id);
                action = context.getString(R.string.canceled);
            } else {
                // Unless ignoreCode is set, the set is emptied and its old rows are redrawn before
                // the new id is added, so at most one id stays starred: starring b with {a}
                // redraws a's row and leaves {b}.
                if (!settings.ignoreCode) {
                    refreshPositions(starredIds);
                }
                starredIds.add(id);
                action = context.getString(R.string.autoReadOff);
            }
            // The whole set is persisted on each toggle, and the changed row is redrawn.
            settings.setIgnoredWords(starredIds);
            SpeechSynthesizer2.stopAll();
            notifyItemChanged(position);
            Toast.makeText(context, context.getString(R.string.readSkip, action, speaker.name), 0).show();
        }
    }

    public final void toggleBlock(SpeakerViewHolder viewHolder) {
        String action;
        int position = viewHolder.getLayoutPosition();
        Speaker entity = visibleSpeakers.get(position);
        String id = entity.id;
        // Blocking a starred speaker goes through toggleStar, which removes the star instead.
        if (starredIds.contains(id)) {
            toggleStar(viewHolder);
        } else {
            HashSet blockedIds = this.blockedIds;
            if (blockedIds.contains(id)) {
                blockedIds.remove(id);
                action = context.getString(R.string.canceled);
            } else {
                // Unless ignoreCode is set, the same single-id rule as in toggleStar applies to
                // blocked ids.
                if (!settings.ignoreCode) {
                    refreshPositions(blockedIds);
                }
                blockedIds.add(id);
                action = context.getString(R.string.autoReadOff);
            }
            settings.setReplacementWords(blockedIds);
            SpeechSynthesizer2.stopAll();
            notifyItemChanged(position);
            Toast.makeText(context, context.getString(R.string.readBlock, action, entity.name), 0).show();
        }
    }

    public final void setSelectionMode(boolean selectionMode) {
        boolean changed = this.selectionMode != selectionMode;
        this.selectionMode = selectionMode;
        // Leaving selection mode with selected ids clears them and redraws everything, even when
        // the mode was already off; otherwise a redraw happens only when the mode really changed.
        if (!selectionMode) {
            HashSet selectedIds = this.selectedIds;
            if (!selectedIds.isEmpty()) {
                selectedIds.clear();
                notifyDataSetChanged();
                return;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public final void notifyChanged() {
        notifyDataSetChanged();
    }

    public final void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Only redraws; visibleSpeakers has to be updated by the caller before this is called.
     */
    public final void applyFilter() {
        notifyDataSetChanged();
    }

    public final void removeAt(int position) {
        // Removes the row from the visible list only; the full speakers list is not touched here.
        visibleSpeakers.remove(position);
        notifyItemRemoved(position);
    }
}
