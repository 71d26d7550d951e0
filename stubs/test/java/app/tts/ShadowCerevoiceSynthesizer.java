package app.tts;

import com.rensavio.cerevoice_eng.ShadowTtsEngineCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces the static initializer of CerevoiceSynthesizer under Robolectric (listed in robolectric.properties): it
 * only loads CereProc's native library, whose calls go to the stand-ins in stubs/com/rensavio/cerevoice_eng. It
 * extends the shadow of its superclass TtsEngineCallback, whose natives it keeps bound.
 */
@Implements(CerevoiceSynthesizer.class)
public class ShadowCerevoiceSynthesizer extends ShadowTtsEngineCallback {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
