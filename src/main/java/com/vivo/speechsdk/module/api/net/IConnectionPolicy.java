/*
 * Decides from an old and a new URI whether a connection is available.
 */
package com.vivo.speechsdk.module.api.net;

import android.net.Uri;

public interface IConnectionPolicy {
    boolean isAvailable(Uri oldUri, Uri newUri);
}
