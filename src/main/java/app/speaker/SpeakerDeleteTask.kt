/*
 * Deletes a batch of speakers off the UI thread, then reports it. With mode 0 the task strips the
 * deleted ids from VoiceCache's loader map, active groups and group items, and deletes the
 * matching voice items from the database. It then drops each speaker from its group cache and
 * SpeakerCache, runs the DAO's entity statement for every speaker in one Room transaction,
 * schedules a refresh, and posts a mode-1 copy of itself to the owner's Activity UI thread. Any
 * other mode only shows the toast.
 */
package app.speaker

import android.app.Activity
import android.widget.Toast
import androidx.room.RoomDatabase
import daos.DaoImpl
import app.role.match.VoiceCache
import app.cache.GroupCache
import app.speaker.util.SpeakerCache
import app.speaker.util.SpeakerUtil
import app.tts.db.SpeakerDao2
import app.tts.db.TtsEntityInsertAdapter
import org.fenvobex.multitts.AppContext
import org.fenvobex.multitts.R
import org.fenvobex.multitts.tts.speaker.Speaker

class SpeakerDeleteTask(val owner: SpeakerAdapter, val speakers: List<Speaker>, val mode: Int) : Runnable {
    override fun run() {
        // The reposted mode-1 copy lands here on the UI thread, so the toast with the speaker
        // count appears only after all the deletion work is done.
        if (mode != 0) {
            Toast.makeText(owner.context, owner.context.getString(R.string.speaker_delete_toast, speakers.size), Toast.LENGTH_SHORT).show()
            return
        }

        // Ids go into a set so that each cache scan below does one hash lookup per entry;
        // duplicate speaker ids collapse into one.
        val voiceIds = HashSet<String>(speakers.size)
        for (speaker in speakers) voiceIds.add(speaker.id)

        // Clear cached roles and voice items that point at the deleted speakers.
        run {
            // Matching entries are removed through the entry iterator, which is why the map is
            // cast to a mutable one.
            val entriesIterator = (VoiceCache.voiceLoader.asMap() as MutableMap<Any?, Any?>).entries.iterator()
            while (entriesIterator.hasNext()) {
                val entry = entriesIterator.next()
                // A single match marks every slot of dirtyFlags, not just one.
                if (voiceIds.contains(entry.value)) { entriesIterator.remove(); java.util.Arrays.fill(VoiceCache.dirtyFlags, true) }
            }
        }
        run {
            for (values in VoiceCache.activeGroups.values) {
                if (values == null) continue
                val iterator = values.iterator()
                while (iterator.hasNext()) {
                    val value = iterator.next().value
                    if (voiceIds.contains(value)) iterator.remove()
                }
            }
            // The database is opened once for all groups and closed only after the scan; each
            // matching item leaves both the in-memory list and the table.
            val appDatabase = VoiceCache.openDatabase()
            val voiceItemDao = appDatabase.voiceItemDao()
            for (items in VoiceCache.groupItems.values) {
                if (items == null) continue
                val iterator = items.iterator()
                while (iterator.hasNext()) {
                    val voiceItem = iterator.next()
                    if (voiceIds.contains(voiceItem.value)) {
                        iterator.remove(); (voiceItemDao as DaoImpl).deleteItem(voiceItem)
                    }
                }
            }
            appDatabase.close()
            VoiceCache.notifyChanged()
        }

        for (speaker in speakers) {
            GroupCache.get(AppContext.getContext(), speaker.group).removeSpeaker(speaker)
            SpeakerCache.evict(speaker.id)
        }

        // Run the entity adapter over all speakers in one transaction.
        val appDatabase = SpeakerUtil.getAppDatabase()
        val speakerDao = appDatabase.speakerDao() as SpeakerDao2
        val speakerArray = speakers.toTypedArray()
        val roomDatabase = speakerDao.database as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        // endTransaction in the outer finally commits only if setTransactionSuccessful was
        // reached, so an exception on any speaker rolls back the whole batch; the statement is
        // released before that on both paths.
        roomDatabase.beginTransaction()
        try {
            val entityAdapter = speakerDao.entityAdapter as TtsEntityInsertAdapter
            val statement = entityAdapter.acquire()
            try {
                for (speaker in speakerArray) {
                    entityAdapter.bind(statement, speaker)
                    statement.executeUpdateDelete()
                }
            } finally {
                entityAdapter.release(statement)
            }
            roomDatabase.setTransactionSuccessful()
        } finally {
            roomDatabase.endTransaction()
        }
        appDatabase.close()

        SpeakerUtil.scheduleRefresh()

        (owner.context as Activity).runOnUiThread(SpeakerDeleteTask(owner, speakers, 1))
    }
}
