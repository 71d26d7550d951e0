/*
 * Holds a category's version string, cursor and sorting position, kept by @Keep.
 */
package com.ss.ugc.effectplatform.task

import androidx.annotation.Keep

class FetchCategoryEffectTask {

    @Keep
    data class CategoryVersion(val version: String, val cursor: Int, val sorting_position: Int)
}
