package app.http

import actions.Action
import checks.Casts
import collect.MapCopy
import delegate.CompatDelegate
import delegate.DrawerToggleDelegate
import drawable.ArrowDrawable
import fonts.FontApplier
import fragment.FragmentHost
import fragment.PendingLaunch
import inputcontent.InputContentInfoApi25
import inputinfo.InputContentInfoBase
import logging.AppLog
import androidx.appcompat.view.menu.MenuBuilder
import provider.ContentQueryWrapper
import result.ResultListener
import app.search.SearchController
import sheet.EdgeToEdgeCallback
import sheet.SheetDialog
import snack.BarController
import speech.SpeechInitListener
import state.StateHolder
import store.SettingsStore
import styles.StyledAttributes
import support.StringCodec
import app.speech.engine.TaskDialog
import support.ViewCommand
import synth.SpeechSession
import tasks.SerialExecutor
import tasks.TaskExecutor
import tasks.TaskRunner
import text.TextNormalizer
import viewcompat.ContentInfoWrapper
import viewcompat.InsetsListener
import viewcompat.ViewCompat
import viewcompat.WindowInsetsCompat
import views.PostedTask
import widget.EmptyState
import widget.QueryListener

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.text.TextUtils
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.navigation.NavigationView
import com.vivo.speechsdk.api.SpeechError

import java.io.File
import java.io.InputStream
import java.util.Arrays
import java.util.Objects
import java.util.StringTokenizer
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import java.util.logging.Level
import java.util.regex.Pattern

import org.fenvobex.multitts.ui.engine.EngineActivity
import org.fenvobex.multitts.ui.main.MainActivity
import org.fenvobex.multitts.ui.other.LogsActivity
import org.fenvobex.multitts.ui.other.TipsActivity
import org.fenvobex.multitts.ui.replace.ReplaceActivity
import org.fenvobex.multitts.ui.role.RoleActivity
import org.fenvobex.multitts.ui.setting.SettingActivity
import org.fenvobex.multitts.ui.zalvitra.ZalviTraActivity

public  class TaskHolder : InsetsListener, ContentQueryWrapper, TaskRunner, Action, FontApplier, ContentInfoWrapper, MenuBuilder.Callback, ViewCommand, DrawerToggleDelegate, QueryListener, SpeechInitListener, ResultListener, EmptyState {

    @JvmField
    val kind: Int
    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            ENGINE_ARRAY_THREAD_GROUP -> {
                this.target = arrayOfNulls<TaskExecutor>(6)
                for (i in 0 until 6) {
                    val array = this.target as Array<TaskExecutor?>
                    val executor = SerialExecutor(i, 0, "TaskRunnerImpl")
                    SerialExecutor.ensureStarted()
                    array[i] = executor
                }
            }
            ENGINE_REENTRANT_LOCK -> {
                this.target = ReentrantLock()
            }
            17 -> {
            }
            18 -> {
                this.target = StateHolder(14)
            }
            else -> {
                val tempDir = File(System.getProperty("java.io.tmpdir"))
                if (!tempDir.exists()) {
                    tempDir.mkdirs()
                }
                this.target = ArrayList<Any?>()
            }
        }
    }

    constructor(kotlinFile: HashMap<*, *>, kotlinImport: HashMap<*, *>, kotlinGlobalClass: HashMap<*, *>) {
        this.kind = 8
        this.target = MapCopy.of(kotlinFile)
        MapCopy.of(kotlinImport)
        MapCopy.of(kotlinGlobalClass)
    }

    constructor(contentUri: Uri, contentDescription: ClipDescription, linkUri: Uri?) {
        this.kind = 14
        this.target = if (Build.VERSION.SDK_INT >= 25) {
            InputContentInfoApi25(contentUri, contentDescription, linkUri)
        } else {
            InputContentInfoBase(contentUri, contentDescription, linkUri)
        }
    }

    constructor(context: Context, uri: Uri) {
        this.kind = 7
        this.target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(clipData: ContentInfo) {
        this.kind = 11
        this.target = clipData
    }

    fun hideView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as BarController).dispatchDismiss(0)
    }

    fun focusView() {
        val editView = target as View? ?: return

        val focusView: View?
        focusView = if (editView.isInEditMode || editView.onCheckIsTextEditor()) {
            editView.requestFocus()
            editView
        } else {
            editView.getRootView().findFocus()
        }
        val targetView = focusView ?: editView.getRootView().findViewById<View>(android.R.id.content)

        if (targetView != null && targetView.hasWindowFocus()) {
            targetView.post(PostedTask(6, targetView))
        }
    }

    override fun onApplyWindowInsets(p0: View?, p1: WindowInsetsCompat?): WindowInsetsCompat? {
        when (kind) {
            1 -> {
                val appBar = (target as AppBarLayout)
                val viewMap = ViewCompat.viewMap
                val insets = if (appBar.fitsSystemWindows) p1 else null
                if (!Objects.equals(appBar.g, insets)) {
                    appBar.g = insets
                    appBar.setWillNotDraw(!(appBar.v != null && appBar.getTopInset() > 0))
                    appBar.requestLayout()
                }
            }
            else -> {
                val bottomSheetDialog = (target as SheetDialog)
                val oldCallback = bottomSheetDialog.edgeToEdgeCallback
                if (oldCallback != null) {
                    bottomSheetDialog.behavior.Z.remove(oldCallback)
                }
                EdgeToEdgeCallback(bottomSheetDialog.bottomSheet, p1)
                    .also { bottomSheetDialog.edgeToEdgeCallback = it }
                    .setWindow(bottomSheetDialog.window)
                val bottomSheetBehavior = bottomSheetDialog.behavior
                val callback = bottomSheetDialog.edgeToEdgeCallback
                val list = bottomSheetBehavior.Z
                if (!list.contains(callback)) {
                    list.add(callback)
                }
            }
        }
        return p1
    }

    fun setDismissing(p0: Boolean) {
        val holder = target as StateHolder
        (holder.value as AtomicInteger).set(if (p0) 1 else 0)
    }

    override fun canHandleViewAction(view: View): Boolean {
        var flag = false
        when (kind) {
            2 -> {
                val swipeDismissBehavior = (target as SwipeDismissBehavior<*>)
                if (swipeDismissBehavior.w(view)) {
                    val viewMap = ViewCompat.viewMap
                    if (view.layoutDirection == 1) {
                        flag = true
                    }
                    val direction = swipeDismissBehavior.e
                    ViewCompat.offsetLeftAndRight(
                        view,
                        if (direction == 0 && flag || direction == 1 && !flag) -view.width else view.width
                    )
                    view.alpha = 0.0f
                    val listener = swipeDismissBehavior.b
                    listener?.hideView(view)
                    flag = true
                }
                return flag
            }
            9 -> {
                val nextTab = (view as ViewPager2).currentItem + 1
                val pager = (target as TaskDialog).pager as ViewPager2
                if (pager.r) {
                    pager.b(nextTab, true)
                }
                return true
            }
            else -> {
                val drawer = target as DrawerLayout
                // Closes the drawer unless it is locked open (lock mode 2)
                if (DrawerLayout.o(view) && drawer.j(view) != 2) {
                    drawer.c(view, true)
                    flag = true
                }
                return flag
            }
        }
    }

    override fun execute(p0: Int, p1: Runnable) {
        ((target as Array<TaskExecutor?>)[p0] as SerialExecutor).execute(p1)
    }

    override fun onPermissionsResult(p0: Any?) {
        val extra = p0 as Map<String, Boolean>
        var uris = extra.keys.toTypedArray()
        var statuses = ArrayList(extra.values)
        var grantResults = IntArray(statuses.size)
        for (i in 0 until statuses.size) {
            val status = statuses[i] as Boolean
            grantResults[i] = if (status) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        val fragmentTarget = target as FragmentHost

        val pollFirst = fragmentTarget.launchedFragments.pollFirst() as PendingLaunch?
        if (pollFirst == null) {
            return
        }

        val indexValue = pollFirst.who
        fragmentTarget.store.findByWho(indexValue)
    }

    override fun isEmpty(): Boolean {
        return false
    }

    override fun run() {
        when (kind) {
            ENGINE_REENTRANT_LOCK -> {
                (target as ReentrantLock).lock()
            }
            else -> {
                val inputStream = target as InputStream?
                    ?: throw UninitializedPropertyAccessException("lateinit property inputStream has not been initialized")
                inputStream.close()
            }
        }
    }

    fun read(length: Int, buffer: ByteArray): Int {
        val inputStream = target as InputStream?
            ?: throw UninitializedPropertyAccessException("lateinit property inputStream has not been initialized")
        return inputStream.read(buffer, 0, length)
    }

    fun unlock() {
        (target as ReentrantLock).unlock()
    }

    fun deleteAll() {
        val files = target as ArrayList<Any?>
        for (item in files) {
            Casts.verify(item)
            try {
                throw NullPointerException()
            } catch (e: Exception) {
                Logs.logger.log(Level.WARNING, "could not delete file ", e)
            }
        }
        files.clear()
    }

    override fun close() {
        val client = target as ContentProviderClient?
        client?.release()
    }

    override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = target as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            null
        }
    }

    override fun onError(error: SpeechError?) {
        val session = target as SpeechSession
        val latch = session.latch
        if (latch != null) {
            latch.countDown()
            session.latch = null
        }
        AppLog.error("", StringCodec.decode("", ""), error)
    }

    override fun onSuccess() {
        val session = target as SpeechSession
        val latch = session.latch
        if (latch != null) {
            latch.countDown()
            session.latch = null
        }
        StringCodec.decode("", "")
    }

    override fun isNavigationVisible(): Boolean {
        when (kind) {
            23 -> {
                val actionBar = (target as Activity).actionBar
                return actionBar != null && (actionBar.displayOptions and 4) != 0
            }
            else -> {
                val delegate = target as CompatDelegate
                delegate.ensureActionBar()
                val actionBar = delegate.actionBar
                return actionBar != null && (actionBar.displayOptions() and 4) != 0
            }
        }
    }

    override fun getThemeUpIndicator(): Drawable? {
        when (kind) {
            23 -> {
                val array = getActionBarThemedContext()
                    .obtainStyledAttributes(null, intArrayOf(android.R.attr.homeAsUpIndicator),
                        android.R.attr.actionBarStyle, 0)
                val drawable = array.getDrawable(0)
                array.recycle()
                return drawable
            }
            else -> {
                val attributes = StyledAttributes.obtain((target as CompatDelegate).themedContext(), null, intArrayOf(2130969176))
                val drawable = attributes.getDrawable(0)
                attributes.recycle()
                return drawable
            }
        }
    }

    override fun setActionBarDescription(resId: Int) {
        when (kind) {
            23 -> {
                val actionBar = (target as Activity).actionBar
                actionBar?.setHomeActionContentDescription(resId)
            }
            else -> {
                val delegate = target as CompatDelegate
                delegate.ensureActionBar()
                val actionBar = delegate.actionBar
                actionBar?.setHomeDescription(resId)
            }
        }
    }

    override fun setActionBarUpIndicator(indicator: ArrowDrawable?, resId: Int) {
        when (kind) {
            23 -> {
                val actionBar = (target as Activity).actionBar
                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(indicator)
                    actionBar.setHomeActionContentDescription(resId)
                }
            }
            else -> {
                val delegate = target as CompatDelegate
                delegate.ensureActionBar()
                val actionBar = delegate.actionBar
                if (actionBar != null) {
                    actionBar.setHomeIndicator(indicator)
                    actionBar.setHomeDescription(resId)
                }
            }
        }
    }

    override fun getActionBarThemedContext(): Context {
        when (kind) {
            23 -> {
                val activity = target as Activity
                val actionBar = activity.actionBar
                return if (actionBar != null) actionBar.themedContext else activity
            }
            else -> {
                return (target as CompatDelegate).themedContext()
            }
        }
    }

    override fun onQueryTextChange(s: String?) {
        val controller = target as SearchController
        controller.tokens.clear()
        val empty = TextUtils.isEmpty(s)
        val adapter = controller.adapter
        if (empty) {
            adapter.filter.filter(s)
        } else {
            val cleaned = TextNormalizer.normalize(s)
                .replace(Regex(StringCodec.decode("", "")), " ")
                .replace(Regex(StringCodec.decode("", "")), "")
            val tokens = controller.tokens
            tokens.addAll(Arrays.asList(*Pattern.compile(" ").split(cleaned)))
            adapter.filter.filter(tokens[tokens.size - 1] as CharSequence)
        }
    }

    override fun onQueryTextSubmit(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            val controller = target as SearchController
            controller.callback?.filterItems(controller.pendingQuery, s)
        }
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = target
        var handled = false
        if (listener != null) {
            val activity = listener as MainActivity
            val itemId = item.itemId
            if (itemId == 2131296678) {
                activity.startActivity(Intent(activity, EngineActivity::class.java))
            } else if (itemId == 2131296683) {
                activity.startActivity(Intent(activity, ReplaceActivity::class.java))
            } else if (itemId == 2131296685) {
                activity.startActivity(Intent(activity, RoleActivity::class.java))
            } else if (itemId == 2131296686) {
                activity.startActivity(Intent(activity, SettingActivity::class.java))
            } else if (itemId == 2131296693) {
                activity.startActivity(Intent(activity, ZalviTraActivity::class.java))
            } else if (itemId == 2131296688) {
                activity.startActivity(Intent(activity, TipsActivity::class.java))
            } else if (itemId == 2131296692) {
                activity.startActivity(Intent(activity, LogsActivity::class.java))
            } else if (itemId == 2131296676) {
                val store = SettingsStore.instance
                store.primary.clear()
                store.storePrimary(HashSet())
                store.secondary.clear()
                store.storeSecondary(HashSet())
                store.version++
                Toast.makeText(activity, activity.getString(2131886500), Toast.LENGTH_SHORT).show()
            } else if (itemId == 2131296689) {
                activity.handleAction(StringCodec.decode("", ""))
            } else if (itemId == 2131296684) {
                activity.handleAction(StringCodec.decode("", ""))
            }
            handled = true
        }
        return handled
    }

    override fun onMenuModeChange(menu: MenuBuilder) {}

    override fun apply(typeface: Typeface) {
        val helper = target as com.google.android.material.internal.a_2
        if (helper.o(typeface)) {
            helper.i(false)
        }
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    override fun toString(): String {
        return when (kind) {
            11 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    companion object {

        private const val ENGINE_ARRAY_THREAD_GROUP = 4

        private const val ENGINE_REENTRANT_LOCK = 15

        @JvmStatic
        fun parseVersion(s: String): IntArray {
            return try {
                if (s.isEmpty()) {
                    throw IllegalArgumentException("Version string is empty")
                }

                val tokenizer = StringTokenizer(s, ".")
                val values = IntArray(tokenizer.countTokens())
                var i = 0
                while (i < values.size) {
                    values[i] = tokenizer.nextToken().toInt()
                    i++
                }
                values
            } catch (e: RuntimeException) {
                throw IllegalArgumentException("Unable to parse HTTP flags version string: `$s`", e)
            }
        }
    }
}
