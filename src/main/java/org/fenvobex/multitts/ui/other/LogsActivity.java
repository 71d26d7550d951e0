/*
 * Shows entries from the most recent external log file in a list. It registers the list's adapter
 * as the app logger's host for as long as the screen exists. onCreate titles the bar with the
 * file's name, or a generic title when no file is found, and loads the file on the shared
 * executor. The menu can reload the list, delete the file and empty the list, or close the screen.
 * The logger host is set in onCreate and cleared in onDestroy.
 */
package org.fenvobex.multitts.ui.other;

import app.binding.ListToolbarBinding;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.HostActivity;

import java.io.File;

import app.screens.LogAdapter;
import app.screens.LogLoadTask;

import app.export.AppUtils;
import app.export.AppLogger;
import app.export.FileUtils;
import org.fenvobex.multitts.R;

public class LogsActivity extends HostActivity {
    public final LogAdapter logAdapter = new LogAdapter();

    public static final int DEFAULT_MODE = 0;
    public File logFile;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListToolbarBinding binding = ListToolbarBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.rootView);
        this.setupToolbar(binding.toolbar);
        // Stays null when no file is found, which skips the first load here and the file delete on
        // clear.
        this.logFile = FileUtils.getLatestExternalFile(this);
        String capitalized = this.logFile != null ? this.logFile.getName() : this.getString(R.string.title_logs);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle(capitalized);
        }

        RecyclerView recyclerView = binding.recyclerView;
        LogAdapter adapter = this.logAdapter;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (this.logFile != null) {
            AppUtils.getExecutor().execute(new LogLoadTask(this, 1));
        }

        // Set after the adapter is attached. onDestroy sets it back to null so the logger does not
        // keep the adapter of a destroyed screen.
        AppLogger.instance.host = adapter;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_logs, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.instance.host = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_refresh_logs) {
            // Refresh runs the load task with mode 0, while onCreate uses mode 1 for the first
            // load.
            AppUtils.getExecutor().execute(new LogLoadTask(this, 0));
            return true;
        } else if (id == R.id.action_clear_logs) {
            // Clear deletes the file only if it exists, but always empties the in-memory list, so
            // the screen is blank even when there was no file.
            if (this.logFile != null && this.logFile.exists()) {
                this.logFile.delete();
            }

            LogAdapter adapter = this.logAdapter;
            adapter.items.clear();
            adapter.refresh();
            return true;
        } else if (id == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
