/*
 * Access to stored voice pairs: list all, insert a list, delete by person, delete all.
 */
package dao;

import java.util.List;

import org.fenvobex.multitts.tts.role.VoicePair;

public interface VoicePairDao {
    List<VoicePair> getAllPairs();

    void insertPairs(List<VoicePair> pairs);

    void deletePair(String person);

    void deleteAllPairs();
}
