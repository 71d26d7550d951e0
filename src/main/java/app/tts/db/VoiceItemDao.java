/*
 * Declares bulk insertion and single-item deletion of voice items for storage.
 */
package app.tts.db;

import java.util.List;

import org.fenvobex.multitts.tts.role.VoiceItem;

public interface VoiceItemDao {
    void insertAll(List<VoiceItem> items);

    void deleteItem(VoiceItem item);
}
