package app.tts.db;

import app.speech.engine.StringDecoder;

import androidx.room.n_2;
import androidx.room.q_2;

public final class TtsQueryStatement extends q_2 {
    public final int kind;

    public TtsQueryStatement(n_2 database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String b() {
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
