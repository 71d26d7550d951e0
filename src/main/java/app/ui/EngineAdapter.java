/*
 * Backs two kinds of list with one adapter, switched by mode. In mode 0, items is the full engine
 * list and engines is a copy holding the rows on screen. ItemSearchFilter narrows that copy, and
 * drag moves reorder it and are mirrored into items, so save() persists the full order. In mode 1,
 * items is a list of files: each row shows a base name, a badge appears when the row's absolute
 * path is in the selection set, and clicks go to DeleteClickListener. Methods that cast engines or
 * callback to ArrayList or ItemSearchFilter work only in mode 0.
 */
package app.ui;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.engine.EngineRepository;
import app.search.filter.ItemSearchFilter;
import app.settings.AppSettings;
import speaker.FileViewHolder;
import app.speaker.SpeakerViewModel;
import app.speech.engine.StringDecoder;
import app.tts.handler.DeleteClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenvobex.multitts.tts.engine.Engine;

import presenter.BasePresenter;
import presenter.ItemActions;
import org.fenvobex.multitts.R;

public final class EngineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BasePresenter, ItemActions {
    public final List items;
    public final int mode; // 0 tts版本, 1 声音池版本
    public final Object engines; // tts版本使用ArrayList<Engine>, 声音池版本使用AppSettings
    public final Object callback; // tts版本使用ItemSearchFilter, 声音池版本使用CallbackHandler
    /**
     * Captured in onCreateViewHolder. showDeleteDialog needs at least one holder created first,
     * because context is null before that.
     */
    public Context context;
    /**
     * In mode 1, a set of selected absolute paths read by onBindViewHolder. CallbackHandler.done()
     * sets it to null.
     */
    public Object selection;

    //   EngineAdapter构造函数 for tts
    public EngineAdapter(ArrayList engineList) {
        this.mode = 0;
        this.callback = new ItemSearchFilter(0);
        this.items = engineList;
        // The display list is a separate copy, so filtering it never removes entries from items.
        this.engines = new ArrayList<>(engineList);
    }

    public EngineAdapter(ArrayList filesItems, CallbackHandler speakerCallback) {
        this.mode = 1;
        this.engines = AppSettings.INSTANCE;
        this.callback = speakerCallback;
        this.items = filesItems;
        // The selection set comes from AppSettings only when it has a language selection;
        // otherwise it starts as an empty set.
        if (((AppSettings) this.engines).hasLanguageSelection) {
            this.selection = ((AppSettings) this.engines).selectedLanguages;
        } else {
            this.selection = new HashSet();
        }
    }

    public List getAllEngines() {
        return items;
    }

    public void notifyAdded(int position) {
        notifyItemInserted(position);
    }

    // for tts
    @Override
    public void save() {
        // Persists items, the full list rather than the filtered display list, and then reloads
        // SpeakerViewModel.
        EngineRepository.replaceEngines((ArrayList) items);
        SpeakerViewModel.reload();
    }

    // for tts
    @Override
    public void showDeleteDialog(final int i) {
        // i indexes the displayed, possibly filtered, list. Both i and the engine are handed to
        // the confirm listener.
        final Engine engine = (Engine) ((ArrayList) engines).get(i);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context, R.style.AlertDialogTheme);
        String content = this.context.getString(R.string.delete_title);
        builder.setTitle(content);
        builder.setMessage(this.context.getString(R.string.delete_engine_format, engine.name));

        builder.setNegativeButton(this.context.getString(R.string.cancel), new IndexedClickListener(this, i, 0));
        builder.setPositiveButton(this.context.getString(R.string.confirm), new ConfirmDialogListener(this, i, engine, 0));
        builder.show();
    }

    @Override
    public void onItemMoved(int srcPos, int tgtPos) {
        ArrayList<Object> listData = (ArrayList<Object>) this.engines;

        //   数组元素交换
        Collections.swap(listData, srcPos, tgtPos);
        notifyItemMoved(srcPos, tgtPos);

        // Equal sizes are taken to mean no filter is active, so the same two positions are swapped
        // in items.
        if (listData.size() == items.size()) {
            // not a filtered list
            Collections.swap(items, srcPos, tgtPos);
            return;
        }
        // Under a filter, the two engines now at srcPos and tgtPos are located in items with
        // indexOf and swapped there too. Example: items [A,B,C,D] with shown [B,D]; moving 0 to 1
        // gives shown [D,B], p1 = 3, p2 = 1 and items [A,D,C,B].
        Engine engine1 = (Engine) listData.get(srcPos);
        Engine engine2 = (Engine) listData.get(tgtPos);
        int p1 = items.indexOf(engine1);
        int p2 = items.indexOf(engine2);
        Collections.swap(items, p1, p2);
    }

    @Override
    public ArrayList getFilteredItems() {
        return (ArrayList) this.engines;
    }

    @Override
    public final int getItemCount() {
        // Mode 0 counts the displayed list, so filtered-out rows disappear. Mode 1 counts items
        // and treats a null list as empty.
        if (this.mode == 0) {
            ArrayList tmp = (ArrayList) this.engines;
            return tmp.size();
        } else {
            List list = this.items;
            return list != null ? list.size() : 0;
        }
    }

    @Override
    public void filterItems(String str, String query) {
        // The first argument is not read. An empty query while the display list already holds
        // every item returns without a redraw. Otherwise ItemSearchFilter gets the query, the full
        // list and the display list, and every row is rebound.
        boolean empty = TextUtils.isEmpty(query);
        ArrayList list = (ArrayList) this.engines;
        // nothing to reset when no filter is active
        if (empty && list.size() == this.items.size()) {
            return;
        }
        ((ItemSearchFilter) this.callback).filter(query, this.items, list, null);
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        this.context = group.getContext();

        if (this.mode == 0) {
            View tmpView = LayoutInflater.from(context).inflate(R.layout.item_engine, group, false);
            EngineViewHolder engineHolder1;
            engineHolder1 = new EngineViewHolder(tmpView);
            engineHolder1.nameView = tmpView.findViewById(R.id.engine_name);
            engineHolder1.codeView = tmpView.findViewById(R.id.engine_code);
            engineHolder1.typeIcon = tmpView.findViewById(R.id.engine_type_icon);
            engineHolder1.editButton = tmpView.findViewById(R.id.engine_edit);
            engineHolder1.dragHandle = tmpView.findViewById(R.id.engine_drag);
            engineHolder1.testButton = tmpView.findViewById(R.id.engine_test);
            return engineHolder1;
        } else {
            View tmpView = LayoutInflater.from(context).inflate(R.layout.item_file, group, false);
            FileViewHolder fileHolder;
            fileHolder = new FileViewHolder(tmpView);
            fileHolder.titleView = tmpView.findViewById(R.id.file_title);
            fileHolder.rootView = tmpView.findViewById(R.id.file_badge);
            return fileHolder;
        }

    }

    // 绑定数据
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder engineHolder, final int j) {
        if (this.mode == 0) {
            EngineViewHolder engineHolder1 = (EngineViewHolder) engineHolder;
            // Rows come from the displayed list, so position j matches what filterItems and
            // onItemMoved left there.
            final Engine engineTmp = (Engine) ((ArrayList) this.engines).get(j);

            engineHolder1.nameView.setText(engineTmp.name);
            engineHolder1.codeView.setText(engineTmp.code);
            // The engine type is compared case-insensitively with a decoded string; the result
            // picks both the icon and its spoken description.
            if (StringDecoder.decode("", "").equalsIgnoreCase(engineTmp.type)) {
                engineHolder1.typeIcon.setImageResource(R.drawable.ic_engine_http);
                engineHolder1.typeIcon.setContentDescription(context.getString(R.string.engine_type_http));
            } else {
                engineHolder1.typeIcon.setImageResource(R.drawable.ic_engine_builtin);
                engineHolder1.typeIcon.setContentDescription(context.getString(R.string.engine_type_builtin));
            }

            ImageButton button = engineHolder1.editButton;
            final EngineViewHolder engineHolderTmp = engineHolder1;
            // Listeners are rebuilt on every bind so they hold the current holder. The edit,
            // drag-handle click and test listeners get 0, 1 and 2 respectively.
            button.setOnClickListener(new EngineItemClickListener(this, engineHolderTmp, 0));

            View dragHandle = engineHolder1.dragHandle;
            final int i2 = 0;

            dragHandle.setOnClickListener(new EngineItemClickListener(this, engineHolderTmp, 1));
            dragHandle.setOnLongClickListener(new LongClickListener(this, i2, engineHolderTmp));
            engineHolder1.testButton.setOnClickListener(new EngineItemClickListener(this, engineHolderTmp, 2));
        } else {
            FileViewHolder fileHolder = (FileViewHolder) engineHolder;
            File currFile = (File) this.items.get(j);

            String name = currFile.getName();

            int dotIndex = name.lastIndexOf('.');
            // Only the text after the last dot is cut, so "voice.v2.bin" shows "voice.v2". A dot
            // at index 0, as in ".hidden", keeps the whole name.
            String basename = dotIndex > 0 ? name.substring(0, dotIndex) : name;
            fileHolder.titleView.setText(basename);

            // INVISIBLE rather than GONE keeps the badge's space in the layout whether the file is
            // selected or not.
            if (((Set) this.selection).contains(currFile.getAbsolutePath())) {
                fileHolder.rootView.setVisibility(View.VISIBLE);
            } else {
                fileHolder.rootView.setVisibility(View.INVISIBLE);
            }
            View root = fileHolder.itemView;
            root.setOnClickListener(new DeleteClickListener(this, 1, fileHolder));
        }
    }
}
