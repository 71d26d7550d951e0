/*
 * Validates the speaker editor form when its save button is clicked, then either creates a new
 * speaker or updates the one being edited. onClick reads every field up front and runs its checks
 * in a fixed order. The first failure shows a toast and returns, leaving the dialog open. A
 * uniqueness query against the speaker table runs only when adding or when the code changed. Once
 * every check passes, the values are parsed into a Speaker, its id is rebuilt, SpeakerManager
 * saves it, the callback is notified and the dialog closes.
 */
package org.fenvobex.multitts.ui.main.dialog;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import widgets.AppDialog;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import app.engine2.SpeakerCallback;
import app.speaker.util.SpeakerUtil;
import app.tts.db.SpeakerDao2;
import com.google.gson.Gson;
import app.export.AppUtils;
import manager.SpeakerManager;
import text.MessageBuilder;
import paths.PathUtils;

import org.fenvobex.multitts.db.AppDatabase;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.R;

/**
 * Holds the dialog's inputs and selection holders and reads them only at click time, so the user's
 * latest edits are the ones validated.
 */
public final class SaveSpeakerListener implements View.OnClickListener {
    public final AppDialog dialog;
    /**
     * True when the dialog adds a speaker. It decides whether the duplicate check is forced and
     * whether a new Speaker is built or the given one is changed.
     */
    public final AtomicBoolean isNew;
    public final AtomicReference typeRef;
    public final AtomicReference genderRef;
    public final AtomicReference sampleRateRef;
    public final EditText codeInput;
    /**
     * In edit mode this object is changed in place. In add mode only its group and type are read,
     * for the duplicate key and the avatar directory.
     */
    public final Speaker speaker;
    public final EditText avatarInput;
    public final EditText descInput;
    public final EditText noteInput;
    /**
     * Receives the new speaker after an add, or null after an edit.
     */
    public final SpeakerCallback callback;
    public final EditText speedInput;
    public final EditText nameInput;
    public final EditText localeInput;
    public final EditText volumeInput;
    public final EditText paramInput;
    public final EditText extendUiInput;
    public final EditText pitchInput;
    public final Context context;

    public SaveSpeakerListener(
            EditText nameInput,
            EditText codeInput,
            AtomicReference genderRef,
            AtomicReference typeRef,
            EditText speedInput,
            EditText volumeInput,
            EditText pitchInput,
            EditText avatarInput,
            EditText descInput,
            EditText paramInput,
            EditText localeInput,
            AtomicReference sampleRateRef,
            EditText noteInput,
            EditText extendUiInput,
            Context context,
            AtomicBoolean isNew,
            Speaker speaker,
            SpeakerCallback callback,
            AppDialog dialog
    ) {
        this.nameInput = nameInput;
        this.codeInput = codeInput;
        this.genderRef = genderRef;
        this.typeRef = typeRef;
        this.speedInput = speedInput;
        this.volumeInput = volumeInput;
        this.pitchInput = pitchInput;
        this.avatarInput = avatarInput;
        this.descInput = descInput;
        this.paramInput = paramInput;
        this.localeInput = localeInput;
        this.sampleRateRef = sampleRateRef;
        this.noteInput = noteInput;
        this.extendUiInput = extendUiInput;
        this.context = context;
        this.isNew = isNew;
        this.speaker = speaker;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Values are captured before any validation. The three selection holders are cast to
        // String, so they must hold String values.
        String name = nameInput.getText().toString();
        String code = codeInput.getText().toString();
        String gender = (String) genderRef.get();
        String type = (String) typeRef.get();
        String speed = speedInput.getText().toString();
        String volume = volumeInput.getText().toString();
        String pitch = pitchInput.getText().toString();
        String avatar = avatarInput.getText().toString();
        String desc = descInput.getText().toString();
        String param = paramInput.getText().toString();
        String locale = localeInput.getText().toString();
        String sampleRate = (String) sampleRateRef.get();
        String note = noteInput.getText().toString();
        String extendUI = extendUiInput.getText().toString();
        // Name and code are required. Each failed check returns early, so the later checks and the
        // save never run.
        if (TextUtils.isEmpty(name)) {
            TtsUtils.showToast(context, R.string.error_name_empty, context, 0);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            TtsUtils.showToast(context, R.string.error_code_empty, context, 0);
            return;
        }
        if (!Pattern.compile(StringDecoder.decode("", "")).matcher(code).matches()) {
            TtsUtils.showToast(context, R.string.error_code_invalid, context, 0);
            return;
        }

        // The duplicate check is skipped when editing without changing the code, so a speaker can
        // be saved again under its own key.
        if (isNew.get() || !speaker.code.equals(code)) {
            StringBuilder path = new StringBuilder();
            TtsUtils.appendPathSegments(speaker.group, "", "", path);
            // The key is the group path followed by the code. When the dialog speaker's type (not
            // the typed one) is not 0, a decoded string and that type are appended. For example,
            // type 0 gives group path + code, and type 2 gives group path + code + decoded string
            // + 2.
            String key = path.append(speaker.type == 0 ? code
                    : PathUtils.newBuilder(code).append(StringDecoder.decode("", "")).append(speaker.type).toString())
                    .toString();

            // Check whether a speaker with this key is already stored
            AppDatabase appDatabase = SpeakerUtil.getAppDatabase();
            SpeakerDao2 dao = (SpeakerDao2) appDatabase.speakerDao();
            StringDecoder.decode("", "");
            // Runs a one-parameter query by hand through the DAO's Room database. A nonzero first
            // column in the first row means the key is already taken.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decode("", ""), 1);
            if (key == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, key);
            }
            RoomDatabase db = dao.database;
            // Room throws here if this runs inside a suspending transaction.
            db.assertNotSuspendingTransaction();
            Cursor cursor = db.query(query, null);
            boolean exists;
            try {
                // An empty result counts as not existing.
                exists = cursor.moveToFirst() && cursor.getInt(0) != 0;
            } finally {
                // The cursor and query are released even if reading throws.
                cursor.close();
                query.release();
            }
            appDatabase.close();
            if (exists) {
                TtsUtils.showToast(context, R.string.error_code_exists, context, 0);
                return;
            }
        }

        // Starting at -1 makes the range check below fail when pitch does not match the number
        // pattern, so unparsed text is never accepted.
        float pitchNum = -1f;
        if (pitch.matches(StringDecoder.decode("", ""))) {
            pitchNum = Float.parseFloat(pitch);
        }
        if (!gender.matches(StringDecoder.decode("", ""))) {
            TtsUtils.showToast(context, R.string.error_gender_invalid, context, 0);
            return;
        }
        if (!type.matches(StringDecoder.decode("", ""))) {
            TtsUtils.showToast(context, R.string.error_type_invalid, context, 0);
            return;
        }
        if (!speed.matches(StringDecoder.decode("", ""))) {
            TtsUtils.showToast(context, R.string.error_speed_invalid, context, 0);
            return;
        }
        if (!volume.matches(StringDecoder.decode("", ""))) {
            TtsUtils.showToast(context, R.string.error_volume_invalid, context, 0);
            return;
        }
        // Pitch must also lie between 0.1 and 2 inclusive. For example, 1.5 passes, while 0.05 and
        // 2.5 are rejected.
        if (!pitch.matches(StringDecoder.decode("", "")) || pitchNum < 0.1 || pitchNum > 2) {
            TtsUtils.showToast(context, R.string.error_pitch_invalid, context, 0);
            return;
        }
        if (!sampleRate.matches(StringDecoder.decode("", ""))) {
            TtsUtils.showToast(context, R.string.error_sample_rate_invalid, context, 0);
            return;
        }
        // Locale is optional. When given, it is split into language and country. It is invalid if
        // there are fewer than two parts (index error) or if Java has no three-letter codes for
        // them (MissingResourceException). Both exceptions are caught and treated as invalid.
        if (!TextUtils.isEmpty(locale)) {
            boolean isValid = false;
            if (!TextUtils.isEmpty(locale)) {
                String[] localeParts = locale.split(StringDecoder.decode("", ""));
                try {
                    Locale locale1 = new Locale(localeParts[0], localeParts[1]);
                    String iso3l = locale1.getISO3Language();
                    String iso3c = locale1.getISO3Country();
                    isValid = !TextUtils.isEmpty(iso3l + iso3c);
                } catch (Exception ignore) {
                }
            }
            if (!isValid) {
                TtsUtils.showToast(context, R.string.error_locale_invalid, context, 0);
                return;
            }
        }
        // Builds the group's directory under the app's external files path. A non-empty avatar
        // must name an existing file there.
        StringBuilder sb = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, sb);
        sb.append(StringDecoder.decode("", ""));
        String dirPrefix = TtsUtils.appendPathPair(speaker.group, "", "", sb);
        if (!avatar.isEmpty() && !new File(MessageBuilder.buildFilePath(dirPrefix, avatar)).exists()) {
            TtsUtils.showToast(context, R.string.error_avatar_missing, context, 0);
            return;
        }
        // A non-empty extendUI must parse as a string-keyed JSON map. The parsed value is
        // discarded, and on failure the parser's message is shown in the toast.
        if (!TextUtils.isEmpty(extendUI)) {
            try {
                Gson gson = new Gson();
                gson.fromJson(extendUI, new TypeToken<LinkedTreeMap<String, Object>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                Toast.makeText(context, context.getString(R.string.error_json_format, e.toString()), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (isNew.get()) {
            Speaker newSpeaker = new Speaker();
            newSpeaker.name = name;
            newSpeaker.code = code;
            newSpeaker.gender = Short.parseShort(gender);
            newSpeaker.type = Short.parseShort(type);
            newSpeaker.speed = Float.parseFloat(speed);
            newSpeaker.volume = Float.parseFloat(volume);
            newSpeaker.pitch = Float.parseFloat(pitch);
            newSpeaker.avatar = avatar;
            newSpeaker.desc = desc;
            newSpeaker.param = param;
            newSpeaker.locale = AppUtils.resolveValue(locale, name);
            newSpeaker.sampleRate = Integer.parseInt(sampleRate);
            newSpeaker.note = note;
            newSpeaker.extendUI = extendUI;
            // The new speaker inherits the group of the speaker the dialog was opened with.
            newSpeaker.group = speaker.group;

            // The id is computed from the filled-in speaker, so it must come after all the
            // assignments above.
            newSpeaker.id = SpeakerUtil.buildSpeakerId(newSpeaker);

            SpeakerManager.saveSpeaker(newSpeaker);

            callback.onSpeakerReady(newSpeaker);
            Toast.makeText(context, context.getString(R.string.speaker_added_format, newSpeaker.name), Toast.LENGTH_SHORT).show();
        } else {
            // Edit mode changes the passed speaker in place. Its group is kept, and its id is
            // rebuilt afterwards because code or type may have changed.
            speaker.code = code;
            speaker.name = name;
            speaker.gender = Short.parseShort(gender);
            speaker.type = Short.parseShort(type);
            speaker.speed = Float.parseFloat(speed);
            speaker.volume = Float.parseFloat(volume);
            speaker.pitch = Float.parseFloat(pitch);
            speaker.avatar = avatar;
            speaker.desc = desc;
            speaker.param = param;
            speaker.locale = AppUtils.resolveValue(locale, name);
            speaker.note = note;
            speaker.extendUI = extendUI;
            speaker.sampleRate = Integer.parseInt(sampleRate);
            speaker.id = SpeakerUtil.buildSpeakerId(speaker);

            SpeakerManager.saveSpeaker(speaker);
            // Passing null tells the callback that no new object was created.
            callback.onSpeakerReady(null);
            Toast.makeText(context, context.getString(R.string.speaker_updated_format, speaker.name), Toast.LENGTH_SHORT).show();
        }

        // Reached only after a successful save, because every failed check returns before this
        // point.
        dialog.dismiss();
    }
}
