package com.ralteno.soundtouch;

import nativelib.ResponseConfig;

import java.io.Closeable;
import java.io.File;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/** Managed class binding of {@code SoundTouch}. */
public final class SoundTouch implements Closeable {
    public volatile long pointer; // Native pointer
    public final AtomicBoolean released = new AtomicBoolean(false);

    public SoundTouch() {
        pointer = createInstance(); // Create a new native  soundTouch instance
    }

    static {
        if (ResponseConfig.loaded.compareAndSet(false, true)) {
            String osName = System.getProperty("os.name");
            String archName = System.getProperty("os.arch");
            if (System.getProperty("java.runtime.name").equals("Android Runtime")) {
                System.loadLibrary("SoundTouchDLL"); // Load the core library .so
                System.loadLibrary("soundtouchjni"); // Load the JNI library .so
            }
            else {
                try {
                    System.loadLibrary("SoundTouchDLL");
                    System.loadLibrary("soundtouchjni");
                } catch (UnsatisfiedLinkError e) {
                    String targetOs = null;
                    String targetArch = null;
                    String suffix = null;
                    String name;
                    String os = osName.toLowerCase(); // Native machine's platform
                    String osArch = archName.toLowerCase();
                    if (os.contains("win") && osArch.contains("aarch64")) {
                        targetOs = "windows";
                        targetArch = "aarch64";
                    } else if (os.contains("win") && (osArch.contains("x86") || osArch.contains("amd"))) {
                        targetOs = "windows";
                        if (!osArch.contains("64")) {
                            targetArch = "x86";
                        }
                        else {
                            targetArch = "x86_64";
                        }
                    } else if ((os.contains("mac") || os.contains("osx")) &&
                            (osArch.contains("x86") || osArch.contains("amd")) && osArch.contains("64")) {
                        targetOs = "macos";
                        targetArch = "x86_64";
                    } else if ((os.contains("mac") || os.contains("osx")) && osArch.contains("aarch64")) {
                        targetOs = "macos";
                        targetArch = "arm64";
                    } else if ((os.contains("nix") || os.contains("nux")) &&
                            (osArch.contains("x86") || osArch.contains("amd"))) {
                        targetOs = "linux";
                        if (!osArch.contains("64")) {
                            targetArch = "i386";
                        }
                        else {
                            targetArch = "amd64";
                        }
                    } else throw new UnsupportedOperationException("Unsupported platform: " + osName + " " + archName);
                    if (targetOs.equals("windows")) {
                        suffix = "dll";
                        name = "";
                    } else {
                        if (targetOs.equals("macos")) suffix = "dylib";
                        else suffix = "so";
                        name = "lib";
                    }
                    String tmpDllName = name + "SoundTouchDLL." + suffix;
                    String tmpJniName = name + "soundtouchjni." + suffix;
                    String resourcePrefix = targetOs + "-" + targetArch;
                    File tmpDir = new File(System.getProperty("java.io.tmpdir"),
                            SoundTouch.class.getName() + "-" + UUID.randomUUID());
                    boolean dirExists;
                    dirExists = tmpDir.exists();
                    if (!dirExists && !tmpDir.mkdirs()) throw new IllegalStateException("Cannot create output directory!");
                    if (!tmpDir.canWrite()) throw new IllegalStateException("Cannot create output directory!");
                    File tmpDll = new File(tmpDir, tmpDllName);
                    File tmpJni = new File(tmpDir, tmpJniName);
                    ResponseConfig.extractLibrary(resourcePrefix, tmpDllName, tmpDll);
                    ResponseConfig.extractLibrary(resourcePrefix, tmpJniName, tmpJni);
                    System.load(tmpDll.getAbsolutePath());
                    System.load(tmpJni.getAbsolutePath());
                    tmpDll.deleteOnExit(); // Delete this temporary file
                    tmpJni.deleteOnExit();
                }
            }
        }
    }

    /**
     * Sets the tempo.
     *
     * @param newTempo New tempo value
     */
    public final void changeTempo(float newTempo) {
        checkNotDisposed();
        setTempo(pointer, newTempo);
    }

    /**
     * Throws if this native instance has been disposed.
     *
     * @throws IllegalStateException If native instance has been disposed.
     */
    public final void checkNotDisposed() {
        if (released.get()) {
            throw new IllegalStateException("The native instance has been disposed. Please create a " +
                    "new SoundTouch object for use.");
        }
    }

    /**
     * Disposes the native instance.
     *
     * <p>This closes this instance immediately and frees all memories. After closing, put/receive
     * operations on this instance will throw {@link IllegalStateException}</p>
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void close() {
        dispose();
    }

    /**
     * Disposes the native instance.
     *
     * <p>This closes this instance immediately and frees all memories. After closing, put/receive
     * operations on this instance will throw {@link IllegalStateException}</p>
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void finalize() {
        dispose();
    }

    /**
     * Disposes the native instance.
     *
     * <p>This closes this instance immediately and frees all memories. After closing, put/receive
     * operations on this instance will throw {@link IllegalStateException}</p>
     */
    public final void dispose() {
        if (released.compareAndSet(false, true)) {
            destroyInstance(pointer);
            pointer = 0;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Public APIs
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Adds samples from the inBuffer to the {@code SoundTouch} processing pipe.
     *
     * @param inBuffer The buffer to copy samples from.
     * @param numSamples Number of samples in the <code>buffer</code>.
     *               Notice that in case of stereo audio, one sample indicates
     *               a pair of left and right channel values.
     */
    public final void putSamples(short[] inBuffer, int numSamples) {
        checkNotDisposed();
        ResponseConfig.checkInt(0);
        ResponseConfig.checkInt(numSamples);
        putSamples_i16(pointer, inBuffer, 0, numSamples);
    }

    /**
     * Output samples from beginning of the sample buffer. Copies requested samples to 
     * output buffer and removes them from the sample buffer. If there are less than 
     * 'numsample' samples in the buffer, returns all that available.
     *
     * @param outBuffer Buffer where to copy output samples.
     * @param numSamples How many samples to receive at max.
     * @return Number of received samples.
     */
    public final int receiveSamples(short[] outBuffer, int numSamples) {
        checkNotDisposed();
        Objects.requireNonNull(outBuffer, "outBuffer cannot be null.");
        ResponseConfig.checkInt(0);
        ResponseConfig.checkInt(numSamples);
        return receiveSamples_i16(pointer, outBuffer, 0, numSamples);
    }

    /**
     * Sets the number of channels to one (mono).
     */
    public final void setMono() {
        checkNotDisposed();
        ResponseConfig.checkLong(1);
        setChannels(pointer, 1);
    }

    /**
     * Sets the pitch.
     *
     * @param newPitch Pitch
     */
    public final void changePitch(float newPitch) {
        checkNotDisposed();
        setPitch(pointer, newPitch);
    }

    /**
     * Sets the playback rate.
     *
     * @param newRate Playback rate.
     */
    public final void changeRate(float newRate) {
        checkNotDisposed();
        setRate(pointer, newRate);
    }

    /**
     * Sets the sample rate.
     *
     * @param sampleRate Sample rate.
     */
    public final void changeSampleRate(long sampleRate) {
        checkNotDisposed();
        ResponseConfig.checkLong(sampleRate);
        setSampleRate(pointer, sampleRate);
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    // C++ API JNI entries
    //
    ///////////////////////////////////////////////////////////////////////////

    private static native long createInstance();
    private static native void destroyInstance(long pointer);

    private static native void setTempo(long pointer, float newTempo);

    private static native void putSamples_i16(long pointer, short[] inBuffer, int outputIndex, int numSamples);
    private static native int receiveSamples_i16(long pointer, short[] outBuffer, int outputIndex, int maxSamples);

    private static native void setChannels(long pointer, long numChannels);

    private static native void setPitch(long pointer, float newPitch);

    private static native void setRate(long pointer, float newRate);

    private static native void setSampleRate(final long pointer, final long sampleRate);
}
