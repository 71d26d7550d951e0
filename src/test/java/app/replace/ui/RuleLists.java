package app.replace.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.export.AppUtils;
import app.replace.ReplaceManager;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;

/** The rule lists as ReplaceActivity and RoleActivity build them (the activities themselves stop at their search service). */
public final class RuleLists {

    public static RecyclerView show(AppCompatActivity host, RuleGroupAdapter adapter, int type) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        list.getViewTreeObserver().addOnGlobalLayoutListener(new OnceLayoutListener(list, adapter, type));
        host.setContentView(list);
        idle();
        return list;
    }

    /** Waits for the background save task, which rebuilds the rules, then applies them. */
    public static String replacedAfterSave(String text) throws Exception {
        ThreadPoolExecutor executor = AppUtils.getExecutor();
        long end = System.currentTimeMillis() + 5000;
        while (executor.getCompletedTaskCount() < executor.getTaskCount() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return ReplaceManager.applyReplacements(RuntimeEnvironment.getApplication(), text);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
