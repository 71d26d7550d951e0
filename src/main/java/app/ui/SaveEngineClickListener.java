/*
 * Validates and saves the engine form when the positive button is pressed. The checks run in a
 * fixed order, and the first failure shows a single toast and leaves the dialog open. They are:
 * empty name, empty code, a code not matching a decoded pattern, for new engines a database lookup
 * for an existing code, an empty type, and an empty url for one decoded type. On success the
 * form's values are written into the shared engine, the callback's done() runs and the dialog is
 * dismissed.
 */
package app.ui;

import app.engine2.DoneCallback;
import app.http.TtsUtils;
import app.speech.engine.StringDecoder;
import app.speech.engine.TaskDialog;
import daos.DaoImpl;

import app.db.DatabaseBuilder;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import androidx.room.RoomDatabase;
import androidx.appcompat.app.AlertDialog;
import androidx.room.RoomSQLiteQuery;

import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.atomic.AtomicReference;

import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.R;

public final class SaveEngineClickListener implements View.OnClickListener {
   public final TaskDialog form;
   public final TextInputEditText nameInput;
   public final TextInputEditText codeInput;
   public final TextInputEditText urlInput;
   public final TextInputEditText headerInput;
   public final AtomicReference typeRef;
   public final TextInputEditText noteInput;
   public final Context context;
   public final boolean isNew;
   public final Engine engine;
   public final DoneCallback callback;
   public final AlertDialog dialog;

   public SaveEngineClickListener(TaskDialog form, TextInputEditText nameInput, TextInputEditText codeInput, TextInputEditText urlInput, TextInputEditText headerInput, AtomicReference typeRef, TextInputEditText noteInput, Context context, boolean isNew, Engine engine, DoneCallback doneCallback, AlertDialog dia) {
      this.form = form;
      this.nameInput = nameInput;
      this.codeInput = codeInput;
      this.urlInput = urlInput;
      this.headerInput = headerInput;
      this.typeRef = typeRef;
      this.noteInput = noteInput;
      this.context = context;
      this.isNew = isNew;
      this.engine = engine;
      this.callback = doneCallback;
      this.dialog = dia;
   }

   @Override
   public final void onClick(View view) {
      // The param text comes from the field that EngineFormShowListener stored on the form, not
      // from a constructor argument.
      TextInputEditText editText = (TextInputEditText) this.form.paramInput;
      String name = this.nameInput.getText().toString();
      String code = this.codeInput.getText().toString();
      String value = editText.getText().toString();
      String url = this.urlInput.getText().toString();
      String header = this.headerInput.getText().toString();
      String type = (String) this.typeRef.get();
      String note = this.noteInput.getText().toString();
      int msgId;

      if (name.isEmpty()) {
         msgId = R.string.error_name_empty;
      } else if (code.isEmpty()) {
         msgId = R.string.error_code_empty;
      } else if (!code.matches(StringDecoder.decode("", ""))) {
         msgId = R.string.error_code_invalid;
      } else {
         boolean isNewEngine = this.isNew;
         if (isNewEngine) {
            String newCode;
            // The code checked against the database gets a decoded prefix unless it already starts
            // with a decoded marker.
            if (code.startsWith(StringDecoder.decode("", ""))) {
               newCode = code;
            } else {
               String prefix = StringDecoder.decode("", "");
               StringBuilder sb = new StringBuilder(prefix);
               sb.append(code);
               newCode = sb.toString();
            }

            // a new engine must not reuse a code that is already stored
            Context appContext = AppContext.getApplication();
            String dbName = StringDecoder.decode("", "");
            // A Room database is opened just for this lookup. Main-thread queries are allowed
            // because onClick runs on the UI thread, and the database is closed after the cursor
            // is read.
            RoomDatabase.Builder<AppDatabase> databaseBuilder = DatabaseBuilder.create(appContext, dbName);
            boolean exists = true;
            databaseBuilder.allowMainThreadQueries();
            AppDatabase database = databaseBuilder.build();
            DaoImpl dao = (DaoImpl) database.engineDao();
            dao.getClass();
            StringDecoder.decode("", "");
            String query = StringDecoder.decode("", "");
            RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(query, 1);

            if (newCode == null) {
               roomSQLiteQuery.bindNull(1);
            } else {
               roomSQLiteQuery.bindString(1, newCode);
            }

            RoomDatabase runnableDatabase = dao.database;
            runnableDatabase.assertNotSuspendingTransaction();
            Cursor cursor = runnableDatabase.query(roomSQLiteQuery, null);

            try {
               // exists starts true and becomes false only when the query returns no row or a 0 in
               // column 0. A row holding 2, for example, keeps it true and blocks the save. The
               // finally block releases the cursor and the query even if reading throws.
               if (!cursor.moveToFirst() || cursor.getInt(0) == 0) {
                  exists = false;
               }
            } finally {
               cursor.close();
               roomSQLiteQuery.release();
            }
            database.close();

            if (exists) {
               TtsUtils.showToast(this.context, R.string.error_code_exists, this.context, 0);
               return;
            }
         }

         if (TextUtils.isEmpty(type)) {
            msgId = R.string.error_type_empty;
         } else {
            String urlType = StringDecoder.decode("", "");
            boolean isUrlType = urlType.equals(type);
            if (isUrlType && url.isEmpty()) {
               msgId = R.string.error_url_empty;
            } else {
               Engine engine = this.engine;
               engine.name = name;
               engine.param = value;
               engine.url = url;
               engine.header = header;
               engine.note = note;

               // The stored code is built separately from the one checked above. A decoded prefix
               // is added only for a new engine of one decoded type whose code lacks the marker;
               // every other case stores the code as typed.
               if (isNewEngine && StringDecoder.decode("", "").equals(type) && !code.startsWith(StringDecoder.decode("", ""))) {
                  name = StringDecoder.decode("", "");
                  name = name + code;
               } else {
                  name = code;
               }

               engine.code = name;
               engine.type = type;
               // done() runs before dismiss. When the callback is a CallbackHandler, this redraws
               // the adapter row and upserts the engine.
               this.callback.done();
               this.dialog.dismiss();
               return;
            }
         }
      }

      // Reached only on a failed check, with msgId from the first check that failed.
      TtsUtils.showToast(this.context, msgId, this.context, 0);
   }
}
