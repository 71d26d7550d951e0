/*
 * A Guava cache removal listener whose cleanup is fixed by kind. Kind 0 deletes the VoicePair
 * entry named by the removed key's string. Any other kind releases the removed SpeechEngine2.
 */
package app.role.match;

import app.speech.engine.StringDecoder;

import app.engine2.SpeechEngine2;

import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.Objects;

import org.fenvobex.multitts.tts.role.VoicePair;

public final class CacheRemovalListener implements RemovalListener {
    /**
     * Selects the cleanup branch in onRemoval; it is set once in the constructor.
     */
    public final int kind;
    public CacheRemovalListener( int i)
    {
        kind = i;

    }
    @Override
    public final void onRemoval( RemovalNotification entry)
    {
        switch (kind)
        {
            case 0:
            {
                Object key = entry.getKey();
                if (key != null)
                {
                    VoicePair.delete( key.toString());
                }
                return ;
            }
            default:
            {
                // Non-zero kinds must be registered only on caches holding SpeechEngine2 values,
                // or this cast throws; a null value skips release.
                SpeechEngine2 value = (SpeechEngine2)entry.getValue();
                if (value != null)
                {
                    value.release();
                }

                StringDecoder.decode("","");
                String key = (String)entry.getKey();
                StringDecoder.decode("","");
                Objects.toString(value);

                return ;
            }

        }
    }

}
