/*
 * Supplies SQL for Room shared statements, with kind choosing one of nine query strings produced
 * by StringDecoder. Room compiles the statement from createQuery and reuses it across acquire and
 * release.
 */
package app.tts.db;

import app.speech.engine.StringDecoder;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TtsQueryStatement extends SharedSQLiteStatement {
    /**
     * Kinds 0 to 7 each have their own query; every other value uses the default branch.
     */
    public final int kind;

    public TtsQueryStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    /**
     * Each branch makes two decode calls and returns the result of the second.
     */
    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            case 1:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            case 2:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            case 3:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            case 4:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            case 5:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            case 6:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            case 7:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
            default:
                StringDecoder.decode("", "");
                return StringDecoder.decode("", "");
        }
    }
}
