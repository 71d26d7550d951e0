package org.fenvobex.multitts.plugin.httptts

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** Gson for reading the engine's request options and headers. */
fun defaultGson(): Gson = GsonBuilder().disableHtmlEscaping().create()

/** Gson that also writes null members, for writing request options back. */
fun alternateGson(): Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
