/*
 * Gson TypeToken for List<ExtendUI>. The speaker dialog's onShow uses it to parse the extendUI
 * JSON.
 */
package org.fenvobex.multitts.ui.main.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.fenvobex.multitts.ui.common.ExtendUI;

class SpeakerEditorDialog$3 extends TypeToken<List<ExtendUI>> {
    public SpeakerEditorDialog$3() {
    }
}
