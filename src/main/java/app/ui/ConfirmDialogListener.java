/*
 * Carries out a deletion confirmed in a dialog. kind picks one of three branches: an engine
 * together with its speakers and files, a file entry in the engine list, or a speaker together
 * with every cached voice reference to it. Each branch removes the item from the adapter's backing
 * list and notifies the adapter at the stored index, so that index must still match the list when
 * the button is pressed. Each database change opens a Room database, runs the change and closes it
 * again within the same call, on the click's thread.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.room.RoomDatabase;

import app.tts.db.SpeakerDao2;
import app.tts.db.TtsEntityInsertAdapter;
import app.tts.db.VoiceItemDao;
import app.engine.EngineFileTask;
import app.engine.EngineRepository;
import app.export.AppUtils;
import app.cache.GroupCache;
import app.role.match.VoiceCache;
import app.settings.AppSettings;
import app.speaker.SpeakerAdapter;
import app.speaker.SpeakerViewModel;
import app.speech.engine.StringDecoder;
import daos.DaoImpl;
import app.engine2.SpeechSynthesizer2;
import tasks.RuleSaveTask;
import text.TextBuilder;
import app.speaker.util.SpeakerCache;
import app.speaker.util.SpeakerUtil;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.speaker.Speaker;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
  public final RecyclerView.Adapter target;
  public final Object payload;
  public final int index;
  public final int kind;

  public ConfirmDialogListener(RecyclerView.Adapter host, int index, Object p1, int kind) {
    this.kind = kind;
    this.target = host;
    this.payload = p1;
    this.index = index;

  }

  /**
   * Speaker-only constructor. It fixes kind to 2, which the switch handles in its default branch.
   */
  public ConfirmDialogListener(SpeakerAdapter host, Speaker payload, int index) {
    this.kind = 2;
    this.target = host;
    this.payload = payload;
    this.index = index;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    var pos = this.index;
    var p1 = this.payload;
    var host = this.target;
    switch(this.kind) {
      case 0:
        // Both adapter lists drop the engine before notifyItemRemoved, because RecyclerView
        // expects its data to already reflect a removal when it is notified.
        var h = (EngineAdapter) host;
        ((ArrayList) h.engines).remove(pos);
        h.items.remove((Engine) p1);
        h.notifyItemRemoved(pos);
        // Speakers tied to the engine's code are deleted first. The engine row then goes through
        // the DAO's entity adapter inside a transaction.
        String code = ((Engine) p1).code;
        AppDatabase speakerDatabase = SpeakerUtil.getAppDatabase();
        ((SpeakerDao2) speakerDatabase.speakerDao()).deleteByCode(code);
        speakerDatabase.close();
        SpeakerUtil.scheduleRefresh();
        AppDatabase engineDatabase = EngineRepository.openDatabase();
        DaoImpl engineDao = (DaoImpl) engineDatabase.engineDao();
        RoomDatabase engineRoom = engineDao.database;
        // assertNotSuspendingTransaction throws if a coroutine transaction is active on this
        // thread. endTransaction in the finally block rolls back when handle throws before
        // setTransactionSuccessful is reached.
        engineRoom.assertNotSuspendingTransaction();
        engineRoom.beginTransaction();
        try {
          engineDao.entityAdapter.handle((Engine) p1);
          engineRoom.setTransactionSuccessful();
        } finally {
          engineRoom.endTransaction();
        }
        engineDatabase.close();
        // Follow-up work runs on the shared executor, off the click thread: first a RuleSaveTask,
        // then an EngineFileTask for a path built from the app context plus the engine code.
        RuleSaveTask saveTask = new RuleSaveTask(1);
        AppUtils.getExecutor().execute(saveTask);
        StringBuilder builder = new StringBuilder();
        TextBuilder.appendParts("", "", AppContext.getContext(), builder);
        String taskPath = builder.append(StringDecoder.decode("", "")).append(((Engine) p1).code).toString();
        AppUtils.getExecutor().execute(new EngineFileTask(taskPath, 0));
        SpeakerViewModel.reload();
        break;
      case 1:
        // For a file entry, the path is removed from the selected set only if it is present. The
        // shrunken set is then saved, and the callback gets code 3 when nothing is left selected
        // and code 2 otherwise.
        var fileHost = (EngineAdapter) host;
        fileHost.items.remove(pos);
        fileHost.notifyItemRemoved(pos);
        File file = (File) p1;
        String path = file.getAbsolutePath();
        var selection = fileHost.selection;
        if (((Set) selection).contains(path)) {
          ((Set)selection).remove(path);
          ((AppSettings) fileHost.engines).setSelectedLanguages((Set) selection);
          if (((Set) selection).isEmpty()) {
            ((CallbackHandler) fileHost.callback).showAndStartService(3);
          } else {
            ((CallbackHandler) fileHost.callback).showAndStartService(2);
          }
        }

        file.delete();
        break;
      default:
        var speakerHost = (SpeakerAdapter) host;
        Speaker speaker = (Speaker) p1;

        // Speaker removal starts by purging in-memory references. Every loader key whose cached
        // value equals this speaker's id is invalidated.
        String id = speaker.id;
        for (Map.Entry entry : (java.util.Set<Map.Entry>) VoiceCache.voiceLoader.asMap().entrySet()) {
          if (id.equals(entry.getValue())) {
            VoiceCache.invalidate((String) entry.getKey());
          }
        }

        // Each active group list then drops the items that point at the speaker. The removal goes
        // through the iterator, so changing the list during the loop does not throw
        // ConcurrentModificationException. Null lists are skipped.
        for (List entry2 : VoiceCache.activeGroups.values()) {
          if (entry2 == null) {
            continue;
          }
          Iterator iterator = entry2.iterator();
          while (iterator.hasNext()) {
            if (id.equals(((VoiceItem) iterator.next()).value)) {
              iterator.remove();
            }
          }
        }

        AppDatabase voiceDatabase = VoiceCache.openDatabase();
        VoiceItemDao voiceItemDao = voiceDatabase.voiceItemDao();

        // Group items are removed both from memory and, through the voice item DAO, from the
        // database. This is why the database is opened before this loop and closed after it.
        for (List items : VoiceCache.groupItems.values()) {
          if (items == null) {
            continue;
          }
          Iterator iterator2 = items.iterator();
          while (iterator2.hasNext()) {
            VoiceItem item = (VoiceItem) iterator2.next();
            if (id.equals(item.value)) {
              iterator2.remove();
              ((DaoImpl) voiceItemDao).deleteItem(item);
            }
          }
        }

        voiceDatabase.close();
        VoiceCache.notifyChanged();

        // The speaker then leaves its group cache and the speaker cache. Its row goes through the
        // speaker DAO's entity adapter in its own transaction, as the engine row does above.
        GroupCache.get(AppContext.getContext(), speaker.group).removeSpeaker(speaker);

        SpeakerCache.evict(speaker.id);
        AppDatabase speakerDb = SpeakerUtil.getAppDatabase();
        SpeakerDao2 sd = (SpeakerDao2) speakerDb.speakerDao();
        RoomDatabase speakerRoom = sd.database;
        speakerRoom.assertNotSuspendingTransaction();
        speakerRoom.beginTransaction();
        try {
          sd.entityAdapter.handle(speaker);
          speakerRoom.setTransactionSuccessful();
        } finally {
          speakerRoom.endTransaction();
        }
        speakerDb.close();
        SpeakerUtil.scheduleRefresh();
        // visibleSpeakers is removed by the stored position, while speakers is searched for the
        // object itself.
        speakerHost.visibleSpeakers.remove(pos);
        speakerHost.speakers.remove(speaker);
        speakerHost.notifyItemRemoved(pos);
        // If the id is in the blocked set or the starred set, that set is saved back to settings
        // without it and all speech stops. Both checks always run, so an id found in both sets
        // updates both sets and calls stopAll twice.
        String id1 = speaker.id;
        HashSet blocked = speakerHost.blockedIds;
        boolean isBlocked = blocked.contains(id1);
        AppSettings appSettings = SpeakerAdapter.settings;
        if (isBlocked) {
          blocked.remove(id1);
          appSettings.setReplacementWords(blocked);
          SpeechSynthesizer2.stopAll();
        }
        HashSet starred = speakerHost.starredIds;
        if (starred.contains(id1)) {
          starred.remove(id1);
          appSettings.setIgnoredWords(starred);
          SpeechSynthesizer2.stopAll();
        }
    }
  }
}
