/*
 * A single class, TaskHolder, keeps an integer kind and an untyped target, and each method casts
 * target to the one type it needs. One object can therefore act as an insets listener,
 * accessibility command, drawer-toggle delegate, search listener, menu callback, speech-init
 * listener, executor pool, lock, file list, content-provider client or content-info wrapper. The
 * constructor used sets kind, and mostly target too. Interface methods with several behaviours
 * switch on kind, so callers must pair each kind with a matching target or the casts throw
 * ClassCastException. A companion function turns dotted version strings into integer arrays.
 */
package app.http

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.TintTypedArray
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.emoji.TextUtil
import app.export.AppUtils
import androidx.appcompat.view.menu.MenuBuilder
import app.search.SearchController
import app.settings.AppSettings
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.internal.CollapsingTextHelper
import com.google.android.material.snackbar.BaseTransientBottomBar
import speech.SpeechInitListener
import app.speech.engine.StringDecoder
import tts3.TtsSynthesizer
import android.view.inputmethod.InputMethodManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Logger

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
import java.nio.file.Files
import java.util.Arrays
import java.util.Objects
import java.util.StringTokenizer
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import java.util.logging.Level
import java.util.regex.Pattern

import org.fenvobex.multitts.AppContext
import org.fenvobex.multitts.ui.engine.EngineActivity
import org.fenvobex.multitts.ui.main.MainActivity
import org.fenvobex.multitts.ui.other.LogsActivity
import org.fenvobex.multitts.ui.other.TipsActivity
import org.fenvobex.multitts.ui.replace.ReplaceActivity
import org.fenvobex.multitts.ui.role.RoleActivity
import org.fenvobex.multitts.ui.setting.SettingActivity
import org.fenvobex.multitts.ui.zalvitra.ZalviTraActivity
import org.fenvobex.multitts.R

public  class TaskHolder : OnApplyWindowInsetsListener, Runnable, MenuBuilder.Callback, AccessibilityViewCommand, ActionBarDrawerToggle.Delegate, SearchView.OnQueryTextListener, SpeechInitListener {

    /**
     * Chooses the branch taken in onApplyWindowInsets, perform, run, the action-bar delegate
     * methods and toString; it is fixed once a constructor has run.
     */
    @JvmField
    val kind: Int
    /**
     * Mutable and untyped; no method checks kind before casting, so calling, for example, unlock
     * on a holder whose target is an AtomicInteger throws ClassCastException.
     */
    @JvmField
    var target: Any? = null

    /**
     * Stores both values exactly as given, with no check that target suits kind.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Builds the target from kind alone: 4 gives six single-thread executors, 15 a ReentrantLock,
     * 17 leaves target null, 18 an AtomicInteger for setDismissing, and any other kind an empty
     * ArrayList for deleteAll.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            ENGINE_ARRAY_THREAD_GROUP -> {
                this.target = arrayOfNulls<ExecutorService>(6)
                // Fills all six slots, so execute with any index from 0 to 5 finds an executor;
                // tasks given the same index run one at a time in order.
                for (i in 0 until 6) {
                    val array = this.target as Array<ExecutorService?>
                    val executor = Executors.newSingleThreadExecutor()
                    array[i] = executor
                }
            }
            ENGINE_REENTRANT_LOCK -> {
                this.target = ReentrantLock()
            }
            17 -> {
            }
            18 -> {
                this.target = AtomicInteger()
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

    /**
     * Kind 8; target is a shallow copy of the first map, so later puts or removes on the caller's
     * map do not show here.
     */
    constructor(kotlinFile: HashMap<*, *>, kotlinImport: HashMap<*, *>, kotlinGlobalClass: HashMap<*, *>) {
        this.kind = 8
        this.target = HashMap(kotlinFile)
        HashMap(kotlinImport)
        HashMap(kotlinGlobalClass)
    }

    /**
     * Kind 14; wraps the content URI, its description and the optional link URI in an
     * InputContentInfoCompat.
     */
    constructor(contentUri: Uri, contentDescription: ClipDescription, linkUri: Uri?) {
        this.kind = 14
        this.target = InputContentInfoCompat(contentUri, contentDescription, linkUri)
    }

    /**
     * Kind 7; the unstable client is null when no provider matches the URI, which query and close
     * both allow; close must be called to release it.
     */
    constructor(context: Context, uri: Uri) {
        this.kind = 7
        this.target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    /**
     * Kind 11; the ContentInfo getters below and toString read this target.
     */
    constructor(clipData: ContentInfo) {
        this.kind = 11
        this.target = clipData
    }

    /**
     * Hides the view only while it still has a parent, then dismisses the bar held in target in
     * either case.
     */
    fun hideView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as BaseTransientBottomBar<*>).dismiss()
    }

    /**
     * Returns quietly when target is null. A text editor target takes focus itself; any other
     * target defers to whatever already has focus in its window, falling back to the content root.
     * The keyboard is only requested when that view has window focus, and the request is posted so
     * it runs on a later pass of the UI thread's queue.
     */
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
            targetView.post { (targetView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(targetView, 0) }
        }
    }

    /**
     * Kind 1 handles an AppBarLayout, every other kind a BottomSheetDialog; the insets are
     * returned unchanged so other views still receive them.
     */
    override fun onApplyWindowInsets(p0: View, p1: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            1 -> {
                val appBar = (target as AppBarLayout)
                // Insets only count when the app bar fits system windows; otherwise nothing
                // changes.
                val insets = if (appBar.fitsSystemWindows) p1 else null
                if (insets != null) {
                    // Drawing is turned on only when a status bar foreground exists and the top
                    // system-bar inset is positive: a foreground with a 63px top inset draws,
                    // while a 0px inset keeps willNotDraw true.
                    appBar.setWillNotDraw(!(appBar.statusBarForeground != null && insets.getInsets(WindowInsetsCompat.Type.systemBars()).top > 0))
                    appBar.requestLayout()
                }
            }
            else -> {
                val bottomSheetDialog = (target as BottomSheetDialog)
                val bottomSheetBehavior = bottomSheetDialog.behavior
                // With edge-to-edge off the behavior ignores the gesture inset; with it on, the
                // inset is respected.
                bottomSheetBehavior.setGestureInsetBottomIgnored(!bottomSheetDialog.edgeToEdgeEnabled)
            }
        }
        return p1
    }

    /**
     * Stores 1 for true and 0 for false in the AtomicInteger made by kind 18.
     */
    fun setDismissing(p0: Boolean) {
        val holder = target as AtomicInteger
        holder.set(if (p0) 1 else 0)
    }

    /**
     * Kind 2 swipes the view away, kind 9 moves the pager forward, and every other kind closes a
     * drawer; the result reports whether the action was taken.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        var flag = false
        when (kind) {
            2 -> {
                val swipeDismissBehavior = (target as SwipeDismissBehavior<*>)
                if (swipeDismissBehavior.canSwipeDismissView(view)) {
                    // Direction 1 is right-to-left layout, which flips the slide direction below.
                    if (view.layoutDirection == 1) {
                        flag = true
                    }
                    val direction = SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END
                    // Direction is START_TO_END (0). In left-to-right layout flag is false, so the
                    // view moves by +width, to the right; in right-to-left layout flag is true, so
                    // it moves by -width, to the left.
                    ViewCompat.offsetLeftAndRight(
                        view,
                        if (direction == 0 && flag || direction == 1 && !flag) -view.width else view.width
                    )
                    // A fully transparent view reads as dismissed, and flag is set so the command
                    // reports it handled.
                    view.alpha = 0.0f
                    flag = true
                }
                return flag
            }
            9 -> {
                // The next index comes from the view argument while the page is changed on target;
                // true is returned even when user input is off and nothing moves.
                val nextTab = (view as ViewPager2).currentItem + 1
                val pager = target as ViewPager2
                if (pager.isUserInputEnabled) {
                    pager.setCurrentItem(nextTab, true)
                }
                return true
            }
            else -> {
                val drawer = target as DrawerLayout
                // Closes the drawer unless it is locked open (lock mode 2)
                if (drawer.isDrawerOpen(view) && drawer.getDrawerLockMode(view) != 2) {
                    drawer.closeDrawer(view, true)
                    flag = true
                }
                return flag
            }
        }
    }

    /**
     * Index must be 0 to 5 for a kind 4 holder; anything else throws
     * ArrayIndexOutOfBoundsException before the task is queued.
     */
    fun execute(p0: Int, p1: Runnable) {
        ((target as Array<ExecutorService?>)[p0] as ExecutorService).execute(p1)
    }

    /**
     * Maps each Boolean to PERMISSION_GRANTED or PERMISSION_DENIED in the map's iteration order,
     * then removes the head of the target deque, returning early when the deque is empty.
     */
    fun onPermissionsResult(p0: Any?) {
        val extra = p0 as Map<String, Boolean>
        var uris = extra.keys.toTypedArray()
        var statuses = ArrayList(extra.values)
        var grantResults = IntArray(statuses.size)
        for (i in 0 until statuses.size) {
            val status = statuses[i] as Boolean
            grantResults[i] = if (status) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        val fragmentTarget = target as java.util.ArrayDeque<*>

        val pollFirst = fragmentTarget.pollFirst() as String?
        if (pollFirst == null) {
            return
        }

        val indexValue = pollFirst
    }

    fun isEmpty(): Boolean {
        return false
    }

    /**
     * Kind 15 blocks until the lock is acquired and must be matched by unlock on the same thread.
     * Every other kind closes the InputStream target, and a null target throws
     * UninitializedPropertyAccessException.
     */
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

    /**
     * Reads at most length bytes into the start of buffer and returns the count, or -1 at end of
     * stream; length larger than buffer.size throws IndexOutOfBoundsException.
     */
    fun readBytes(length: Int, buffer: ByteArray): Int {
        val inputStream = target as InputStream?
            ?: throw UninitializedPropertyAccessException("lateinit property inputStream has not been initialized")
        return inputStream.read(buffer, 0, length)
    }

    fun unlock() {
        (target as ReentrantLock).unlock()
    }

    /**
     * Deletes every File in the list. Deletion failures are logged and skipped, but a null item
     * throws from requireNonNull outside the try and stops the loop. Once the loop ends the list
     * is cleared, so files that failed to delete are dropped from it too.
     */
    fun deleteAll() {
        val files = target as ArrayList<Any?>
        for (item in files) {
            Objects.requireNonNull(item)
            try {
                Files.delete((item as File).toPath())
            } catch (e: Exception) {
                Logger.getLogger(TaskHolder::class.java.name).log(Level.WARNING, "could not delete file ", e)
            }
        }
        files.clear()
    }

    /**
     * Releases the provider client; a holder whose client was never acquired does nothing.
     */
    fun close() {
        val client = target as ContentProviderClient?
        client?.release()
    }

    /**
     * Returns null when no client exists or the provider process fails with RemoteException. The
     * selection is fixed to one placeholder, so selectionArgs should hold exactly one value.
     */
    fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = target as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            null
        }
    }

    /**
     * Counts the latch down once and clears it, so a waiting thread is released even when
     * initialisation fails and a later callback cannot count it again.
     */
    override fun onError(error: SpeechError?) {
        val session = target as TtsSynthesizer
        val latch = session.readyLatch
        if (latch != null) {
            latch.countDown()
            session.readyLatch = null
        }
        AppUtils.logException("", StringDecoder.decode("", ""), error)
    }

    /**
     * Same release as onError, so the waiter resumes on either outcome.
     */
    override fun onSuccess() {
        val session = target as TtsSynthesizer
        val latch = session.readyLatch
        if (latch != null) {
            latch.countDown()
            session.readyLatch = null
        }
        StringDecoder.decode("", "")
    }

    /**
     * Bit 4 is DISPLAY_HOME_AS_UP; displayOptions 0x0C gives 0x0C and 4 = 4, so the up button
     * counts as visible. Kind 23 reads the platform action bar, every other kind the AppCompat
     * one.
     */
    override fun isNavigationVisible(): Boolean {
        when (kind) {
            23 -> {
                val actionBar = (target as Activity).actionBar
                return actionBar != null && (actionBar.displayOptions and 4) != 0
            }
            else -> {
                val delegate = target as AppCompatDelegate
                val actionBar = delegate.supportActionBar
                return actionBar != null && (actionBar.displayOptions and 4) != 0
            }
        }
    }

    /**
     * Kind 23 reads the platform homeAsUpIndicator attribute in the action bar style; other kinds
     * read the app attribute through TintTypedArray. Each array is recycled once its drawable has
     * been read.
     */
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
                val attributes = TintTypedArray.obtainStyledAttributes(getActionBarThemedContext(), null, intArrayOf(R.attr.homeAsUpIndicator))
                val drawable = attributes.getDrawable(0)
                attributes.recycle()
                return drawable
            }
        }
    }

    /**
     * A missing action bar makes this a no-op.
     */
    override fun setActionBarDescription(resId: Int) {
        when (kind) {
            23 -> {
                val actionBar = (target as Activity).actionBar
                actionBar?.setHomeActionContentDescription(resId)
            }
            else -> {
                val delegate = target as AppCompatDelegate
                val actionBar = delegate.supportActionBar
                actionBar?.setHomeActionContentDescription(resId)
            }
        }
    }

    /**
     * Sets the indicator and its description together, and skips both when there is no action bar.
     */
    override fun setActionBarUpIndicator(indicator: Drawable?, resId: Int) {
        when (kind) {
            23 -> {
                val actionBar = (target as Activity).actionBar
                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(indicator)
                    actionBar.setHomeActionContentDescription(resId)
                }
            }
            else -> {
                val delegate = target as AppCompatDelegate
                val actionBar = delegate.supportActionBar
                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(indicator)
                    actionBar.setHomeActionContentDescription(resId)
                }
            }
        }
    }

    /**
     * Kind 23 falls back to the activity itself; other kinds fall back to AppContext.getContext()
     * when the support action bar is absent.
     */
    override fun getActionBarThemedContext(): Context {
        when (kind) {
            23 -> {
                val activity = target as Activity
                val actionBar = activity.actionBar
                return if (actionBar != null) actionBar.themedContext else activity
            }
            else -> {
                return (target as AppCompatDelegate).supportActionBar?.themedContext ?: AppContext.getContext()
            }
        }
    }

    /**
     * Terms are rebuilt on every change. Empty text filters with the raw value. Otherwise the text
     * is normalised, passed through two regex replacements and split on single spaces, and only
     * the last token drives the filter: "red apple" stores [red, apple] and filters by "apple".
     * Pattern.split drops trailing empty strings, so "red " stores just [red].
     */
    override fun onQueryTextChange(s: String?): Boolean {
        val controller = target as SearchController
        controller.terms.clear()
        val empty = TextUtils.isEmpty(s)
        val adapter = controller.adapter
        if (empty) {
            adapter.filter.filter(s)
        } else {
            val cleaned = TextUtil.normalize(s)
                .replace(Regex(StringDecoder.decode("", "")), " ")
                .replace(Regex(StringDecoder.decode("", "")), "")
            val tokens = controller.terms
            tokens.addAll(Arrays.asList(*Pattern.compile(" ").split(cleaned)))
            adapter.filter.filter(tokens[tokens.size - 1] as CharSequence)
        }
        return true
    }

    /**
     * Empty submissions are ignored; otherwise the pending query and the submitted text go to the
     * callback, if one is set. True is returned in every case.
     */
    override fun onQueryTextSubmit(s: String?): Boolean {
        if (!TextUtils.isEmpty(s)) {
            val controller = target as SearchController
            controller.callback?.filterItems(controller.pendingQuery, s)
        }
        return true
    }

    /**
     * Each known item starts its activity, and the clear-cache item empties both word sets, stores
     * empty sets and bumps recordVersion. Any item, unknown ids included, counts as handled while
     * target is non-null; a null target returns false.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = target
        var handled = false
        if (listener != null) {
            val activity = listener as MainActivity
            val itemId = item.itemId
            if (itemId == R.id.nav_engine) {
                activity.startActivity(Intent(activity, EngineActivity::class.java))
            } else if (itemId == R.id.nav_replace) {
                activity.startActivity(Intent(activity, ReplaceActivity::class.java))
            } else if (itemId == R.id.nav_role) {
                activity.startActivity(Intent(activity, RoleActivity::class.java))
            } else if (itemId == R.id.nav_setting) {
                activity.startActivity(Intent(activity, SettingActivity::class.java))
            } else if (itemId == R.id.nav_zalvitra) {
                activity.startActivity(Intent(activity, ZalviTraActivity::class.java))
            } else if (itemId == R.id.nav_tips) {
                activity.startActivity(Intent(activity, TipsActivity::class.java))
            } else if (itemId == R.id.nav_logs) {
                activity.startActivity(Intent(activity, LogsActivity::class.java))
            } else if (itemId == R.id.nav_clear_cache) {
                val store = AppSettings.INSTANCE
                store.ignoredWords.clear()
                store.setIgnoredWords(HashSet<String>())
                store.replacementWords.clear()
                store.setReplacementWords(HashSet<String>())
                store.recordVersion++
                Toast.makeText(activity, activity.getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show()
            } else if (itemId == R.id.nav_service_start) {
                activity.handleAction(StringDecoder.decode("", ""))
            } else if (itemId == R.id.nav_service_stop) {
                activity.handleAction(StringDecoder.decode("", ""))
            }
            handled = true
        }
        return handled
    }

    override fun onMenuModeChange(menu: MenuBuilder) {}

    /**
     * Changes only the collapsed typeface; the expanded one stays as it was.
     */
    fun apply(typeface: Typeface) {
        val helper = target as CollapsingTextHelper
        helper.setCollapsedTypeface(typeface)
    }

    /**
     * This getter and the three after it require a kind 11 holder built from a ContentInfo.
     */
    fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    fun getSource(): Int {
        return (target as ContentInfo).source
    }

    fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    /**
     * Only kind 11 gets the ContentInfoCompat{...} form; every other kind uses the default
     * identity string.
     */
    override fun toString(): String {
        return when (kind) {
            11 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    companion object {

        private const val ENGINE_ARRAY_THREAD_GROUP = 4

        private const val ENGINE_REENTRANT_LOCK = 15

        /**
         * Splits on dots: "1.2.10" gives [1, 2, 10]. StringTokenizer skips empty pieces, so "1..2"
         * gives [1, 2]. A non-numeric piece, as in "1.a", throws NumberFormatException, which is
         * rewrapped as IllegalArgumentException. The empty-string error is rewrapped the same way,
         * because it is also a RuntimeException thrown inside the try.
         */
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
