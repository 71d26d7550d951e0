/*
 * Single lookup: the speaker stored under a given id.
 */
package app.tts.db;

import org.fenvobex.multitts.tts.speaker.Speaker;

public interface SpeakerDao {
    Speaker findSpeaker(String id);
}
