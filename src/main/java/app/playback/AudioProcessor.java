/*
 * Holds playback working state in one of two layouts, chosen once from AppSettings. One layout is
 * a LinkedHashMap cache. The other is a 4096-element short buffer with a SoundTouch instance.
 * Fields the chosen mode does not use stay null, and close frees whatever was created.
 */
package app.playback;

import com.ralteno.soundtouch.SoundTouch;

import app.settings.AppSettings;

import java.io.Closeable;
import java.util.LinkedHashMap;

public final class AudioProcessor implements Closeable {
    
    public final ResponseConfig mode;
    public final LinkedHashMap cache;
    public short[] buffer;
    public final SoundTouch soundTouch;
    public RuleLookup decoderState;
    public int position;
    
    public AudioProcessor() {
        
        ResponseConfig mode;
        // A bufferSize of exactly 200 selects MAP; every other value selects BUFFER.
        if (AppSettings.INSTANCE.bufferSize == 200) {
            mode = ResponseConfig.MAP;
        } else {
            mode = ResponseConfig.BUFFER;
        }
        
        LinkedHashMap cache = null;
        short[] buffer = null;
        SoundTouch soundTouch = null;
        
        if (mode == ResponseConfig.MAP) {
            cache = new LinkedHashMap();
        } else {
            buffer = new short[4096]; 
            soundTouch = new SoundTouch();
        }
        
        this.mode = mode;
        this.cache = cache;
        this.buffer = buffer;
        this.soundTouch = soundTouch;
        
        this.decoderState = null;
        this.position = -1;
    }
    
    @Override
    public void close() throws java.io.IOException {
        if (soundTouch != null) {
            soundTouch.close();
        }
        if (cache != null) {
            cache.clear();
        }
        decoderState = null;
        buffer = null;
    }
}
