package app.speech2;

import com.evrovan.speech.tts.util.LogUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Replaces the static initializer of TtsEngine under Robolectric (listed in robolectric.properties): it loads the
 * vendor's native libraries, whose calls go to the stand-in NativeProxy in stubs/; the rest of it is kept.
 */
@Implements(TtsEngine.class)
public class ShadowTtsEngine {
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(TtsEngine.class, "TAG", TtsEngine.class.getSimpleName());
        LogUtil.setEnable(false);
    }
}
