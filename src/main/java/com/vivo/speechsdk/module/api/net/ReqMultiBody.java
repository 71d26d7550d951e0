/*
 * Request body for one block of a file, described by its path, a start offset and a block size.
 */
package com.vivo.speechsdk.module.api.net;

import java.io.File;

public class ReqMultiBody extends ReqBody {
    private final String url;
    private final int offset;
    private final int blockSize;

    public ReqMultiBody(String contentType, String url, int offset, int blockSize) {
        super(contentType);
        this.url = url;
        this.offset = offset;
        this.blockSize = blockSize;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        // The name is the last path segment; for example, "/a/b.pcm" gives "b.pcm".
        return new File(url).getName();
    }

    public int getOffest() {
        return offset;
    }

    /**
     * The length is read from the file on each call, and a missing file gives 0.
     */
    public long getFileLength() {
        return new File(url).length();
    }

    public int getBlockSize() {
        return blockSize;
    }
}
