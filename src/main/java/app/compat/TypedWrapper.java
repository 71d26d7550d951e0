/*
 * Wraps one object behind a single class that implements many Android, AndroidX and app callback
 * interfaces. Most instance methods cast the public target field to the type they need and forward
 * to it, so calling a method that doesn't match the wrapped object's type throws
 * ClassCastException. The int kind picks the branch in onApplyWindowInsets and toString, and the
 * (int) constructor uses it to decide which object to create. The network helpers share a
 * ConnectivityManager target: getNetworkType goes through getActiveInfo and getNetworkInfo, then
 * maps the result with connectionType. The static helpers check and seed a Room database and test
 * socket binding without any instance.
 */
package app.compat;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.cache.CacheKey;
import app.cache.CacheResult;

import app.speech.engine.MultiMap;
import app.speech.engine.StringDecoder;
import app.speech.engine.ValueList;

import app.util.format.ValueFormatter;

import app.date.DateFormatProvider;

import app.search.Listener;
import app.search.SearchController;

import presenter.BasePresenter;

import app.emoji.TextUtil;

import app.engine2.SpeechListener;

import app.event.ChangeListener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.util.Preconditions;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.fragment.app.Fragment;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.Subtitle;
import androidx.viewpager.widget.ViewPager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.EditText;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenvobex.multitts.ui.other.DownloadVoiceData;

/**
 * One class serves every wrapped role, so the interfaces it implements say nothing about which
 * methods are valid for a given instance; the constructor used and the target it sets decide that.
 */
public class TypedWrapper
implements OnApplyWindowInsetsListener,
ValueFormatter,
Listener,
MenuBuilder.Callback,
Subtitle,
ActivityResultCallback,
MenuItemHoverListener,
AccessibilityViewCommand,
SpeechListener,
ViewPager.OnPageChangeListener,
ChangeListener {
    /**
     * Fixed at construction; onApplyWindowInsets reads 0 versus anything else, and toString
     * singles out 21.
     */
    public final int kind;
    /**
     * Public and mutable, so a caller can replace the wrapped object after construction; each cast
     * reads whatever is stored at the moment of the call.
     */
    public Object target;
    /**
     * Set only by the (int, boolean) constructor and read only by isEnabled; the other
     * constructors leave it false.
     */
    public boolean enabled;

    /**
     * Stores the object as given, with no check that its type fits the kind.
     */
    public TypedWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /* Compares the expected table layouts with the ones read from the database. */
    public static RoomOpenHelper.ValidationResult validateSettings(SupportSQLiteDatabase configSink) {
        // Expected columns of the first table; each Column takes name, type, not-null flag,
        // primary key position (0 means not part of the key), default value and a created-from
        // code of 1. Here a single column has position 1, so the key has one column.
        HashMap map = new HashMap(16);
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        map.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        // No foreign keys are expected, so a table that has any will not match.
        HashSet set = new HashSet(0);
        HashSet configGroups = new HashSet(3);
        // All three indices are non-unique and each covers one column with one order entry.
        configGroups.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        configGroups.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        configGroups.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        TableInfo configSet = new TableInfo(StringDecoder.decode("", ""), map, set, configGroups);
        // Reads the live schema of the table named here; equals compares name, columns, foreign
        // keys and indices against the expected description.
        TableInfo configSet2 = TableInfo.read(configSink, StringDecoder.decode("", ""));
        // The first table that differs ends the check, so later tables are not read; the message
        // joins the expected and the found description.
        if (!configSet.equals(configSet2)) {
            return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("", "") + configSet + StringDecoder.decode("", "") + configSet2);
        }
        // Same check for the second table: seven columns, one primary-key column, two non-unique
        // indices.
        HashMap map2 = new HashMap(7);
        map2.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        map2.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map2.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map2.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map2.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map2.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map2.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        HashSet set2 = new HashSet(0);
        HashSet configGroups2 = new HashSet(2);
        configGroups2.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        configGroups2.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        TableInfo configSet3 = new TableInfo(StringDecoder.decode("", ""), map2, set2, configGroups2);
        TableInfo configSet4 = TableInfo.read(configSink, StringDecoder.decode("", ""));
        if (!configSet3.equals(configSet4)) {
            return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("", "") + configSet3 + StringDecoder.decode("", "") + configSet4);
        }
        // Third table: five columns, one primary key, one index.
        HashMap map3 = new HashMap(5);
        map3.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        map3.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map3.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        map3.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        map3.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        HashSet set3 = new HashSet(0);
        HashSet configGroups3 = new HashSet(1);
        configGroups3.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        TableInfo configSet5 = new TableInfo(StringDecoder.decode("", ""), map3, set3, configGroups3);
        TableInfo configSet6 = TableInfo.read(configSink, StringDecoder.decode("", ""));
        if (!configSet5.equals(configSet6)) {
            return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("", "") + configSet5 + StringDecoder.decode("", "") + configSet6);
        }
        // Fourth table: two columns, one of them the primary key, and no indices.
        HashMap map4 = new HashMap(2);
        map4.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        map4.put(StringDecoder.decode("", ""), new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        HashSet set4 = new HashSet(0);
        HashSet configGroups4 = new HashSet(0);
        TableInfo configSet7 = new TableInfo(StringDecoder.decode("", ""), map4, set4, configGroups4);
        TableInfo configSet8 = TableInfo.read(configSink, StringDecoder.decode("", ""));
        if (!configSet7.equals(configSet8)) {
            return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("", "") + configSet7 + StringDecoder.decode("", "") + configSet8);
        }
        // Reached only when all four tables match; a null message signals success.
        return new RoomOpenHelper.ValidationResult(true, (String) null);
    }

    /* Checks whether a socket can be bound to the given network. */
    public static boolean isNetworkBindable(Network network) {
        // A fresh unconnected socket is enough to test binding; it is closed in the outer finally
        // on every path.
        Socket socket = new Socket();
        try {
            // The current VM policy is saved so the finally block can restore it even if
            // bindSocket throws.
            StrictMode.VmPolicy resourceGuard = StrictMode.getVmPolicy();
            // Turns off VM-policy checks only for the bind call.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            try {
                network.bindSocket(socket);
            }
            finally {
                StrictMode.setVmPolicy(resourceGuard);
            }
        }
        catch (IOException iOException) {
            // Any IOException from binding means the network can't take the socket; the inner
            // finally has already restored the policy.
            return false;
        }
        finally {
            try {
                socket.close();
            }
            catch (IOException iOException) {
                // closing failure is ignored
            }
        }
        return true;
    }

    public static void addDefaultKeys(SupportSQLiteDatabase configSink) {
        // Runs twelve statements in a fixed order on the given database; an exception from any of
        // them stops the rest.
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
        configSink.execSQL(StringDecoder.decode("", ""));
    }

    public Network getActiveNetwork() {
        // On API 23 and later the platform answer is used directly; below 23, or when it returns
        // null, the scan below is tried.
        Network network2 = Build.VERSION.SDK_INT >= 23 ? ((ConnectivityManager)this.target).getActiveNetwork() : null;
        if (network2 != null) {
            return network2;
        }
        // No active network info means there is nothing to match against, so null is returned
        // before scanning.
        NetworkInfo networkInfo2 = ((ConnectivityManager)this.target).getActiveNetworkInfo();
        if (networkInfo2 == null) {
            return null;
        }
        Network[] networkArray = ((ConnectivityManager)this.target).getAllNetworks();
        // Starts as null because network2 was null to reach this point; it holds the last network
        // that passed the filter.
        Network network3 = network2;
        // Later matches overwrite earlier ones. For example, with the active type Wi-Fi and
        // networks [Wi-Fi A, mobile, VPN], A is taken first and then the VPN replaces it.
        for (Network network4 : networkArray) {
            NetworkInfo networkInfo = this.getNetworkInfo(network4);
            // type 17 is a VPN network
            if (networkInfo == null || networkInfo.getType() != networkInfo2.getType() && networkInfo.getType() != 17) continue;
            // Only once a match exists, and only on API 29 and later, is a candidate that is still
            // connecting skipped, so it can't replace an earlier match.
            if (network3 != null && Build.VERSION.SDK_INT >= 29) {
                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) continue;
                NetworkInfo currentInfo = this.getNetworkInfo(network3);
                if (currentInfo != null) {
                    currentInfo.getDetailedState();
                }
            }
            network3 = network4;
        }
        return network3;
    }

    public NetworkCapabilities getCapabilities(Network network) {
        // Tries at most twice; a SecurityException on both attempts gives null rather than
        // propagating.
        int n = 0;
        while (n < 2) {
            try {
                return ((ConnectivityManager)this.target).getNetworkCapabilities(network);
            }
            catch (SecurityException securityException) {
                ++n;
            }
        }
        return null;
    }

    public NetworkInfo getActiveInfo(Network network) {
        NetworkInfo networkInfo = this.getNetworkInfo(network);
        // For a network of type 17 the info of the active network is returned instead, so callers
        // see the underlying connection's type.
        if (networkInfo != null && networkInfo.getType() == 17) {
            return ((ConnectivityManager)this.target).getActiveNetworkInfo();
        }
        return networkInfo;
    }

    public NetworkInfo getNetworkInfo(Network network) {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.target;
        // A NullPointerException from the platform call gets one retry; a second one gives null.
        try {
            return connectivityManager.getNetworkInfo(network);
        }
        catch (NullPointerException nullPointerException) {
            try {
                return connectivityManager.getNetworkInfo(network);
            }
            catch (NullPointerException nullPointerException2) {
                return null;
            }
        }
    }

    public boolean readFlag() {
        // Bundle.getBoolean gives false when the key is missing or holds a non-boolean value.
        return ((Bundle)this.target).getBoolean(StringDecoder.decode("", ""), false);
    }

    @Override
    public int getNextEventTimeIndex(long l) {
        // The subtitle has one event at time 0: a negative time gives index 0 (that event is still
        // ahead), and any time of 0 or more gives -1, meaning no further event.
        return l < 0L ? 0 : -1;
    }

    @Override
    public void onStart() {
        ((DownloadVoiceData)this.target).finish();
    }

    @Override
    public void dispatchEvent(int n, String string, String string2) {
        // Forwards to every listener in array order; a listener that throws stops delivery to the
        // ones after it.
        for (ChangeListener changeListener : (ChangeListener[])this.target) {
            changeListener.dispatchEvent(n, string, string2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int n) {
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // The page before the current one, read from the view passed in. For example, current item
        // 3 gives 2.
        int n = ((ViewPager2)view).getCurrentItem() - 1;
        ViewPager2 viewPager2 = (ViewPager2)this.target;
        // The move happens only when the user can swipe the target, but the command still reports
        // true.
        if (viewPager2.isUserInputEnabled()) {
            viewPager2.setCurrentItem(n, true);
        }
        return true;
    }

    @Override
    public void onItemHoverExit(MenuBuilder menuBuilder, MenuItem menuItem) {
        ((Handler)this.target).removeCallbacksAndMessages(menuBuilder);
    }

    @Override
    public long getEventTime(int n) {
        // Only index 0 exists, matching the single event reported by getEventTimeCount.
        Assertions.checkArgument(n == 0);
        return 0L;
    }

    @Override
    public void onActivityResult(Object object) {
        ActivityResult resultHolder = (ActivityResult)object;
        Fragment fragmentState = (Fragment)this.target;
        // A null target ends the call before the result is read.
        if (fragmentState == null) {
            return;
        }
        int n = resultHolder.getResultCode();
        if (Log.isLoggable("FragmentManager", 2)) {
            fragmentState.toString();
            Objects.toString(resultHolder.getData());
        }
    }

    @Override
    public void onPageSelected(int n) {
    }

    @Override
    public void onQueryChanged(String string) {
        SearchController searchController = (SearchController)this.target;
        // The previous terms are dropped first, so the list reflects only the current query.
        searchController.terms.clear();
        // An empty or null query is passed straight to the filter, without splitting into terms.
        if (TextUtils.isEmpty(string)) {
            searchController.adapter.getFilter().filter(string);
            return;
        }
        // The text is trimmed, one pattern is replaced by a space and another is removed; the
        // terms are then split on single spaces.
        String string2 = TextUtil.trimWhitespace(string).replaceAll(StringDecoder.decode("", ""), " ").replaceAll(StringDecoder.decode("", ""), "");
        ArrayList<String> arrayList = searchController.terms;
        arrayList.addAll(Arrays.asList(string2.split(" ")));
        // Only the last term drives the filter. For example, if normalizing leaves "red car",
        // terms becomes [red, car] and the adapter filters on "car".
        searchController.adapter.getFilter().filter((CharSequence)arrayList.get(arrayList.size() - 1));
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        switch (this.kind) {
            case 0: {
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)this.target;
                // Layout is requested again only when the toolbar layout fits system windows;
                // otherwise the insets are ignored.
                WindowInsetsCompat windowInsetsCompat2 = collapsingToolbarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;
                if (windowInsetsCompat2 != null) {
                    collapsingToolbarLayout.requestLayout();
                }
                // The system window insets are consumed on both paths, so child views don't
                // receive them.
                return windowInsetsCompat.consumeSystemWindowInsets();
            }
            default: {
                NavigationView navigationHost = (NavigationView)this.target;
                Rect insetsRect = new Rect();
                insetsRect.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
                int n = windowInsetsCompat.getSystemWindowInsetTop();
                // The list view gets top padding equal to the top inset only when there is no
                // header; with a header, the header area takes the inset instead.
                int n3 = navigationHost.getHeaderCount() > 0 ? 0 : n;
                View navigationMenuView = navigationHost.getChildAt(0);
                navigationMenuView.setPadding(0, n3, 0, navigationMenuView.getPaddingBottom());
                // The second call keeps the top padding just set and replaces only the bottom with
                // the bottom inset.
                navigationMenuView.setPadding(0, navigationMenuView.getPaddingTop(), 0, windowInsetsCompat.getSystemWindowInsetBottom());
                if (navigationHost.getHeaderCount() > 0) {
                    // The full insets are sent to the header's parent view so the header can pad
                    // itself.
                    ViewCompat.dispatchApplyWindowInsets((View)navigationHost.getHeaderView(0).getParent(), windowInsetsCompat);
                }
                // n4 is 1 only when all system insets are zero, so drawing is turned off when
                // there is nothing to draw for the insets.
                int n4 = !windowInsetsCompat.getSystemWindowInsets().equals(Insets.NONE) ? 0 : 1;
                navigationHost.setWillNotDraw(n4 != 0);
                navigationHost.postInvalidateOnAnimation();
                return windowInsetsCompat.consumeSystemWindowInsets();
            }
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String formatTime(long l) {
        SimpleDateFormat simpleDateFormat = ((DateFormatProvider)this.target).get();
        // The formatter from the provider gets the default time zone on every call, so a zone set
        // by another user of the formatter is overwritten before formatting.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        // The formatted date is wrapped between two fixed decoded strings.
        return StringDecoder.decode("", "") + simpleDateFormat.format(new Date(l)) + StringDecoder.decode("", "");
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menuBuilder, MenuItem menuState) {
        Handler handler = (Handler)this.target;
        // Clears every pending callback on the handler, not just this menu's, so only the latest
        // hovered item can fire.
        handler.removeCallbacksAndMessages(null);
        Runnable delayedNavigation = () -> menuBuilder.performItemAction(menuState, 4);
        long l = SystemClock.uptimeMillis() + 200L;
        // The menu is the token, which lets onItemHoverExit cancel this action. The item action
        // runs 200 ms after entering unless it is cancelled first.
        handler.postAtTime(delayedNavigation, menuBuilder, l);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onCancel() {
        ((DownloadVoiceData)this.target).finish();
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        Toolbar panelHost = (Toolbar)this.target;
        // The window callback of the activity that owns the toolbar's context gets panel events; a
        // context that isn't an Activity fails this cast.
        Window.Callback windowCallback = ((Activity)panelHost.getContext()).getWindow().getCallback();
        // With the overflow menu open, the change is reported as the panel closing; otherwise the
        // panel is reported open only when onPreparePanel agrees.
        if (panelHost.isOverflowMenuShowing()) {
            windowCallback.onPanelClosed(108, menuBuilder);
            return;
        }
        if (windowCallback.onPreparePanel(0, null, menuBuilder)) {
            windowCallback.onMenuOpened(108, menuBuilder);
        }
    }

    @Override
    public void onPageScrolled(int n, float f, int n2) {
    }

    public CacheResult getOrLoad(CacheKey cacheKey) throws InterruptedException, ExecutionException {
        // Maps each key to a Future, so concurrent callers for the same key share one load.
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap)this.target;
        Future cachedFuture = (Future)concurrentHashMap.get(cacheKey);
        if (cachedFuture != null) {
            cachedFuture.toString();
            // Waits for a cached load already present; if that load failed, get throws here before
            // the validity check.
            CacheResult cacheResult = (CacheResult)cachedFuture.get();
            cachedFuture.toString();
            Objects.toString(cacheResult);
            // drop a cached result that is no longer usable
            if (!cacheResult.isValid()) {
                cacheResult.toString();
                concurrentHashMap.remove(cacheKey);
                cachedFuture = null;
            }
        }
        if (cachedFuture == null) {
            // The key itself is the Callable that the task runs.
            FutureTask futureTask = new FutureTask(cacheKey);
            // putIfAbsent decides the race: only the thread whose task was inserted runs it, and
            // any other thread gets the winner's Future.
            cachedFuture = (Future)concurrentHashMap.putIfAbsent(cacheKey, futureTask);
            if (cachedFuture == null) {
                futureTask.toString();
                // The load runs on the calling thread; other callers for the key block in get
                // until it finishes.
                futureTask.run();
                futureTask.toString();
                cachedFuture = futureTask;
            }
        }
        try {
            return (CacheResult)cachedFuture.get();
        }
        catch (Exception exception) {
            // Two-argument remove drops the entry only if it still maps to this failed Future, so
            // a newer load stored by another thread stays. The exception is then rethrown.
            concurrentHashMap.remove(cacheKey, cachedFuture);
            exception.toString();
            throw exception;
        }
    }

    @Override
    public void onTextSubmit(String string) {
        // Empty or null submissions are ignored.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        SearchController searchController = (SearchController)this.target;
        BasePresenter basePresenter = searchController.callback;
        // With no presenter attached the submission has no effect; otherwise the last query and
        // the submitted text are passed together.
        if (basePresenter != null) {
            basePresenter.filterItems(searchController.lastQuery, string);
        }
    }

    public Object fromJson(Class class_, String string) {
        Gson jsonHelper = (Gson)this.target;
        // The TypeToken of a primitive class makes Gson return the boxed value.
        TypeToken typeToken = TypeToken.get(class_);
        Object object = jsonHelper.fromJson(new StringReader(string), typeToken);
        // Class.cast on a primitive class rejects every non-null object, so the boxed class is
        // used instead. For example, fromJson(int.class, "5") gets Integer 5, and
        // Integer.class.cast returns it where int.class.cast would throw.
        if (class_ == Integer.TYPE) {
            class_ = Integer.class;
        } else if (class_ == Float.TYPE) {
            class_ = Float.class;
        } else if (class_ == Byte.TYPE) {
            class_ = Byte.class;
        } else if (class_ == Double.TYPE) {
            class_ = Double.class;
        } else if (class_ == Long.TYPE) {
            class_ = Long.class;
        } else if (class_ == Character.TYPE) {
            class_ = Character.class;
        } else if (class_ == Boolean.TYPE) {
            class_ = Boolean.class;
        } else if (class_ == Short.TYPE) {
            class_ = Short.class;
        } else if (class_ == Void.TYPE) {
            class_ = Void.class;
        }
        return class_.cast(object);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 21:
                // Only kind 21 delegates to the wrapped Bundle, which therefore must hold one;
                // every other kind uses Object's form.
                return ((Bundle)this.target).toString();
            default:
                return super.toString();
        }
    }

    public void putValue(Object object, String string) {
        MultiMap multiMap = (MultiMap)this.target;
        // Reads the MultiMap's entries directly to find the list for this key.
        ValueList valueList = (ValueList)multiMap.entries.get(string);
        // The first value for a key creates its list; later values are appended, duplicates
        // included.
        if (valueList == null) {
            valueList = new ValueList();
            valueList.add(object);
            multiMap.put(string, valueList);
        } else {
            valueList.add(object);
        }
    }

    @Override
    public List getCues(long l) {
        // The wrapped list is shown for any time at or after 0, the single event time, and nothing
        // is shown before it.
        if (l >= 0L) {
            return (List)this.target;
        }
        return Collections.emptyList();
    }

    public ArrayList flattenValues() {
        Collection collection = ((MultiMap)this.target).entries.values();
        ArrayList objectList = new ArrayList();
        // Each list's values are appended in the map's iteration order, so the result holds every
        // stored value once per put.
        for (Collection values : (Collection<Collection>)collection) {
            objectList.addAll(values);
        }
        return objectList;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    public int getNetworkType(Network network) {
        NetworkInfo networkInfo = this.getActiveInfo(network);
        // A missing or disconnected network gives 6, a code connectionType never returns, so
        // callers can tell "not connected" from "unknown" (0).
        if (networkInfo != null && networkInfo.isConnected()) {
            return TypedWrapper.connectionType(networkInfo.getType(), networkInfo.getSubtype());
        }
        return 6;
    }

    /* Maps a ConnectivityManager network type and subtype to a connection type: 0 unknown, 1 ethernet, 2 wifi, 3 2G, 4 3G, 5 4G, 7 bluetooth, 8 5G. */
    public static int connectionType(int type, int subtype) {
        switch (type) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_WIMAX:
                return 5;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return 7;
            case ConnectivityManager.TYPE_MOBILE:
                // Subtypes are TelephonyManager network type codes. For example,
                // connectionType(TYPE_MOBILE, 13) gives 5, and subtype 20 gives 8; unlisted
                // subtypes give 0.
                switch (subtype) {
                    case 1: case 2: case 4: case 7: case 11:
                        return 3;
                    case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15:
                        return 4;
                    case 13:
                        return 5;
                    case 20:
                        return 8;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    public TypedWrapper(int n, boolean bl) {
        // target stays null here, so only methods that don't read target are usable unless the
        // field is set afterwards.
        this.kind = n;
        this.enabled = bl;
    }

    /* Kind 21: the start parameters of the speech SDK and whether it runs in debug mode. */
    public Object getParams() {
        // Returns target unchanged; the (int, boolean) constructor leaves it null.
        return target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TypedWrapper(androidx.media3.common.AudioAttributes audioConfig) {
        this.kind = 27;
        // Builds platform audio attributes with fixed content type, flags and usage.
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1);
        // setAllowedCapturePolicy exists only from API 29, and setSpatializationBehavior only from
        // API 32, so each is guarded by the SDK level.
        if (Util.SDK_INT >= 29) {
            builder.setAllowedCapturePolicy(1);
        }
        if (Util.SDK_INT >= 32) {
            builder.setSpatializationBehavior(0);
        }
        this.target = builder.build();
    }

    public TypedWrapper(View view) {
        this.kind = 9;
        // The compat controller is stored as target under kind 9, the same kind as the
        // WindowInsetsController constructor.
        this.target = ViewCompat.getWindowInsetsController(view);
    }

    public TypedWrapper(int n) {
        this.kind = n;
        // The switch matches the given kind, not the order of the cases, even though default comes
        // first. Kind 10 falls out of the switch to the ConcurrentHashMap used by getOrLoad, 13
        // gives the MultiMap for putValue and flattenValues, 15 the Gson for fromJson, 14 a
        // counter at 0, 17 a LinkedHashMap, and any other kind a CopyOnWriteArrayList.
        switch (n) {
            default: {
                this.target = new CopyOnWriteArrayList();
                return;
            }
            case 17: {
                this.target = new LinkedHashMap();
                return;
            }
            case 15: {
                this.target = new Gson();
                return;
            }
            case 14: {
                this.target = new AtomicInteger(0);
                return;
            }
            case 13: {
                this.target = new MultiMap(false);
                return;
            }
            case 10:
        }
        this.target = new ConcurrentHashMap();
    }

    public TypedWrapper(WindowInsetsController windowInsetsController) {
        this.kind = 9;
        // Converts the platform controller into its AndroidX compat form.
        this.target = WindowInsetsControllerCompat.toWindowInsetsControllerCompat(windowInsetsController);
    }

    public TypedWrapper(Context context, GestureDetector.OnGestureListener gestureListener) {
        this.kind = 8;
        // A null handler makes the detector use the calling thread's looper, so this must run on a
        // thread that has one.
        this.target = new GestureDetector(context, gestureListener, null);
    }

    public TypedWrapper(EditText editText) {
        this.kind = 18;
        // A null EditText throws NullPointerException with this message before the helper is
        // created.
        Preconditions.checkNotNull(editText, "editText cannot be null");
        this.target = new EmojiEditTextHelper(editText);
    }

    public TypedWrapper(Context context) {
        this.kind = 3;
        // Looks up the connectivity service; this kind-3 target is what all the network methods
        // cast to ConnectivityManager.
        this.target = (ConnectivityManager)context.getSystemService("connectivity");
    }
}
