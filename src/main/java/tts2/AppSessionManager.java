/*
 * Combines several unrelated roles behind untyped Object fields, each set up by a constructor or
 * by the login code: a lazily created main-thread scheduler that shows, pauses, resumes and
 * dismisses TaskItem entries; a Media3 subtitle parser that may zlib-inflate its input and turns
 * PGS segments into bitmap cues; a token login over Cronet; ActionMode callback wrapping; a
 * dependency-graph topological sort; and an emoji codepoint trie. The fields callback,
 * sessionData, appId and errorMessage hold a different type in each role, so every method casts
 * them and works only on an instance whose fields hold the types it expects; a mismatch fails at
 * the cast. Login runs restoreFromConfig, then fetchAppId when the id is missing, then register,
 * and renew clears the token before repeating that chain.
 */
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

import androidx.appcompat.view.ActionMode.Callback;
import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.util.Pair;
import androidx.core.util.Pools;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.room.RoomDatabase;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import net.fenbevio.StreamingCallback;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.engine.Engine;

import app.tts.db.EngineBatchDao;
import app.tts.handler.TaskItem;
import app.tts.handler.TtsMessageHandler;
import app.tts.db.TtsEntityInsertAdapter;
import app.tts.db.TtsEntityUpdateAdapter;
import app.tts.db.TtsQueryStatement;

import app.speech.engine.StringDecoder;
import app.engine.EngineRepository;
import app.engine2.CronetSpeechEngine;
import app.export.AppUtils;
import app.dispatch2.Dispatcher;
import app.trie.TrieNode;
import cronet.CronetRequestBuilder;
import http.BundleUtils;

public final class AppSessionManager implements EngineBatchDao, SubtitleParser, Callback {
    /**
     * Created on the first getInstance call in the message-scheduling configuration and returned
     * by every later call.
     */
    public static AppSessionManager instance;
    /**
     * Holds the lock object for pause and resume, the input scratch buffer for parse, the wrapped
     * ActionMode.Callback, the Room database, the Dispatcher holder's value or the emoji metadata
     * list, depending on the role.
     */
    public Object callback;
    /**
     * Holds the TaskItem currently shown, the login key string, the PgsCueBuilder, the list of
     * mode-to-wrapper pairs or the trie root, depending on the role.
     */
    public Object sessionData;

    /**
     * Holds the main-looper Handler, the inflate output buffer, the Context for wrappers, the
     * graph edge map, the app id string or the codepoint char array, depending on the role.
     */
    public Object appId;

    /**
     * Holds the queued next TaskItem, the reusable Inflater, the menu wrapper map, the last login
     * failure message or the typeface, depending on the role.
     */
    public Object errorMessage;
    /**
     * Token returned by register; a non-empty value is what makes register report success, and
     * renew sets it to null first.
     */
    public String generateDigest;
    public AppSessionManager() {
    }

    /**
     * Keeps the database in callback and builds the insert adapter and query statements this DAO
     * role works with, each bound to the same database.
     */
    public AppSessionManager(RoomDatabase database) {
        this.callback = database;
        appId = new TtsEntityInsertAdapter(database, 3);
        new TtsEntityUpdateAdapter(database, 6);
        new TtsEntityUpdateAdapter(database, 7);
        sessionData = new TtsQueryStatement(database, 7);
        errorMessage = new TtsQueryStatement(database, 8);
    }

    /**
     * The instance is built with mode 4, so its appId is a Handler on the main looper and callback
     * is the lock used by cancelPending and resumePending.
     */
    public static AppSessionManager getInstance() {
        if (instance == null) {
            instance = new AppSessionManager(4);
        }
        return instance;
    }

    @Override
    public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode callback, Menu menu) {
        // The support mode is wrapped through getOrCreateWrapper so repeated callbacks for one
        // mode reuse one framework wrapper.
        SupportActionModeWrapper newCallback = getOrCreateWrapper(callback);
        // Wrapped menus are cached by the original menu, so prepare and create hand the callback
        // the same Menu object for the same support menu.
        SimpleArrayMap menus = (SimpleArrayMap) this.errorMessage;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapperICS((Context) this.appId, (SupportMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) this.callback).onPrepareActionMode(newCallback, wrappedMenu);
    }

    /**
     * Sends event to the item's own Handler as message what 1 with the item as obj; returns false
     * without sending when the item's reference yields null.
     */
    public boolean postMessage(TaskItem current, int event) {
        Handler currentNode = (Handler) current.callback.get();
        if (currentNode == null) return false;
        Handler messageHandler = (Handler) appId;
        // Messages posted with this item as obj, such as the delayed timeout from scheduleMessage,
        // are dropped so it cannot fire after this event.
        messageHandler.removeCallbacksAndMessages(current);
        Handler y = currentNode;
        y.sendMessage(y.obtainMessage(1, event, 0, current));
        return true;
    }

    @Override
    public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
        // The wrapper is looked up or created and passed on; its pair stays in the wrapper list
        // after the mode ends.
        SupportActionModeWrapper wrappedMode = getOrCreateWrapper(mode);
        ((ActionMode.Callback) this.callback).onDestroyActionMode(wrappedMode);
    }

    /**
     * Depth-first topological sort over the edge map in appId, where each node maps to a list of
     * its dependencies: a node is appended only after all its dependencies, so sortedNodes lists
     * dependencies first. With A to [B] and B to [C], visiting A recurses to B and C, then appends
     * C, B, A in that order.
     */
    public void visitNode(Object node, ArrayList sortedNodes, HashSet visitingNodes) {
        // Finished nodes are skipped, so a dependency shared by several nodes is appended once.
        if (sortedNodes.contains(node)) return;
        if (!visitingNodes.contains(node)){
            // visitingNodes holds only the nodes on the current recursion path, which is what
            // makes meeting one of them again a cycle.
            visitingNodes.add(node);

            SimpleArrayMap edges = (SimpleArrayMap) appId;
            // A node with no entry in the map is treated as having no dependencies.
            ArrayList dependencies = (ArrayList) edges.get(node);
            if (dependencies != null){
                int size = dependencies.size();
                for (int i = 0; i < size; i++){
                    visitNode(dependencies.get(i), sortedNodes, visitingNodes);
                }
            }

            // The node leaves the path before it is appended, so later visits see it through
            // sortedNodes instead of as a cycle.
            visitingNodes.remove(node);
            sortedNodes.add(node);
            return;
        }
        // Reached only when node is already on the current path, for example A to [B] and B to
        // [A].
        throw new RuntimeException("This graph contains cyclic dependencies");
    }

    @Override
    public boolean onActionItemClicked(androidx.appcompat.view.ActionMode callback, MenuItem item) {
        // Unlike menus, the clicked item gets a fresh MenuItemWrapperICS on every click; only the
        // mode wrapper is reused.
        SupportActionModeWrapper newCallback = getOrCreateWrapper(callback);
        Context context = (Context) appId;
        SupportMenuItem supportItem = (SupportMenuItem) item;
        MenuItemWrapperICS newItem = new MenuItemWrapperICS(context, supportItem);
        return ((ActionMode.Callback) this.callback).onActionItemClicked(newCallback, newItem);
    }


    @Override
    public Subtitle parseToLegacySubtitle(byte[] data, int length, int limit) {
        // Uses the interface's default conversion, which runs parse on the given bytes.
        return SubtitleParser.super.parseToLegacySubtitle(data, length, limit);
    }

    @Override
    public boolean onCreateActionMode(androidx.appcompat.view.ActionMode callback, Menu menu) {
        // Same wrapping as onPrepareActionMode, so create and prepare share the cached menu
        // wrapper.
        SupportActionModeWrapper newCallback = getOrCreateWrapper(callback);
        SimpleArrayMap menus = (SimpleArrayMap) this.errorMessage;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapperICS((Context) this.appId, (SupportMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) this.callback).onCreateActionMode(newCallback, wrappedMenu);
    }

    @Override
    public int getCueReplacementBehavior() {
        // Media3's replace behavior: each set of cues from parse replaces the previous set instead
        // of merging with it.
        return 2;
    }

    /**
     * Looks up the wrapper by identity of the support mode with a linear scan of the pairs list;
     * on a miss creates one with the Context in appId and appends it, so the list grows by one per
     * distinct mode.
     */
    public SupportActionModeWrapper getOrCreateWrapper(androidx.appcompat.view.ActionMode mode) {
        ArrayList wrappers = (ArrayList) this.sessionData;

        int size = wrappers.size();
        for (int i = 0; i < size; i++) {
            Pair wrapper = (Pair) wrappers.get(i);
            if (wrapper != null && wrapper.first == mode) return (SupportActionModeWrapper) wrapper.second;
        }
        SupportActionModeWrapper newWrapper = new SupportActionModeWrapper((Context) appId, mode);
        wrappers.add(new Pair(mode, newWrapper));
        return newWrapper;
    }

    @Override
    public void parse(byte[] data, int offset, int length, SubtitleParser.OutputOptions outputOptions, Consumer outputBufferCallback) {
        ParsableByteArray scratch = (ParsableByteArray) this.callback;
        // The limit is offset + length and the position is then set to offset, so reads stay
        // inside the requested slice.
        scratch.reset(data, offset + length);
        scratch.setPosition(offset);


        if (scratch.bytesLeft() > 0 && (scratch.getData()[scratch.getPosition()] & 255) == 120) { // zlib header byte
            // The Inflater is created once and kept in errorMessage, so later calls reuse it.
            if ((Inflater) this.errorMessage == null)
                this.errorMessage = new Inflater();
            Inflater cachedInflater = (Inflater) this.errorMessage;
            int staticValue = Util.SDK_INT;
            if (scratch.bytesLeft() > 0) {
                ParsableByteArray inflateBuffer = (ParsableByteArray) this.appId;
                // A buffer shorter than the compressed input grows to twice the input size as a
                // first guess; a 1,000 byte input with a 500 byte buffer gives room for 2,000
                // bytes.
                if (inflateBuffer.getData().length < scratch.bytesLeft()) {
                    inflateBuffer.ensureCapacity(scratch.bytesLeft() * 2);
                }

                Inflater inflater = cachedInflater == null ? new Inflater() : cachedInflater;
                inflater.setInput(scratch.getData(), scratch.getPosition(), scratch.bytesLeft());

                boolean inflated = false;
                int totalOutputSize = 0;
                try {
                    // Each pass inflates into the free tail of the buffer; the loop ends when the
                    // stream finishes, or gives up when the inflater needs a dictionary or more
                    // input, which means the data ended early.
                    while (true) {
                        byte[] temp = inflateBuffer.getData();
                        totalOutputSize += inflater.inflate(temp, totalOutputSize, temp.length - totalOutputSize);
                        if (inflater.finished()) {
                            inflateBuffer.setLimit(totalOutputSize);
                            inflated = true;
                            break;
                        } else if (!inflater.needsDictionary() && !inflater.needsInput()) {
                            byte[] temp2 = inflateBuffer.getData();
                            // The buffer doubles only when output filled it exactly; otherwise the
                            // next pass writes into the room still left.
                            if (totalOutputSize == temp2.length) {
                                inflateBuffer.ensureCapacity(temp2.length * 2);
                            }
                        } else {
                            break;
                        }
                    }
                } catch (DataFormatException ignored) {

                } finally {
                    // Reset runs in every case so the cached inflater starts clean on the next
                    // call.
                    inflater.reset();
                }
                // only a completely inflated stream replaces the input
                if (inflated) {
                    byte[] inflatedBytes = inflateBuffer.getData();
                    // The scratch buffer now reads the inflate buffer's array, so these bytes are
                    // valid only until the next call inflates again; a failed or partial inflate
                    // leaves the raw bytes in place.
                    scratch.reset(inflatedBytes, inflateBuffer.limit());
                }
            }
        }

        // Builder state is cleared at the start of each call, so a cue never mixes segments from
        // two calls.
        PgsCueBuilder subtitle = (PgsCueBuilder) this.sessionData;
        subtitle.planeWidth = 0;
        subtitle.planeHeight = 0;
        subtitle.bitmapX = 0;
        subtitle.bitmapY = 0;
        subtitle.bitmapWidth = 0;
        subtitle.bitmapHeight = 0;
        ParsableByteArray subtitleData = subtitle.bitmapData;
        subtitleData.reset(0);
        subtitle.colorsSet = false;
        ArrayList cues = new ArrayList();
        while (true) {
            // Fewer than 3 bytes cannot hold a segment header of one type byte and a two-byte
            // length.
            if (scratch.bytesLeft() < 3) {
                break;
            }

            int limit = scratch.limit();
            int sectionType = scratch.readUnsignedByte();
            int sectionLength = scratch.readUnsignedShort();
            // A header of type 22 and length 19 read at position 10 leaves position 13 and gives
            // sectionEnd 32.
            int sectionEnd = scratch.getPosition() + sectionLength;
            Cue cue = null;
            // A segment running past the limit moves the position to the limit, which ends the
            // loop at the next check.
            if (sectionEnd > limit) {
                scratch.setPosition(limit);
                cue = null;
            } else {
                int[] palette = subtitle.colors;
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20:
                            // The palette segment is 2 leading bytes plus 5-byte entries, so its
                            // length must be 5n + 2; length 12 gives 2 entries. The fill clears
                            // earlier colors, so indices not listed become fully transparent 0.
                            if (sectionLength % 5 != 2) {
                                break;
                            } else {
                                scratch.skipBytes(2);
                                Arrays.fill(palette, 0);
                                int entryCount = sectionLength / 5;
                                for (int entry = 0; entry < entryCount; entry++) {
                                    int index = scratch.readUnsignedByte();
                                    int yByte = scratch.readUnsignedByte();
                                    int crByte = scratch.readUnsignedByte();
                                    int cbByte = scratch.readUnsignedByte();
                                    int alpha = scratch.readUnsignedByte();
                                    double luma = yByte;
                                    double chromaRed = crByte - 128;
                                    double chromaBlue = cbByte - 128;
                                    // Converts each YCrCb entry to ARGB with the usual
                                    // YCbCr-to-RGB coefficients, clamping each channel to 0..255;
                                    // Y 128, Cr 128 and Cb 128 give both chroma terms 0 and so R,
                                    // G and B all 128, with alpha in the top byte.
                                    palette[index] = (alpha << 24) | (Util.constrainValue((int) ((1.402d * chromaRed) + luma), 0, 255) << 16) | (Util.constrainValue((int) (luma - (0.34414d * chromaBlue) - (chromaRed * 0.71414d)), 0, 255) << 8) | Util.constrainValue((int) ((chromaBlue * 1.772d) + luma), 0, 255);
                                }
                                subtitle.colorsSet = true;
                                break;
                            }
                        case 21:
                            // An object segment needs 4 bytes: 3 are skipped and the top bit of
                            // the fourth marks the fragment that starts the object.
                            if (sectionLength < 4) {
                                break;
                            } else {
                                scratch.skipBytes(3);
                                boolean isBaseSection = (scratch.readUnsignedByte() & 128) != 0;
                                int remaining = sectionLength - 4;
                                if (isBaseSection) {
                                    if (remaining < 7) {
                                        break;
                                    } else {
                                        // The 3-byte data length counts the 4 width and height
                                        // bytes, so the bitmap buffer is sized to length minus 4;
                                        // after these 7 bytes plus the 4 header bytes, 11 bytes of
                                        // the segment are used. A segment of length 100 with a
                                        // data length of 500 gives a 496-byte buffer and 89 bytes
                                        // copied now.
                                        int objectDataLength = scratch.readUnsignedInt24();
                                        if (objectDataLength < 4) {
                                            break;
                                        } else {
                                            subtitle.bitmapWidth = scratch.readUnsignedShort();
                                            subtitle.bitmapHeight = scratch.readUnsignedShort();
                                            subtitleData.reset(objectDataLength - 4);
                                            remaining = sectionLength - 11;
                                        }
                                    }
                                }
                                int bitmapPosition = subtitleData.getPosition();
                                int bitmapLimit = subtitleData.limit();
                                // Copies only what still fits in the bitmap buffer; the bitmap
                                // counts as complete once its position reaches its limit, which
                                // the end segment checks.
                                if (bitmapPosition < bitmapLimit && remaining > 0) {
                                    int bytesToRead = Math.min(remaining, bitmapLimit - bitmapPosition);
                                    scratch.readBytes(subtitleData.getData(), bitmapPosition, bytesToRead);
                                    subtitleData.setPosition(subtitleData.getPosition() + bytesToRead);
                                    break;
                                } else {
                                    break;
                                }
                            }
                        case 22:
                            // A presentation segment needs 19 bytes: plane width and height, 11
                            // skipped bytes, then the bitmap x and y.
                            if (sectionLength < 19) {
                                break;
                            } else {
                                subtitle.planeWidth = scratch.readUnsignedShort();
                                subtitle.planeHeight = scratch.readUnsignedShort();
                                scratch.skipBytes(11);
                                subtitle.bitmapX = scratch.readUnsignedShort();
                                subtitle.bitmapY = scratch.readUnsignedShort();
                                break;
                            }
                    }
                } else if (subtitle.planeWidth != 0 && subtitle.planeHeight != 0 && subtitle.bitmapWidth != 0 && subtitle.bitmapHeight != 0 && subtitleData.limit() != 0 && subtitleData.getPosition() == subtitleData.limit() && subtitle.colorsSet) {
                    // Runs only on an end segment that found non-zero plane and bitmap sizes, a
                    // completely filled bitmap buffer and a set palette.
                    subtitleData.setPosition(0);
                    int pixelCount = subtitle.bitmapWidth * subtitle.bitmapHeight;
                    int[] argbPixels = new int[pixelCount];
                    int pixelIndex = 0;
                    // Run-length decoding: a non-zero byte is one pixel of that palette index; a
                    // zero byte is followed by a flag byte, where 0 adds no pixels, bit 64 means a
                    // 14-bit length taking the next byte as well, and bit 128 means a color index
                    // byte follows, otherwise color 0. Bytes 00 8A 03 give 10 pixels of
                    // palette[3].
                    while (pixelIndex < pixelCount) {
                        int colorIndex = subtitleData.readUnsignedByte();
                        if (colorIndex != 0) {
                            int nextIndex = pixelIndex + 1;
                            argbPixels[pixelIndex] = palette[colorIndex];
                            pixelIndex = nextIndex;
                        } else {
                            int switchBits = subtitleData.readUnsignedByte();
                            if (switchBits != 0) {
                                int runLength = (switchBits & 64) == 0 ? switchBits & 63 : ((switchBits & 63) << 8) | subtitleData.readUnsignedByte();
                                int runColor = (switchBits & 128) == 0 ? palette[0] : palette[subtitleData.readUnsignedByte()];
                                int runEnd = pixelIndex + runLength;
                                Arrays.fill(argbPixels, pixelIndex, runEnd, runColor);
                                pixelIndex = runEnd;
                            }
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(argbPixels, subtitle.bitmapWidth, subtitle.bitmapHeight, Bitmap.Config.ARGB_8888);
                    // Position and size become fractions of the plane; a 960 by 120 bitmap at x
                    // 480, y 900 on a 1920 by 1080 plane gives position 0.25, line about 0.833,
                    // size 0.5 and height about 0.111.
                    float position = (float) subtitle.bitmapX / subtitle.planeWidth;
                    float line = (float) subtitle.bitmapY / subtitle.planeHeight;
                    float width = (float) subtitle.bitmapWidth / subtitle.planeWidth;
                    float height = (float) subtitle.bitmapHeight / subtitle.planeHeight;
                    int windowColor = -16777216;
                    boolean windowColorSet = false;
                    // The line is a fraction and both anchors are at the start, so the fractions
                    // place the bitmap's top-left corner.
                    cue = new Cue.Builder().setBitmap(bitmap).setLine(line, 0).setLineAnchor(0).setPosition(position).setPositionAnchor(0).setSize(width).setBitmapHeight(height).build();
                    // State is cleared after a cue so the next display set starts empty.
                    subtitle.bitmapWidth = 0;
                    subtitle.bitmapHeight = 0;
                    subtitle.planeWidth = 0;
                    subtitle.planeHeight = 0;
                    subtitle.bitmapX = 0;
                    subtitle.bitmapY = 0;
                    subtitleData.reset(0);
                    subtitle.colorsSet = false;
                } else {
                    // An end segment without complete data discards the partial state instead of
                    // keeping it for a later set.
                    subtitle.bitmapWidth = 0;
                    subtitle.bitmapHeight = 0;
                    subtitle.planeWidth = 0;
                    subtitle.planeHeight = 0;
                    subtitle.bitmapX = 0;
                    subtitle.bitmapY = 0;
                    subtitleData.reset(0);
                    subtitle.colorsSet = false;
                }
                // Always moves to the segment end, so unknown types, rejected lengths and short
                // reads cannot shift where the next header is read.
                scratch.setPosition(sectionEnd);
            }

            if (cue != null) {
                cues.add(cue);
            }
        }
        // Both start time and duration are Media3's unset time, so the cues carry no timing of
        // their own.
        outputBufferCallback.accept(new CuesWithTiming(cues, -9223372036854775807L, -9223372036854775807L));
    }

    /**
     * Requests the app id for the key in sessionData, which is appended both to the request URL
     * and to one header value, parses the response body as JSON, takes the integer field of the
     * first element of an array inside a nested object, and stores it as a string in appId before
     * persisting it with saveToConfig. Any IOException or JSONException stores the message in
     * errorMessage and returns false.
     */
    public synchronized boolean fetchAppId(CronetEngine context) {
        try {
            StreamingCallback responseCallback = new StreamingCallback();
            CronetRequestBuilder builder = new CronetRequestBuilder(StringDecoder.decode("", "") + (String) this.sessionData, responseCallback, CronetSpeechEngine.executor, context);


            builder.httpMethod = StringDecoder.decode("", "");
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (String) this.sessionData);
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            UrlRequest cronetUrlRequest = builder.build();
            byte[] responseBytes = BundleUtils.fetchBytes(StringDecoder.decode("", ""), cronetUrlRequest, responseCallback);
            JSONObject response = new JSONObject(new String(responseBytes, StandardCharsets.UTF_8));
            appId = String.valueOf(((JSONObject) response.getJSONObject(StringDecoder.decode("", "")).getJSONArray(StringDecoder.decode("", "")).get(0)).getInt(StringDecoder.decode("", "")));
            saveToConfig();
            return true;
        } catch (IOException | JSONException e) {
            String key = HttpSpeakerEngine.logTag;
            StringDecoder.decode("", "");
            String msg = e.getLocalizedMessage();
            errorMessage = msg;
            return false;
        }
    }

    /**
     * When the app id or key is empty, the check is repeated under the class lock so only one
     * instance at a time runs restoreFromConfig; register is called on every successful path, even
     * when both values were already set.
     */
    public synchronized boolean authenticate(CronetEngine context) {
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

    public synchronized boolean renew(CronetEngine context) {
        // Clearing the token first means a failed renew never leaves the old token behind.
        generateDigest = null;
        return authenticate(context);
    }

    /**
     * True only when a current item exists and its handler reference yields this same Handler
     * object; a null node returns false.
     */
    public boolean isCurrent(Handler node) {
        TaskItem current = (TaskItem) this.sessionData;

        boolean hasCurrent = current != null;

        if (hasCurrent && node != null) {
            if (current.callback.get() == node) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Loads the app id and key from the stored engine param JSON: an empty param fails without
     * setting a message, a missing or empty key or one not matching the required pattern sets
     * errorMessage and fails, and an absent app id is then fetched over the network. A missing key
     * field makes getString throw, which lands in the catch.
     */
    public boolean restoreFromConfig(CronetEngine context) {
        String param = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
        if (TextUtils.isEmpty(param)) return false;

        try {
            JSONObject config = new JSONObject(param);
            if (!config.isNull(StringDecoder.decode("", ""))) {
                // The app id is optional in the stored config and is read only when present and
                // not null.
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
                    // fetchAppId also saves the fetched id, so its result becomes this method's
                    // result.
                    return fetchAppId(context);
                }
            }

            return true;
        } catch (JSONException e) {
            AppUtils.logException(HttpSpeakerEngine.logTag, StringDecoder.decode("", ""), e);
            errorMessage = e.getLocalizedMessage();
            return false;
        }
    }



    public void cancelPending(Handler node) {
        // Pausing under the lock object: if node owns the current item, it is marked paused and
        // its pending timeout is removed, so it stays shown until resumePending.
        synchronized (this.callback) {
            if (isCurrent(node)) {
                TaskItem current = (TaskItem) this.sessionData;
                if (!current.paused) {
                    current.paused = true;
                    ((Handler) appId).removeCallbacksAndMessages(current);
                }
            }
        }
    }

    /**
     * Posts a JSON body with the app id and key, sends the key in a header, and reads the token
     * from a nested object of the response into generateDigest; an empty token returns false, and
     * any IOException or JSONException stores the message in errorMessage and returns false.
     */
    public synchronized boolean register(CronetEngine context) {
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put(StringDecoder.decode("", ""), (String) appId);
            requestBody.put(StringDecoder.decode("", ""), (String) this.sessionData);

            StreamingCallback responseCallback = new StreamingCallback();
            CronetRequestBuilder builder = new CronetRequestBuilder(StringDecoder.decode("", ""), responseCallback, CronetSpeechEngine.executor, context);
            builder.httpMethod = StringDecoder.decode("", "");
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (String) this.sessionData);
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));


            builder.setUploadDataProvider(CronetSpeechEngine.wrapString(requestBody.toString()), CronetSpeechEngine.executor);

            UrlRequest cronetUrlRequest = builder.build();

            byte[] responseBytes = BundleUtils.fetchBytes(StringDecoder.decode("", ""), cronetUrlRequest, responseCallback);

            JSONObject response = new JSONObject(new String(responseBytes, StandardCharsets.UTF_8));
            generateDigest = response.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
            return !TextUtils.isEmpty(generateDigest);

        } catch (IOException | JSONException e) {
            String key = HttpSpeakerEngine.logTag;
            StringDecoder.decode("", "");
            String msg = e.getLocalizedMessage();
            errorMessage = msg;
            return false;
        }
    }


    public void resumePending(Handler node) {
        // Unpausing reschedules a full timeout through scheduleMessage, not the time that was left
        // before the pause.
        synchronized (this.callback) {
            if (isCurrent(node)) {
                TaskItem current = (TaskItem) this.sessionData;
                if (current.paused) {
                    current.paused = false;
                    scheduleMessage(current);
                }
            }
        }
    }

    /**
     * Nothing to clear here, since parse resets its builder state at the start of every call.
     */
    @Override
    public void reset() {
    }

    /**
     * Picks the display time and posts message what 0 for the item on the main Handler: duration
     * -2 posts nothing, -1 waits 1500 ms, 0 or any other negative value waits 2750 ms, and a
     * positive value is used as milliseconds.
     */
    public void scheduleMessage(TaskItem message) {
        int delay;
        if (message.duration == -2) return;

        if (message.duration <= 0) {
            if (message.duration == -1) {
                delay = 1500;
            } else {
                delay = 2750;
            }
        } else {
            delay = message.duration;
        }

        Handler messageHandler = (Handler) appId;
        // Earlier messages for the same item are removed first, so at most one timeout per item is
        // pending.
        messageHandler.removeCallbacksAndMessages(message);
        messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 0, message), delay);
    }

    /**
     * Promotes the queued item in errorMessage to current, empties the queue and sends message
     * what 0 to the item's own Handler; when that handler reference yields null, current goes back
     * to null and nothing is sent.
     */
    public void dispatchPending() {
        TaskItem next = (TaskItem) this.errorMessage;
        if (next != null) {
            sessionData = next;
            this.errorMessage = null;
            Handler currentNode = (Handler) next.callback.get();
            if (currentNode != null) {
                Handler y = currentNode;
                y.sendMessage(y.obtainMessage(0, next));
                return;
            }
            sessionData = null;
        }
    }

    /**
     * Merges the app id and key into the engine's existing param JSON, keeping any other keys,
     * writes it back indented by 2 and upserts the engine; on a JSONException the error is logged
     * and the stored param stays unchanged.
     */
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
            AppUtils.logException(HttpSpeakerEngine.logTag, StringDecoder.decode("", ""), e);
        }
    }

    public AppSessionManager(int i) {
        // Mode 4 sets up message scheduling, mode 6 sets up subtitle parsing, and any other value
        // sets up the graph sort with a pool of 10, the edge map in appId, a list and a set.
        switch (i) {
            case 4:
                callback = new Object();
                // The handler runs on the main looper, so scheduled messages are handled on the
                // main thread by a TtsMessageHandler that gets this instance.
                appId = new Handler(Looper.getMainLooper(), new TtsMessageHandler(0, this));
                break;
            case 6:
                ParsableByteArray byteReader = new ParsableByteArray(); // buffer for inflated data
                ParsableByteArray byteReader2 = new ParsableByteArray(); // input data
                callback = byteReader2;

                appId = byteReader;
                sessionData = new PgsCueBuilder();
                break;
            default:
                callback = new Pools.SimplePool(10);
                appId = new SimpleArrayMap();
                sessionData = new ArrayList();
                errorMessage = new HashSet();
                break;
        }
    }

    public AppSessionManager(Dispatcher dispatcher) {
        // Empty strings make the first authenticate call find both values empty and load them with
        // restoreFromConfig.
        appId = "";
        sessionData = "";
        errorMessage = dispatcher;
        callback = dispatcher.getHolder().get();
    }

    /**
     * Builds an emoji lookup from the metadata list: a char array with two slots per item, each
     * holding the item's id as UTF-16, and a trie keyed by each item's codepoint sequence whose
     * end node stores the item's index.
     */
    public AppSessionManager(Typeface typeface, MetadataList metadata) {
        errorMessage = typeface;
        callback = metadata;
        sessionData = new TrieNode();

        // length of the vector referenced by field 6
        int fieldOffset = metadata.listLength();
        int vectorLength;
        if (fieldOffset != 0) {
            vectorLength = fieldOffset;
        } else {
            vectorLength = 0;
        }
        // Two chars per item leave room for a surrogate pair; an id that fits one char fills only
        // the first slot, and the second stays 0.
        appId = new char[vectorLength * 2];


        int countOffset = metadata.listLength();
        int itemCount;
        if (countOffset != 0) {
            itemCount = countOffset;
        } else {
            itemCount = 0;
        }
        for (int index = 0; index < itemCount; index++) {
            MetadataItem rasterizer = metadata.list(index);

            MetadataItem item = rasterizer;
            int codepoint = item.id();
            // An id of U+1F600 at index 0 is written as a surrogate pair into slots 0 and 1.
            Character.toChars(codepoint, (char[]) appId, index * 2);

            // An empty sequence would mark the root itself as a match, so it is rejected with
            // IllegalArgumentException.
            Preconditions.checkArgument(rasterizer.codepointsLength() > 0, "invalid metadata codepoint length");
            int lastIndex = rasterizer.codepointsLength() - 1;
            TrieNode node = (TrieNode) sessionData;
            // Shared prefixes reuse existing nodes and only missing children are added; when two
            // items have the same sequence, the later index overwrites the earlier one.
            for (int c = 0; c <= lastIndex; c++) {
                TrieNode child = (TrieNode) node.children.get(rasterizer.codepoints(c));
                if (child == null) {
                    child = new TrieNode();
                    node.children.put(rasterizer.codepoints(c), child);
                }
                node = child;
            }
            node.terminal = true;
            node.value = index;
        }
    }

}
