package com.samsung.SMT.engine;

import android.os.ParcelFileDescriptor;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Robolectric's ParcelFileDescriptor with detachFd(), which SmtTTS uses to hand voice data files to the native
 * engine (listed in robolectric.properties): the descriptor is handed out as a number of its own; the stand-in
 * engine reads the voice data by file name; once detached, closing the descriptor object leaves the file alone.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachingParcelFileDescriptor extends ShadowParcelFileDescriptor {
    private static final AtomicInteger nextFd = new AtomicInteger(1000);

    private boolean detached;

    @Implementation
    protected int detachFd() {
        detached = true;
        return nextFd.getAndIncrement();
    }

    @Override
    @Implementation
    protected void close() throws java.io.IOException {
        if (!detached) {
            super.close();
        }
    }
}
