package app.tts.db;

/** The engine table's batch statements (insert, update, queries) prepared on the app's Room database. */
public interface EngineBatchDao {
}
