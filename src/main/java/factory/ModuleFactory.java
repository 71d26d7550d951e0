/*
 * Factory that also builds a service object from a Bundle and a Looper.
 */
package factory;

import android.os.Bundle;
import android.os.Looper;

import core.Factory;

public interface ModuleFactory extends Factory {
    Object createService(Bundle bundle, Looper looper);
}
