/*
 * Holds a panel effect list version, which defaults to "0" when no argument is passed.
 */
package com.ss.ugc.effectplatform.task

import androidx.annotation.Keep

class FetchPanelEffectListTask {

    @Keep
    data class Version(
        var version: String?
    ) {
        constructor() : this("0")
    }
}
