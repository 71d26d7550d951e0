package app.role.match;

import app.speech.engine.StringDecoder;

import app.engine2.SpeechEngine2;

import app.cache.Key2;
import app.cache.Key3;

import java.util.Objects;

import org.fenvobex.multitts.tts.role.VoicePair;

public final class CacheRemovalListener implements Key2 {
    public final int kind;
    public CacheRemovalListener( int i)
    {
        kind = i;

    }
    @Override
    public final void onRemoved( Key3 entry)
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
