package app.engine2;

import app.http.TtsUtils;
import app.playback.AudioDecoder;
import app.playback.MediaCodecDecoder;
import app.speech.engine.StringDecoder;
import bodies.ByteBodies;
import callback.SpeechCallback;
import cipher.CipherSession;
import cronet.CronetEngineBuilderBase;
import cronet.CronetEngineWrapper;
import cronet.CronetProviderBase;
import engine.CronetEngineBuilderImpl;
import engine.EngineContext;
import net.fenbevio.HttpResult;
import net.fenbevio.StreamingCallback;
import ordering.IndexedComparator;
import upload.UploadBody;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.net.impl.CronetUrlRequest;
import org.chromium.net.impl.NativeCronetProvider;

public abstract class CronetSpeechEngine implements SpeechEngine2 {
    public static final AtomicInteger activeRequests;
    public final EngineContext cache;
    public final Context context;
    public StreamingCallback session;
    public volatile boolean canceled;
    public AudioDecoder delegate;
    public static ThreadPoolExecutor executor;

    static {
        StringDecoder.decode("", "");
        activeRequests = new AtomicInteger();
    }

    public CronetSpeechEngine(Context context) {
        this.context = context;
        // an app-configured provider is tried first, then the built-in ones
        LinkedHashSet<CronetProviderBase> providers = new LinkedHashSet<>();
        int identifier = context.getResources().getIdentifier("CronetProviderClassName", "string", context.getPackageName());
        if (identifier != 0) {
            String providerClassName = context.getResources().getString(identifier);
            if (providerClassName != null && !providerClassName.equals("com.google.android.gms.net.PlayServicesCronetProvider")
                    && !providerClassName.equals("com.google.android.gms.net.GmsCoreCronetProvider")
                    && !providerClassName.equals("org.chromium.net.impl.JavaCronetProvider")
                    && !providerClassName.equals("org.chromium.net.impl.NativeCronetProvider")
                    && !CronetProviderBase.tryAddProvider(context, providerClassName, providers, true)) {
                Log.e("",
                        "Unable to instantiate Cronet implementation class " + providerClassName
                        + " that is listed as in the app string resource file under CronetProviderClassName key");
            }
        }
        CronetProviderBase.tryAddProvider(context, "com.google.android.gms.net.PlayServicesCronetProvider", providers, false);
        CronetProviderBase.tryAddProvider(context, "com.google.android.gms.net.GmsCoreCronetProvider", providers, false);
        CronetProviderBase.tryAddProvider(context, "org.chromium.net.impl.NativeCronetProvider", providers, false);
        CronetProviderBase.tryAddProvider(context, "org.chromium.net.impl.JavaCronetProvider", providers, false);
        List<CronetProviderBase> providerList = Collections.unmodifiableList(new ArrayList<>(providers));
        ArrayList<CronetProviderBase> enabledProviders = new ArrayList<>(providerList);
        if (enabledProviders.isEmpty()) {
            throw new RuntimeException("Unable to find any Cronet provider. Have you included all necessary jars?");
        }
        for (CronetProviderBase provider : enabledProviders) {
            provider.getClass();
        }
        if (enabledProviders.isEmpty()) {
            throw new RuntimeException("All available Cronet providers are disabled. A provider should be enabled before it can be used.");
        }
        Collections.sort(enabledProviders, new IndexedComparator(2));
        CronetProviderBase bestProvider = enabledProviders.get(0);
        if (Log.isLoggable("CronetEngine.Builder", 3)) {
            String.format("Using '%s' provider for creating CronetEngine.Builder.", bestProvider);
        }
        CronetProviderBase nativeProvider = (NativeCronetProvider) bestProvider;
        nativeProvider.getClass();
        CronetEngineBuilderBase cronetEngineBuilder = new CronetEngineBuilderImpl(nativeProvider.context);
        if (!(cronetEngineBuilder instanceof CronetEngineWrapper)) {
            cronetEngineBuilder = new CronetEngineWrapper(cronetEngineBuilder);
        }
        if (!(cronetEngineBuilder instanceof CronetEngineWrapper)) {
            cronetEngineBuilder = new CronetEngineWrapper(cronetEngineBuilder);
        }
        cronetEngineBuilder.applyDefaults();
        cronetEngineBuilder.applyProtocolOptions();
        cronetEngineBuilder.applyTransportOptions();
        cronetEngineBuilder.applyCacheOptions();
        cronetEngineBuilder.applyDebugOptions();
        try {
            ((Integer) cronetEngineBuilder.getClass().getClassLoader().loadClass("org.chromium.net.impl.ImplVersion")
                    .getMethod("getApiLevel", null).invoke(null, null)).getClass();
        } catch (Exception ignored) {
            // version lookup failures are ignored
        }
        this.cache = cronetEngineBuilder.build();
    }

    public static UploadBody wrapString(String str) {
        return ByteBodies.fromBytes(str.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void initialize() {
        if (activeRequests.incrementAndGet() == 1) {
            executor = new ThreadPoolExecutor(1, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
    }

    @Override
    public final void cancel() {
        this.canceled = true;
        StreamingCallback streamingCallback = this.session;
        if (streamingCallback != null) {
            streamingCallback.canceled = true;
            if (streamingCallback.response == null) {
                streamingCallback.response = new HttpResult(StringDecoder.decode("", ""), 0);
            }
            streamingCallback.abortRequest();
            streamingCallback.latch.countDown();
        }
        AudioDecoder delegate = this.delegate;
        if (delegate != null) {
            delegate.stop();
        }
    }

    public final AudioDecoder createDelegate(String format) {
        if (StringDecoder.decode("", "").equals(format)) {
            return new CipherSession(this.context);
        }
        return new MediaCodecDecoder();
    }

    public static String newRandomId() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        StringBuilder builder = new StringBuilder();
        builder.append(random.nextInt(128) + 8);
        builder.append(StringDecoder.decode("", ""));
        TtsUtils.appendIntAndPath(builder, random.nextInt(128) + 32, "", "");
        builder.append(random.nextInt(256));
        builder.append(StringDecoder.decode("", ""));
        builder.append(random.nextInt(256));
        return builder.toString();
    }

    public final StreamingCallback newSession() {
        StreamingCallback streamingCallback = new StreamingCallback();
        this.session = streamingCallback;
        return streamingCallback;
    }

    public final boolean readResponse(String url, CronetUrlRequest cronetUrlRequest, SpeechCallback speechCallback) throws IOException {
        if (this.canceled) {
            return true;
        }
        cronetUrlRequest.H();
        try {
            HttpResult result = this.session.awaitResponse();
            try {
                if (this.canceled || result.isNetworkError()) {
                    if (result != null) {
                        result.close();
                    }
                    return true;
                }
                if (!result.isSuccess()) {
                    speechCallback.onError(StringDecoder.decode("", "") + result.statusCode + StringDecoder.decode("", "") + result.readString() + StringDecoder.decode("", "") + url);
                    result.close();
                    return false;
                }
                String errorMessage = result.errorMessage;
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (errorMessage.contains(StringDecoder.decode("", ""))) {
                        speechCallback.onError(StringDecoder.decode("", "") + errorMessage + StringDecoder.decode("", "") + new String(result.readBytes(), StandardCharsets.UTF_8));
                        result.close();
                        return false;
                    }
                    AudioDecoder delegate = this.delegate;
                    StringDecoder.decode("", "");
                    delegate.setSource(errorMessage);
                }
                if (!this.canceled) {
                    InputStream inputStream = result.body;
                    try {
                        this.delegate.decodeStream(inputStream);
                    } catch (Throwable error) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }
                        throw error;
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                result.close();
                return true;
            } catch (Throwable error) {
                if (result != null) {
                    try {
                        result.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } finally {
            this.session = null;
            cronetUrlRequest.c();
        }
    }

    @Override
    public void release() {
        AudioDecoder delegate = this.delegate;
        if (delegate != null) {
            delegate.release();
        }
        this.cache.shutdown();
        if (activeRequests.decrementAndGet() == 0) {
            executor.shutdown();
            executor = null;
        }
    }

    public final byte[] readBytes(String url, CronetUrlRequest cronetUrlRequest) throws IOException {
        if (this.canceled) {
            return null;
        }
        cronetUrlRequest.H();
        try {
            HttpResult result = this.session.awaitResponse();
            try {
                if (this.canceled || result.isNetworkError()) {
                    if (result != null) {
                        result.close();
                    }
                    return null;
                } else if (result.isSuccess()) {
                    byte[] bytes = result.readBytes();
                    result.close();
                    return bytes;
                } else {
                    throw new IOException(StringDecoder.decode("", "") + result.statusCode + StringDecoder.decode("", "") + result.readString() + StringDecoder.decode("", "") + url);
                }
            } catch (Throwable error) {
                if (result != null) {
                    try {
                        result.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } finally {
            this.session = null;
            cronetUrlRequest.c();
        }
    }
}
