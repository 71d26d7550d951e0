package app.speaker.diff;

import java.util.List;
import java.util.Objects;

import app.speaker.EngineAdapter;

import org.fenvobex.multitts.tts.engine.Engine;

/** kind 29: compares the engines that a main screen adapter shows with a new list of engines (same code: same item; same name too: same content). */
public final class EditTextHelper {
    public final int kind;
    public final EngineAdapter owner;
    public final List newList;
    public final boolean flag;

    public EditTextHelper(int kind, EngineAdapter owner, List newList, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.newList = newList;
        this.flag = flag;
    }

    public int getOldSize() {
        return owner.engines.size();
    }

    public boolean itemsEqual(int oldPos, int newPos) {
        return Objects.equals(owner.engines.get(oldPos).code, ((Engine) newList.get(newPos)).code);
    }

    public boolean contentsEqual(int oldPos, int newPos) {
        return itemsEqual(oldPos, newPos) && Objects.equals(owner.engines.get(oldPos).name, ((Engine) newList.get(newPos)).name);
    }
}
