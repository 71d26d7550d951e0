package app.compat;

import R.T_2;
import R.r_2;
import R.v0_2;
import R.w_2;
import R.x0_2;

import app.cache.CacheKey;
import app.cache.CacheResult;

import app.speech.engine.MultiMap;
import app.speech.engine.StringDecoder;
import app.speech.engine.ValueList;

import app.util.format.ValueFormatter;

import app.date.DateFormatProvider;

import app.search.Listener;
import app.search.SearchController;

import app.presenter.BasePresenter;

import app.emoji.TextUtil;

import app.engine2.SpeechListener;

import app.event.ChangeListener;

import app.gesture.GestureListener;

import Z1.h0_2;
import Z1.o_2;

import h.N_2;

import j0.F_2;
import j0.J_2;

import o.E0_2;
import o.U0_2;
import o.Y_2;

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
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.EditText;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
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

public class TypedWrapper
implements r_2,
ValueFormatter,
Listener,
n.i,
g1.d_2,
d.b_2,
U0_2,
E0_2,
SpeechListener,
Y_2,
ChangeListener {
    public final int kind;
    public Object target;

    public TypedWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /* Compares the expected table layouts with the ones read from the database. */
    public static RoomOpenHelper.ValidationResult validateSettings(SupportSQLiteDatabase configSink) {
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
        HashSet set = new HashSet(0);
        HashSet configGroups = new HashSet(3);
        configGroups.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        configGroups.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        configGroups.add(new TableInfo.Index(StringDecoder.decode("", ""), false, Arrays.asList(StringDecoder.decode("", "")), Arrays.asList(StringDecoder.decode("", ""))));
        TableInfo configSet = new TableInfo(StringDecoder.decode("", ""), map, set, configGroups);
        TableInfo configSet2 = TableInfo.read(configSink, StringDecoder.decode("", ""));
        if (!configSet.equals(configSet2)) {
            return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("", "") + configSet + StringDecoder.decode("", "") + configSet2);
        }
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
        return new RoomOpenHelper.ValidationResult(true, (String) null);
    }

    /* Checks whether a socket can be bound to the given network. */
    public static boolean isNetworkBindable(Network network) {
        Socket socket = new Socket();
        try {
            try (D5.p_2 resourceGuard = D5.p_2.a()) {
                network.bindSocket(socket);
            }
        }
        catch (IOException iOException) {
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
        Network network2 = Build.VERSION.SDK_INT >= 23 ? ((ConnectivityManager)this.target).getActiveNetwork() : null;
        if (network2 != null) {
            return network2;
        }
        NetworkInfo networkInfo2 = ((ConnectivityManager)this.target).getActiveNetworkInfo();
        if (networkInfo2 == null) {
            return null;
        }
        Network[] networkArray = H5.s_2.c(this, null);
        Network network3 = network2;
        for (Network network4 : networkArray) {
            NetworkInfo networkInfo = this.getNetworkInfo(network4);
            // type 17 is a VPN network
            if (networkInfo == null || networkInfo.getType() != networkInfo2.getType() && networkInfo.getType() != 17) continue;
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
        if (networkInfo != null && networkInfo.getType() == 17) {
            return ((ConnectivityManager)this.target).getActiveNetworkInfo();
        }
        return networkInfo;
    }

    public NetworkInfo getNetworkInfo(Network network) {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.target;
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
        return ((Bundle)this.target).getBoolean(StringDecoder.decode("", ""), false);
    }

    @Override
    public int a(long l) {
        return l < 0L ? 0 : -1;
    }

    @Override
    public void onStart() {
        ((DownloadVoiceData)this.target).finish();
    }

    @Override
    public void dispatchEvent(int n, String string, String string2) {
        for (ChangeListener changeListener : (ChangeListener[])this.target) {
            changeListener.dispatchEvent(n, string, string2);
        }
    }

    @Override
    public void onStateChanged(int n) {
    }

    @Override
    public boolean performNext(View view) {
        int n = ((ViewPager2)view).getCurrentItem() - 1;
        ViewPager2 viewPager2 = (ViewPager2)((h0_2)this.target).d;
        if (viewPager2.r) {
            viewPager2.b(n, true);
        }
        return true;
    }

    @Override
    public void f(n.k_2 menuBuilder, MenuItem menuItem) {
        ((n.e_2)this.target).g.removeCallbacksAndMessages(menuBuilder);
    }

    @Override
    public long g(int n) {
        s0.a_2.d(n == 0);
        return 0L;
    }

    @Override
    public void h(Object object) {
        d.a_2 resultHolder = (d.a_2)object;
        J_2 fragmentHost = (J_2)this.target;
        F_2 backStackEntry = (F_2)fragmentHost.E.pollLast();
        if (backStackEntry == null) {
            return;
        }
        String string = backStackEntry.a;
        j0.s_2 fragmentState = fragmentHost.c.f(string);
        if (fragmentState == null) {
            return;
        }
        int n = resultHolder.a;
        if (Log.isLoggable("FragmentManager", 2)) {
            fragmentState.toString();
            Objects.toString(resultHolder.b);
        }
    }

    @Override
    public void onLevelChanged(int n) {
    }

    @Override
    public void onQueryChanged(String string) {
        SearchController searchController = (SearchController)this.target;
        searchController.terms.clear();
        if (TextUtils.isEmpty(string)) {
            searchController.adapter.getFilter().filter(string);
            return;
        }
        String string2 = TextUtil.trimWhitespace(string).replaceAll(StringDecoder.decode("", ""), " ").replaceAll(StringDecoder.decode("", ""), "");
        ArrayList<String> arrayList = searchController.terms;
        arrayList.addAll(Arrays.asList(string2.split(" ")));
        searchController.adapter.getFilter().filter((CharSequence)arrayList.get(arrayList.size() - 1));
    }

    @Override
    public x0_2 k(View view, x0_2 windowInsetsCompat) {
        switch (this.kind) {
            case 0: {
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)this.target;
                WeakHashMap weakHashMap = T_2.a;
                x0_2 windowInsetsCompat2 = collapsingToolbarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;
                if (!Objects.equals(collapsingToolbarLayout.A, windowInsetsCompat2)) {
                    collapsingToolbarLayout.A = windowInsetsCompat2;
                    collapsingToolbarLayout.requestLayout();
                }
                return windowInsetsCompat.a.c();
            }
            default: {
                Q2.s_2 navigationHost = (Q2.s_2)this.target;
                if (navigationHost.b == null) {
                    navigationHost.b = new Rect();
                }
                navigationHost.b.set(windowInsetsCompat.b(), windowInsetsCompat.d(), windowInsetsCompat.c(), windowInsetsCompat.a());
                Q2.p_2 navigationPresenter = ((NavigationView)navigationHost).i;
                int n = windowInsetsCompat.d();
                if (navigationPresenter.z != n) {
                    navigationPresenter.z = n;
                    int n3 = navigationPresenter.b.getChildCount() > 0 || !navigationPresenter.x ? 0 : navigationPresenter.z;
                    View navigationMenuView = navigationPresenter.a;
                    navigationMenuView.setPadding(0, n3, 0, navigationMenuView.getPaddingBottom());
                }
                View navigationMenuView = navigationPresenter.a;
                navigationMenuView.setPadding(0, navigationMenuView.getPaddingTop(), 0, windowInsetsCompat.a());
                T_2.b(navigationPresenter.b, windowInsetsCompat);
                v0_2 insetsImpl = windowInsetsCompat.a;
                int n4 = !insetsImpl.j().equals(I.c_2.e) && navigationHost.a != null ? 0 : 1;
                navigationHost.setWillNotDraw(n4 != 0);
                navigationHost.postInvalidateOnAnimation();
                return insetsImpl.c();
            }
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String formatTime(long l) {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat)((DateFormatProvider)this.target).get();
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return StringDecoder.decode("", "") + simpleDateFormat.format(new Date(l)) + StringDecoder.decode("", "");
    }

    @Override
    public void n(n.k_2 menuBuilder, n.m_2 menuState) {
        int index;
        n.e_2 menuHost = (n.e_2)this.target;
        Handler handler = menuHost.g;
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = menuHost.i;
        int n2 = arrayList.size();
        for (index = 0; index < n2; ++index) {
            if (menuBuilder == ((n.d_2)arrayList.get(index)).b) break;
        }
        if (index >= n2) {
            index = -1;
        }
        if (index == -1) {
            return;
        }
        n.d_2 menuEntry = null;
        if (++index < arrayList.size()) {
            menuEntry = (n.d_2)arrayList.get(index);
        }
        B3.c_2 delayedNavigation = new B3.c_2(this, menuEntry, menuState, menuBuilder);
        long l = SystemClock.uptimeMillis() + 200L;
        menuHost.g.postAtTime(delayedNavigation, menuBuilder, l);
    }

    @Override
    public boolean o(n.k_2 menuBuilder, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onCancel() {
        ((DownloadVoiceData)this.target).finish();
    }

    @Override
    public void p(n.k_2 menuBuilder) {
        N_2 panelHost = (N_2)this.target;
        if (panelHost.c.a.p()) {
            panelHost.d.onPanelClosed(108, menuBuilder);
            return;
        }
        if (panelHost.d.onPreparePanel(0, null, menuBuilder)) {
            panelHost.d.onMenuOpened(108, menuBuilder);
        }
    }

    @Override
    public void onOffsetChanged(int n, float f) {
    }

    public CacheResult getOrLoad(CacheKey cacheKey) throws InterruptedException, ExecutionException {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap)this.target;
        Future cachedFuture = (Future)concurrentHashMap.get(cacheKey);
        if (cachedFuture != null) {
            cachedFuture.toString();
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
            FutureTask futureTask = new FutureTask(cacheKey);
            cachedFuture = (Future)concurrentHashMap.putIfAbsent(cacheKey, futureTask);
            if (cachedFuture == null) {
                futureTask.toString();
                futureTask.run();
                futureTask.toString();
                cachedFuture = futureTask;
            }
        }
        try {
            return (CacheResult)cachedFuture.get();
        }
        catch (Exception exception) {
            concurrentHashMap.remove(cacheKey, cachedFuture);
            exception.toString();
            throw exception;
        }
    }

    @Override
    public void onTextSubmit(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        SearchController searchController = (SearchController)this.target;
        BasePresenter basePresenter = searchController.callback;
        if (basePresenter != null) {
            basePresenter.onSubmit(searchController.lastQuery, string);
        }
    }

    public Object fromJson(Class class_, String string) {
        l3.n_2 jsonHelper = (l3.n_2)this.target;
        TypeToken typeToken = TypeToken.get(class_);
        Object object = jsonHelper.b(new StringReader(string), typeToken);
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
                return ((Bundle)this.target).toString();
            default:
                return super.toString();
        }
    }

    public void putValue(Object object, String string) {
        MultiMap multiMap = (MultiMap)this.target;
        ValueList valueList = (ValueList)multiMap.map.get(string);
        if (valueList == null) {
            valueList = new ValueList();
            valueList.add(object);
            multiMap.put(string, valueList);
        } else {
            valueList.add(object);
        }
    }

    @Override
    public List v(long l) {
        if (l >= 0L) {
            return (List)this.target;
        }
        return Collections.emptyList();
    }

    public ArrayList flattenValues() {
        Collection collection = ((MultiMap)this.target).map.values();
        ArrayList objectList = new ArrayList();
        for (Collection values : (Collection<Collection>)collection) {
            objectList.addAll(values);
        }
        return objectList;
    }

    @Override
    public int y() {
        return 1;
    }

    public int getNetworkType(Network network) {
        NetworkInfo networkInfo = this.getActiveInfo(network);
        if (networkInfo != null && networkInfo.isConnected()) {
            return H5.s_2.a(networkInfo.getType(), networkInfo.getSubtype());
        }
        return 6;
    }

    public TypedWrapper(int n, boolean bl) {
        this.kind = n;
    }

    public TypedWrapper(p0.e_2 audioConfig) {
        this.kind = 27;
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1);
        if (s0.s_2.a >= 29) {
            p0.c_2.a(builder, 1);
        }
        if (s0.s_2.a >= 32) {
            p0.d_2.a(builder, 0);
        }
        this.target = builder.build();
    }

    public TypedWrapper(View view) {
        this.kind = 9;
        if (Build.VERSION.SDK_INT >= 30) {
            w_2 windowInsetsControllerCompat = new w_2(12, view);
            windowInsetsControllerCompat.c = view;
            this.target = windowInsetsControllerCompat;
            return;
        }
        this.target = new A4.e_2(12, view);
    }

    public TypedWrapper(int n) {
        this.kind = n;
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
                this.target = new l3.n_2();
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
        w_2 windowInsetsControllerCompat = new w_2(12, null);
        windowInsetsControllerCompat.d = windowInsetsController;
        this.target = windowInsetsControllerCompat;
    }

    public TypedWrapper(Context context, GestureListener gestureListener) {
        this.kind = 8;
        this.target = new GestureDetector(context, gestureListener, null);
    }

    public TypedWrapper(EditText editText) {
        this.kind = 18;
        o_2.k(editText, "editText cannot be null");
        this.target = new A5.h_2(editText);
    }

    public TypedWrapper(Context context) {
        this.kind = 3;
        this.target = (ConnectivityManager)context.getSystemService("connectivity");
    }
}
