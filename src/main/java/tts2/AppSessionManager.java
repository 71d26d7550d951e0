package tts2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.room.RoomDatabase;

import e0.t_2;
import e0.w_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import app.menu.r_2;
import app.menu.z_2;

import net.fenbevio.StreamingCallback;

import org.chromium.net.UrlRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.engine.Engine;

import s0.s_2;

import app.tts.db.EngineBatchDao;
import app.tts.db.TtsEntityInsertAdapter;
import app.tts.db.TtsEntityUpdateAdapter;
import app.tts.db.TtsQueryStatement;

import Z2.f_2;
import Z2.h_2;
import Z2.l_2;
import Z2.m_2;

import app.speech.engine.StringDecoder;
import app.engine.EngineRepository;
import app.engine2.CronetSpeechEngine;
import app.export.AppUtils;
import app.dispatch2.Dispatcher;
import app.util.BundleUtils;

public final class AppSessionManager implements EngineBatchDao, g1.k_2, m.a_2 {
    public static AppSessionManager instance;
    public Object callback;
    public Object sessionData;

    public Object appId;

    public Object errorMessage;
    public AppSessionManager() {
    }

    public AppSessionManager(RoomDatabase database) {
        this.callback = database;
        appId = new TtsEntityInsertAdapter(database, 3);
        new TtsEntityUpdateAdapter(database, 6);
        new TtsEntityUpdateAdapter(database, 7);
        sessionData = new TtsQueryStatement(database, 7);
        errorMessage = new TtsQueryStatement(database, 8);
    }

    public static AppSessionManager getInstance() {
        if (instance == null) {
            instance = new AppSessionManager(4);
        }
        return instance;
    }

    @Override
    public boolean a(m.b_2 callback, n.k_2 menu) {
        m.f_2 newCallback = getOrCreateWrapper(callback);
        t.k_2 menus = (t.k_2) this.errorMessage;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new z_2((Context) this.appId, menu);
            menus.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) this.callback).onPrepareActionMode(newCallback, wrappedMenu);
    }

    public boolean postMessage(m_2 current, int event) {
        f_2 currentNode = (f_2) current.a.get();
        if (currentNode == null) return false;
        Handler messageHandler = (Handler) appId;
        messageHandler.removeCallbacksAndMessages(current);
        Handler y = h_2.y;
        y.sendMessage(y.obtainMessage(1, event, 0, currentNode.a));
        return true;
    }

    @Override
    public void c(m.b_2 mode) {
        m.f_2 wrappedMode = getOrCreateWrapper(mode);
        ((ActionMode.Callback) this.callback).onDestroyActionMode(wrappedMode);
    }

    public void visitNode(Object node, ArrayList sortedNodes, HashSet visitingNodes) {
        if (sortedNodes.contains(node)) return;
        if (!visitingNodes.contains(node)){
            visitingNodes.add(node);

            t.k_2 edges = (t.k_2) appId;
            ArrayList dependencies = (ArrayList) edges.get(node);
            if (dependencies != null){
                int size = dependencies.size();
                for (int i = 0; i < size; i++){
                    visitNode(dependencies.get(i), sortedNodes, visitingNodes);
                }
            }

            visitingNodes.remove(node);
            sortedNodes.add(node);
            return;
        }
        throw new RuntimeException("This graph contains cyclic dependencies");
    }

    @Override
    public boolean e(m.b_2 callback, MenuItem item) {
        m.f_2 newCallback = getOrCreateWrapper(callback);
        Context context = (Context) appId;
        L.a_2 supportItem = (L.a_2) item;
        r_2 newItem = new r_2(context, supportItem);
        return ((ActionMode.Callback) this.callback).onActionItemClicked(newCallback, newItem);
    }


    @Override
    public g1.d_2 f(int length, byte[] data, int limit) {
        return c5.d_2.a(this, data, limit);
    }

    @Override
    public boolean g(m.b_2 callback, n.k_2 menu) {
        m.f_2 newCallback = getOrCreateWrapper(callback);
        t.k_2 menus = (t.k_2) this.errorMessage;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new z_2((Context) this.appId, menu);
            menus.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) this.callback).onCreateActionMode(newCallback, wrappedMenu);
    }

    @Override
    public int h() {
        return 2;
    }

    public m.f_2 getOrCreateWrapper(m.b_2 mode) {
        ArrayList wrappers = (ArrayList) this.sessionData;

        int size = wrappers.size();
        for (int i = 0; i < size; i++) {
            m.f_2 wrapper = (m.f_2) wrappers.get(i);
            if (wrapper != null && wrapper.b == mode) return wrapper;
        }
        m.f_2 newWrapper = new m.f_2((Context) appId, mode);
        wrappers.add(newWrapper);
        return newWrapper;
    }

    @Override
    public void j(byte[] data, int offset, int length, g1.j_2 outputOptions, s0.c_2 outputBufferCallback) {
        s0.m_2 scratch = (s0.m_2) this.callback;
        scratch.E(offset + length, data);
        scratch.G(offset);


        if (scratch.a() > 0 && (scratch.a[scratch.b] & 255) == 120) { // zlib header byte
            if ((Inflater) this.errorMessage == null)
                this.errorMessage = new Inflater();
            Inflater cachedInflater = (Inflater) this.errorMessage;
            int staticValue = s_2.a;
            if (scratch.a() > 0) {
                s0.m_2 inflateBuffer = (s0.m_2) this.appId;
                if (inflateBuffer.a.length < scratch.a()) {
                    inflateBuffer.b(scratch.a() * 2);
                }

                Inflater inflater = cachedInflater == null ? new Inflater() : cachedInflater;
                inflater.setInput(scratch.a, scratch.b, scratch.a());

                boolean inflated = false;
                int totalOutputSize = 0;
                try {
                    while (true) {
                        byte[] temp = inflateBuffer.a;
                        totalOutputSize += inflater.inflate(temp, totalOutputSize, temp.length - totalOutputSize);
                        if (inflater.finished()) {
                            inflateBuffer.F(totalOutputSize);
                            inflated = true;
                            break;
                        } else if (!inflater.needsDictionary() && !inflater.needsInput()) {
                            byte[] temp2 = inflateBuffer.a;
                            if (totalOutputSize == temp2.length) {
                                inflateBuffer.b(temp2.length * 2);
                            }
                        } else {
                            break;
                        }
                    }
                } catch (DataFormatException ignored) {

                } finally {
                    inflater.reset();
                }
                // only a completely inflated stream replaces the input
                if (inflated) {
                    byte[] inflatedBytes = inflateBuffer.a;
                    scratch.E(inflateBuffer.c, inflatedBytes);
                }
            }
        }

        j1.a_2 subtitle = (j1.a_2) this.sessionData;
        subtitle.d = 0;
        subtitle.e = 0;
        subtitle.f = 0;
        subtitle.g = 0;
        subtitle.h = 0;
        subtitle.i = 0;
        s0.m_2 subtitleData = subtitle.a;
        subtitleData.D(0);
        subtitle.c = false;
        ArrayList cues = new ArrayList();
        while (true) {
            if (scratch.a() < 3) {
                break;
            }

            int limit = scratch.c;
            int sectionType = scratch.u();
            int sectionLength = scratch.A();
            int sectionEnd = scratch.b + sectionLength;
            r0.b_2 cue = null;
            if (sectionEnd > limit) {
                scratch.G(limit);
                cue = null;
            } else {
                int[] palette = subtitle.b;
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20:
                            if (sectionLength % 5 != 2) {
                                break;
                            } else {
                                scratch.H(2);
                                Arrays.fill(palette, 0);
                                int entryCount = sectionLength / 5;
                                for (int entry = 0; entry < entryCount; entry++) {
                                    int index = scratch.u();
                                    int yByte = scratch.u();
                                    int crByte = scratch.u();
                                    int cbByte = scratch.u();
                                    int alpha = scratch.u();
                                    double luma = yByte;
                                    double chromaRed = crByte - 128;
                                    double chromaBlue = cbByte - 128;
                                    palette[index] = (alpha << 24) | (s_2.h((int) ((1.402d * chromaRed) + luma), 0, 255) << 16) | (s_2.h((int) (luma - (0.34414d * chromaBlue) - (chromaRed * 0.71414d)), 0, 255) << 8) | s_2.h((int) ((chromaBlue * 1.772d) + luma), 0, 255);
                                }
                                subtitle.c = true;
                                break;
                            }
                        case 21:
                            if (sectionLength < 4) {
                                break;
                            } else {
                                scratch.H(3);
                                boolean isBaseSection = (scratch.u() & 128) != 0;
                                int remaining = sectionLength - 4;
                                if (isBaseSection) {
                                    if (remaining < 7) {
                                        break;
                                    } else {
                                        int objectDataLength = scratch.x();
                                        if (objectDataLength < 4) {
                                            break;
                                        } else {
                                            subtitle.h = scratch.A();
                                            subtitle.i = scratch.A();
                                            subtitleData.D(objectDataLength - 4);
                                            remaining = sectionLength - 11;
                                        }
                                    }
                                }
                                int bitmapPosition = subtitleData.b;
                                int bitmapLimit = subtitleData.c;
                                if (bitmapPosition < bitmapLimit && remaining > 0) {
                                    int bytesToRead = Math.min(remaining, bitmapLimit - bitmapPosition);
                                    scratch.e(bitmapPosition, subtitleData.a, bytesToRead);
                                    subtitleData.G(subtitleData.b + bytesToRead);
                                    break;
                                } else {
                                    break;
                                }
                            }
                        case 22:
                            if (sectionLength < 19) {
                                break;
                            } else {
                                subtitle.d = scratch.A();
                                subtitle.e = scratch.A();
                                scratch.H(11);
                                subtitle.f = scratch.A();
                                subtitle.g = scratch.A();
                                break;
                            }
                    }
                } else if (subtitle.d != 0 && subtitle.e != 0 && subtitle.h != 0 && subtitle.i != 0 && subtitleData.c != 0 && subtitleData.b == subtitleData.c && subtitle.c) {
                    subtitleData.G(0);
                    int pixelCount = subtitle.h * subtitle.i;
                    int[] argbPixels = new int[pixelCount];
                    int pixelIndex = 0;
                    while (pixelIndex < pixelCount) {
                        int colorIndex = subtitleData.u();
                        if (colorIndex != 0) {
                            int nextIndex = pixelIndex + 1;
                            argbPixels[pixelIndex] = palette[colorIndex];
                            pixelIndex = nextIndex;
                        } else {
                            int switchBits = subtitleData.u();
                            if (switchBits != 0) {
                                int runLength = (switchBits & 64) == 0 ? switchBits & 63 : ((switchBits & 63) << 8) | subtitleData.u();
                                int runColor = (switchBits & 128) == 0 ? palette[0] : palette[subtitleData.u()];
                                int runEnd = pixelIndex + runLength;
                                Arrays.fill(argbPixels, pixelIndex, runEnd, runColor);
                                pixelIndex = runEnd;
                            }
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(argbPixels, subtitle.h, subtitle.i, Bitmap.Config.ARGB_8888);
                    float position = (float) subtitle.f / subtitle.d;
                    float line = (float) subtitle.g / subtitle.e;
                    float width = (float) subtitle.h / subtitle.d;
                    float height = (float) subtitle.i / subtitle.e;
                    int windowColor = -16777216;
                    boolean windowColorSet = false;
                    cue = new r0.b_2(null, null, null, bitmap, line, 0, 0, position, 0, Integer.MIN_VALUE, -3.4028235E38f, width, height, windowColorSet, windowColor, Integer.MIN_VALUE, 0.0f);
                    subtitle.h = 0;
                    subtitle.i = 0;
                    subtitle.d = 0;
                    subtitle.e = 0;
                    subtitle.f = 0;
                    subtitle.g = 0;
                    subtitleData.D(0);
                    subtitle.c = false;
                } else {
                    subtitle.h = 0;
                    subtitle.i = 0;
                    subtitle.d = 0;
                    subtitle.e = 0;
                    subtitle.f = 0;
                    subtitle.g = 0;
                    subtitleData.D(0);
                    subtitle.c = false;
                }
                scratch.G(sectionEnd);
            }

            if (cue != null) {
                cues.add(cue);
            }
        }
        outputBufferCallback.accept(new g1.a_2(cues, -9223372036854775807L, -9223372036854775807L));
    }

    public synchronized boolean fetchAppId(K5.a_2 context) {
        try {
            StreamingCallback responseCallback = new StreamingCallback();
            K5.j_2 builder = new K5.j_2(StringDecoder.decode("", "") + (String) this.sessionData, responseCallback, CronetSpeechEngine.executor, context);


            builder.e = StringDecoder.decode("", "");
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (String) this.sessionData);
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            UrlRequest cronetUrlRequest = builder.b();
            byte[] responseBytes = BundleUtils.readResponse(StringDecoder.decode("", ""), cronetUrlRequest, responseCallback);
            JSONObject response = new JSONObject(new String(responseBytes, StandardCharsets.UTF_8));
            appId = String.valueOf(((JSONObject) response.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).get(0)).getInt(StringDecoder.decode("", "")));
            saveToConfig();
            return true;
        } catch (IOException | JSONException e) {
            String key = SpeakerListFragment.KEY;
            StringDecoder.decode("", "");
            String msg = e.getLocalizedMessage();
            errorMessage = msg;
            return false;
        }
    }

    public synchronized boolean authenticate(K5.a_2 context) {
        if (TextUtils.isEmpty((String) appId) || TextUtils.isEmpty((String) this.sessionData)) {
            synchronized (AppSessionManager.class) {
                if (TextUtils.isEmpty((String) appId) || TextUtils.isEmpty((String) this.sessionData)) {
                    if (!restoreFromConfig(context)) {

                        return false;
                    }
                }
            }
        }

        return register(context);
    }

    public boolean isCurrent(f_2 node) {
        m_2 current = (m_2) this.sessionData;

        boolean hasCurrent = current != null;

        if (hasCurrent && node != null) {
            if (current.a.get() == node) {
                return true;
            }
            return false;
        }

        return false;
    }

    public boolean restoreFromConfig(K5.a_2 context) {
        String param = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
        if (TextUtils.isEmpty(param)) return false;

        try {
            JSONObject config = new JSONObject(param);
            if (!config.isNull(StringDecoder.decode("", ""))) {
                appId = config.getString(StringDecoder.decode("", ""));
            }
            sessionData = config.getString(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty((String) sessionData)) {
                String s = StringDecoder.decode("", "");
                errorMessage = s;
                return false;
            } else if (!((String) sessionData).matches(StringDecoder.decode("", ""))) {
                String s = StringDecoder.decode("", "") + (String) sessionData;
                errorMessage = s;
                return false;
            } else {
                if (TextUtils.isEmpty((String) appId)) {
                    return fetchAppId(context);
                }
            }

            return true;
        } catch (JSONException e) {
            AppUtils.logException(SpeakerListFragment.TAG, StringDecoder.decode("", ""), e);
            errorMessage = e.getLocalizedMessage();
            return false;
        }
    }



    public void cancelPending(f_2 node) {
        synchronized (this.callback) {
            if (isCurrent(node)) {
                m_2 current = (m_2) this.sessionData;
                if (!current.c) {
                    current.c = true;
                    ((Handler) appId).removeCallbacksAndMessages(current);
                }
            }
        }
    }

    public synchronized boolean register(K5.a_2 context) {
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put(StringDecoder.decode("", ""), (String) appId);
            requestBody.put(StringDecoder.decode("", ""), (String) this.sessionData);

            StreamingCallback responseCallback = new StreamingCallback();
            K5.j_2 builder = new K5.j_2(StringDecoder.decode("", ""), responseCallback, CronetSpeechEngine.executor, context);
            builder.e = StringDecoder.decode("", "");
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (String) this.sessionData);
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""));


            builder.d(CronetSpeechEngine.wrapString(requestBody.toString()), CronetSpeechEngine.executor);

            UrlRequest cronetUrlRequest = builder.b();

            byte[] responseBytes = BundleUtils.readResponse(StringDecoder.decode("", ""), cronetUrlRequest, responseCallback);

            JSONObject response = new JSONObject(new String(responseBytes, StandardCharsets.UTF_8));
            callback = response.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
            return !TextUtils.isEmpty((String) callback);

        } catch (IOException | JSONException e) {
            String key = SpeakerListFragment.KEY;
            StringDecoder.decode("", "");
            String msg = e.getLocalizedMessage();
            errorMessage = msg;
            return false;
        }
    }


    public void resumePending(f_2 node) {
        synchronized (this.callback) {
            if (isCurrent(node)) {
                m_2 current = (m_2) this.sessionData;
                if (current.c) {
                    current.c = false;
                    scheduleMessage(current);
                }
            }
        }
    }

    @Override
    public void reset() {
    }

    public void scheduleMessage(m_2 message) {
        int delay;
        if (message.b == -2) return;

        if (message.b <= 0) {
            if (message.b == -1) {
                delay = 1500;
            } else {
                delay = 2750;
            }
        } else {
            delay = message.b;
        }

        Handler messageHandler = (Handler) appId;
        messageHandler.removeCallbacksAndMessages(message);
        messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 0, message), delay);
    }

    public void dispatchPending() {
        m_2 next = (m_2) this.errorMessage;
        if (next != null) {
            sessionData = next;
            this.errorMessage = null;
            f_2 currentNode = (f_2) next.a.get();
            if (currentNode != null) {
                Handler y = h_2.y;
                y.sendMessage(y.obtainMessage(0, currentNode.a));
                return;
            }
            sessionData = null;
        }
    }

    public void saveToConfig() {
        Engine engine = EngineRepository.findEngine(StringDecoder.decode("", ""));
        String param = engine.param;
        try {
            JSONObject config;
            if (TextUtils.isEmpty(param)) {
                config = new JSONObject();
            } else {
                config = new JSONObject(param);
            }
            config.put(StringDecoder.decode("", ""), (String) appId);
            config.put(StringDecoder.decode("", ""), (String) this.sessionData);
            engine.param = config.toString(2);
            EngineRepository.upsertEngine(engine);
        } catch (JSONException e) {
            AppUtils.logException(SpeakerListFragment.TAG, StringDecoder.decode("", ""), e);
        }
    }

    public AppSessionManager(int i) {
        switch (i) {
            case 4:
                callback = new Object();
                appId = new Handler(Looper.getMainLooper(), new l_2(0, this));
                break;
            case 6:
                s0.m_2 byteReader = new s0.m_2(); // buffer for inflated data
                s0.m_2 byteReader2 = new s0.m_2(); // input data
                callback = byteReader2;

                appId = byteReader;
                sessionData = new j1.a_2();
                break;
            default:
                callback = new Q.c_2(10);
                appId = new t.k_2();
                sessionData = new ArrayList();
                errorMessage = new HashSet();
                break;
        }
    }

    public AppSessionManager(Dispatcher dispatcher) {
        appId = "";
        sessionData = "";
        errorMessage = dispatcher;
        callback = dispatcher.getHolder().get();
    }

    public AppSessionManager(Typeface typeface, f0.b_2 metadata) {
        errorMessage = typeface;
        callback = metadata;
        sessionData = new t_2(1024);

        // length of the vector referenced by field 6
        int fieldOffset = metadata.a(6);
        int vectorLength;
        if (fieldOffset != 0) {
            int position = fieldOffset + metadata.a;
            vectorLength = ((ByteBuffer) metadata.d).getInt(position + ((ByteBuffer) metadata.d).getInt(position));
        } else {
            vectorLength = 0;
        }
        appId = new char[vectorLength * 2];


        int countOffset = metadata.a(6);
        int itemCount;
        if (countOffset != 0) {
            int position = countOffset + metadata.a;
            itemCount = ((ByteBuffer) metadata.d).getInt(position + ((ByteBuffer) metadata.d).getInt(position));
        } else {
            itemCount = 0;
        }
        for (int index = 0; index < itemCount; index++) {
            w_2 rasterizer = new w_2(this, index);

            D4.e_2 item = rasterizer.c();
            int codepointOffset = item.a(4);
            int codepoint = codepointOffset != 0 ? ((ByteBuffer) item.d).getInt(codepointOffset + item.a) : 0;
            Character.toChars(codepoint, (char[]) appId, index * 2);

            Z1.o_2.i("invalid metadata codepoint length", rasterizer.b() > 0);
            int lastIndex = rasterizer.b() - 1;
            ((t_2) sessionData).a(rasterizer, 0, lastIndex);
        }
    }

}
