package app.dispatch

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.opengl.EGL14
import android.os.Handler
import android.util.Log
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.playback.DelayedNotifier
import app.playback.PlayerListener
import app.settings.AppSettings
import app.speech.engine.StringDecoder
import app.tasks.HostTask
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.text.SubtitleParser
import com.google.common.base.Supplier
import com.google.common.collect.ImmutableList
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.net.URLConnection
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import javax.microedition.khronos.opengles.GL10

// The fields hold different objects depending on which constructor and which feature uses the instance.
class PlayerHost {
    /**
     * Holds a different object in each role: a DelayedNotifier in the player role, the tab
     * configuration strategy in the tab role, and the chosen EGLConfig after initEgl. getSourceFor
     * reads it as a map from content type to a cached MediaSource.Factory.
     */
    @JvmField var sources: Any? = null
    /**
     * Holds the ExoPlayer, the ViewPager2 or the EGLDisplay, depending on the role.
     * createSourceFactory reads it as a map from content type to a cached Supplier.
     */
    @JvmField var player: Any? = null
    /**
     * Holds the single-thread executor used by postMessage, the pager adapter after attachTabs, or
     * the pbuffer surface after initEgl. createSourceFactory reads it as its DataSource.Factory.
     */
    @JvmField var executor: Any? = null
    /**
     * Several methods branch on this flag: logGpuError uses it to choose between throwing and
     * logging, attachTabs uses it to block a second attach, releaseEgl uses it to pick its branch,
     * and togglePlayback uses it to tell its first call from later ones. getSourceFor passes it on
     * as the subtitle-parsing switch.
     */
    @JvmField var attached = false
    @JvmField var attachListener: Any? = null
    /**
     * Holds the items rebuilt by buildPlaylist; queueRandomItem returns false while it is empty.
     */
    @JvmField var playlist: Any? = null
    /**
     * Shuffle queue of playlist items not yet played in the current round.
     */
    @JvmField var eglContext: Any? = null
    @JvmField var host: Any? = null

    /**
     * Sets up the player role. The player starts with playWhenReady false, so nothing plays until
     * prepare or togglePlayback turns it on.
     */
    constructor(context: Context, handler: Handler) {
        sources = DelayedNotifier(this)
        executor = Executors.newSingleThreadExecutor()
        attached = false
        attachListener = Any()
        playlist = ArrayList<Any?>()
        eglContext = LinkedList<Any?>()
        val builder = ExoPlayer.Builder(context)
        val engine = builder.build()
        player = engine
        engine.setPlayWhenReady(false)
        engine.addListener(PlayerListener(0, this))
        host = handler
    }

    /**
     * Sets up the tab role, used only by attachTabs, detachTabs and populateTabs.
     */
    constructor(tabLayout: TabLayout, viewPager: ViewPager2, tabConfigurator: TabLayoutMediator.TabConfigurationStrategy) {
        host = tabLayout
        player = viewPager
        sources = tabConfigurator
    }

    constructor()

    /**
     * Each EGL step sends a failure to logGpuError and then to checkEglError; while attached is
     * false these only log, and setup goes on to the next step. On success the display ends up in
     * player, the config in sources, the surface in executor, the context in attachListener, GL10
     * in playlist and EGL10 in host, which releaseEgl needs.
     */
    fun initEgl() {
        val egl = EGLContext.getEGL()
        val egl10 = if (egl is EGL10) egl else null
        if (egl10 != null) {
            player = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
            if (player == EGL10.EGL_NO_DISPLAY) logGpuError("unable to get EGL10 display")
            checkEglError(egl10)
            val version = IntArray(2)
            if (!egl10.eglInitialize(player as EGLDisplay?, version)) logGpuError("unable to initialize EGL10")
            checkEglError(egl10)
            val numConfigs = IntArray(1)
            // Passing a null array with size 0 only counts the matching configs into numConfigs.
            // The second call then fills an array of that size. An attribute list holding only
            // EGL_NONE puts no constraints on the match.
            if (!egl10.eglChooseConfig(player as EGLDisplay?, intArrayOf(EGL10.EGL_NONE), null, 0, numConfigs)) logGpuError("eglChooseConfig failed")
            checkEglError(egl10)
            val count = numConfigs[0]
            val configs = arrayOfNulls<EGLConfig>(count)
            if (!egl10.eglChooseConfig(player as EGLDisplay?, intArrayOf(EGL10.EGL_NONE), configs, count, numConfigs)) logGpuError("eglChooseConfig#2 failed")
            checkEglError(egl10)
            sources = configs[0]
            if (sources == null) logGpuError("Unable to find a suitable EGLConfig")
            // Creates a 16x16 offscreen pbuffer, which lets the context be made current without a
            // window.
            val attribList = intArrayOf(EGL10.EGL_WIDTH, 16, EGL10.EGL_HEIGHT, 16, EGL10.EGL_NONE)
            val surface = egl10.eglCreatePbufferSurface(player as EGLDisplay?, sources as EGLConfig?, attribList)
            executor = surface
            if (surface == EGL10.EGL_NO_SURFACE || surface == null) logGpuError("surface was null")
            checkEglError(egl10)
            // Requests an OpenGL ES 2 context.
            val ctxAttr = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE)
            val context = egl10.eglCreateContext(player as EGLDisplay?, sources as EGLConfig?, eglContext as EGLContext?, ctxAttr)
            attachListener = context
            if (context == EGL10.EGL_NO_CONTEXT || context == null) logGpuError("context was null")
            checkEglError(egl10)
            // Binds the one pbuffer as both the draw surface and the read surface.
            if (!egl10.eglMakeCurrent(player as EGLDisplay?, executor as EGLSurface?, executor as EGLSurface?, attachListener as EGLContext?))
                logGpuError("eglMakeCurrent failed")
            checkEglError(egl10)
            // The as? cast leaves playlist null if the context's GL object is not a GL10.
            playlist = (attachListener as EGLContext?)?.getGL() as? GL10
            host = egl10
        }
    }

    /**
     * Throws a RuntimeException when attached is true; otherwise it logs and returns, so the
     * caller keeps going.
     */
    fun logGpuError(e: String) {
        if (attached) {
            throw RuntimeException(e)
        }
        Log.e("EPKN.-" + "EGLUtils", "get gpu info error:$e")
    }

    fun checkEglError(o: EGL10) {
        val errorCode = o.eglGetError()
        if (errorCode != EGL10.EGL_SUCCESS)
            // Reports the code in hex; for example, code 12291 becomes "3003".
            logGpuError("" + Integer.toHexString(errorCode))
    }

    /**
     * Returns at once unless initEgl stored EGL10 in host. The attached branch checks each handle
     * and nulls it after destroying it, so a repeated call skips work already done; the other
     * branch tears everything down without checks and leaves the fields set.
     */
    fun releaseEgl() {
        val b = host as EGL10? ?: return
        if (attached) {
            val display = player as EGLDisplay?
            if (display != EGL10.EGL_NO_DISPLAY) {
                val surface = executor as EGLSurface?
                if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                    // Unbinds the context before the surface is destroyed.
                    b.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
                    b.eglDestroySurface(player as EGLDisplay?, executor as EGLSurface?)
                    executor = null
                }
                val context = attachListener as EGLContext?
                if (context != null) {
                    b.eglDestroyContext(player as EGLDisplay?, context)
                    attachListener = null
                }
                val d = player as EGLDisplay?
                if (d != null) {
                    b.eglTerminate(d)
                    player = null
                }
            }
        } else {
            b.eglMakeCurrent(player as EGLDisplay?, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            b.eglDestroySurface(player as EGLDisplay?, executor as EGLSurface?)
            b.eglDestroyContext(player as EGLDisplay?, attachListener as EGLContext?)
            b.eglTerminate(player as EGLDisplay?)
        }
    }

    /**
     * Rebuilds the playlist from the paths in AppSettings.selectedLanguages and skips any path
     * whose guessed MIME type is unknown or lacks the expected prefix. Each item gets an empty
     * media id, the path as its URI and a decoded label as its tag. Refilling the queue at the end
     * throws away any shuffle progress.
     */
    fun buildPlaylist() {
        val items = playlist as ArrayList<Any?>
        items.clear()
        StringDecoder.decode("", "")
        for (path in AppSettings.INSTANCE.selectedLanguages as Set<String>) {
            // The type comes only from the file name's extension; the file is never read, and an
            // unknown extension gives null.
            val contentType = URLConnection.getFileNameMap().getContentTypeFor(File(path).getName())
            if (contentType == null || !contentType.startsWith(StringDecoder.decode("", ""))) {
                StringDecoder.decode("", "")
                continue
            }
            val label = StringDecoder.decode("", "")
            val uri = if (path == null) null else Uri.parse(path)
            items.add(MediaItem.Builder().setMediaId("").setUri(uri).setTag(label).build())
        }
        val queue = eglContext as LinkedList<Any?>
        queue.clear()
        queue.addAll(items)
    }

    /**
     * Requires the pager to have an adapter, and throws if called again before detachTabs. The
     * adapter is stored so populateTabs can read its item count.
     */
    fun attachTabs() {
        if (attached) throw IllegalStateException("TabLayoutMediator is already attached")
        val viewPager = player as ViewPager2
        val adapter = viewPager.adapter
        executor = adapter
        if (adapter == null) throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
        attached = true
        val mediator = TabLayoutMediator(host as TabLayout, viewPager, sources as TabLayoutMediator.TabConfigurationStrategy)
        attachListener = mediator
        mediator.attach()
    }

    /**
     * Clears the mediator state and the flag so that attachTabs can be called again.
     */
    fun detachTabs() {
        (attachListener as TabLayoutMediator?)?.detach()
        playlist = null
        attachListener = null
        executor = null
        attached = false
    }

    /**
     * Caches one configured factory per content type. On the first request it adds the DRM
     * provider and load-error policy if they are set, plus the subtitle parser factory, which must
     * be present. For example, two calls with 4 return the same ProgressiveMediaSource.Factory
     * instance.
     */
    fun getSourceFor(contentType: Int): MediaSource.Factory {
        val factory = sources as HashMap<Int, Any?>
        (factory.get(contentType) as MediaSource.Factory?)?.let { return it }
        val created = createSourceFactory(contentType).get() as MediaSource.Factory
        (playlist as DrmSessionManagerProvider?)?.let { created.setDrmSessionManagerProvider(it) }
        (eglContext as LoadErrorHandlingPolicy?)?.let { created.setLoadErrorHandlingPolicy(it) }
        created.setSubtitleParserFactory(attachListener as SubtitleParser.Factory)
        created.experimentalParseSubtitlesDuringExtraction(attached)
        factory[contentType] = created
        return created
    }

    /**
     * Maps 0 to DASH, 1 to SmoothStreaming, 2 to HLS, 3 to RTSP and 4 to progressive. The first
     * four are loaded by reflection when get() runs, so a module missing from the classpath fails
     * only when its type is requested. Any other value throws before anything is cached.
     */
    fun createSourceFactory(contentType: Int): Supplier<MediaSource.Factory> {
        val suppliers = player as HashMap<Int, Any?>
        (suppliers[contentType] as Supplier<MediaSource.Factory>?)?.let { return it }
        // The cast runs before the type is checked, so executor must be a DataSource.Factory even
        // for type 3, which uses the no-argument constructor and ignores it.
        val key = executor as DataSource.Factory
        val supplier: Supplier<MediaSource.Factory> = when (contentType) {
            0 -> Supplier { Class.forName("androidx.media3.exoplayer.dash.DashMediaSource\$Factory").asSubclass(MediaSource.Factory::class.java).getConstructor(DataSource.Factory::class.java).newInstance(key) }
            1 -> Supplier { Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource\$Factory").asSubclass(MediaSource.Factory::class.java).getConstructor(DataSource.Factory::class.java).newInstance(key) }
            2 -> Supplier { Class.forName("androidx.media3.exoplayer.hls.HlsMediaSource\$Factory").asSubclass(MediaSource.Factory::class.java).getConstructor(DataSource.Factory::class.java).newInstance(key) }
            3 -> Supplier { Class.forName("androidx.media3.exoplayer.rtsp.RtspMediaSource\$Factory").asSubclass(MediaSource.Factory::class.java).getConstructor().newInstance() }
            4 -> Supplier { ProgressiveMediaSource.Factory(key) }
            else -> throw IllegalArgumentException("Unrecognized contentType: $contentType")
        }
        suppliers[contentType] = supplier
        return supplier
    }

    /**
     * AssetManager.openFd works only on assets stored uncompressed, so a compressed asset raises
     * FileNotFoundException and this method returns null. Other IOExceptions propagate to the
     * caller.
     */
    @Throws(IOException::class)
    fun openAssetStream(assetManager: AssetManager, string: String): FileInputStream? {
        var ret: FileInputStream? = null
        try {
            ret = assetManager.openFd(string).createInputStream()
        } catch (e: FileNotFoundException) {
            if (null != e.message && e.message!!.contains("compressed")) {
                player?.javaClass
            }
        }
        return ret
    }

    /**
     * Rebuilds every tab from the adapter's item count and adds each one unselected. It then
     * selects the pager's current item, clamped to the last tab; for example, item 5 with 3 tabs
     * selects tab 2. With no adapter the tabs are only cleared.
     */
    fun populateTabs() {
        val tabLayout = host as TabLayout
        tabLayout.removeAllTabs()
        val adapter = executor as RecyclerView.Adapter<*>?
        if (adapter != null) {
            val itemCount = adapter.itemCount
            for (index in 0 until itemCount) {
                val tab = tabLayout.newTab()
                (sources as TabLayoutMediator.TabConfigurationStrategy).onConfigureTab(tab, index)
                tabLayout.addTab(tab, false)
            }
            if (itemCount > 0) {
                val currentItem =
                    (player as ViewPager2).getCurrentItem().coerceAtMost(tabLayout.tabCount - 1)
                if (currentItem != tabLayout.selectedTabPosition) {
                    tabLayout.selectTab(tabLayout.getTabAt(currentItem))
                }
            }
        }
    }

    /**
     * Synchronized together with togglePlayback. It clears the player's items without adding any;
     * queueRandomItem is the method here that sets media items.
     */
    @Synchronized
    fun prepare() {
        if ((player as ExoPlayer).isPlaying) {
            (player as ExoPlayer).stop()
        }
        buildPlaylist()
        (player as ExoPlayer).clearMediaItems()
        (player as ExoPlayer).setPlayWhenReady(false)
        (player as ExoPlayer).seekToDefaultPosition()
        (player as ExoPlayer).setVolume(AppSettings.INSTANCE.speedRatio)
        (player as ExoPlayer).prepare()
        (player as ExoPlayer).setPlayWhenReady(true)
    }

    /**
     * The single-thread executor runs the tasks one at a time, in the order they are submitted;
     * this needs the player-role constructor.
     */
    fun postMessage(i: Int, serializable: Serializable) {
        val task = HostTask(this, i, serializable, 4)
        (executor as Executor).execute(task)
    }

    /**
     * The first call sets attached and runs a full prepare. Later calls re-prepare the current
     * items and resume without rebuilding the playlist.
     */
    @Synchronized
    fun togglePlayback() {
        if (attached) {
            val playbackEngine = player as ExoPlayer
            playbackEngine.setPlayWhenReady(false)
            playbackEngine.prepare()
            playbackEngine.setPlayWhenReady(true)
        } else {
            attached = true
            prepare()
        }
    }

    /**
     * Stops playback if it is running and zeroes the notifier's elapsed count; the media items
     * stay in place.
     */
    fun reset() {
        val engine = player as ExoPlayer
        if (engine.isPlaying) {
            engine.stop()
        }
        (sources as DelayedNotifier).elapsed = 0
    }

    companion object {
        const val DEFAULT_STATE: Int = 0

        // Takes a random item out of the shuffle queue, refilling the queue from the playlist once it is empty, and starts playing it.
        @JvmStatic
        fun queueRandomItem(host: PlayerHost): Boolean {
            val items = host.playlist as ArrayList<*>
            if (items.isEmpty()) {
                return false
            }
            val queue = host.eglContext as LinkedList<Any?>
            if (queue.isEmpty()) {
                queue.addAll(items)
            }
            // Picks a uniform index in the range [0, queue.size).
            val index = ThreadLocalRandom.current().nextInt(queue.size)
            val engine = host.player as ExoPlayer
            engine.clearMediaItems()
            // Removing the item keeps it from repeating until the queue runs dry. With 3 items,
            // three calls play three different items, and the fourth call refills the queue.
            val selected = ImmutableList.of(queue.removeAt(index) as MediaItem)
            val mediaSources = ArrayList<MediaItem>()
            for (i in 0 until selected.size) {
                val item = selected.get(i) as MediaItem
                mediaSources.add(item)
            }
            engine.setMediaItems(mediaSources)
            // Only prepares the player; playWhenReady is left as it is, so playback starts only if
            // it is already true.
            engine.prepare()
            return true
        }
    }
}
