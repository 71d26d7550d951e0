/*
 * Decodes a metadata buffer in one of two layouts, chosen by the kind given at construction. Kind
 * 0 walks a binary table section bit by bit and turns each application entry that carries both a
 * URL base and a URL path into an AitItem. Any other kind reads an event message made of two
 * strings, two longs and a trailing payload. Both branches read the buffer's backing array from
 * index 0 up to its limit.
 */
package app.ait;

import androidx.media3.common.util.ParsableBitArray;

import app.speech.engine.StringDecoder;

import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.emsg.EventMessage;

public final class AitTableParser extends StringDecoder {
    /**
     * 0 selects the table parser; every other value selects the event message parser.
     */
    public final int kind;

    @Override
    public final Metadata parse(MetadataInputBuffer parseContext, ByteBuffer byteBuffer) {
        switch (this.kind) {
            case 0:
                if (byteBuffer.get() != 116) {
                    return null;
                }
                // The bit reader starts at index 0 of the backing array, not at the buffer
                // position, so the byte already consumed by get() is read again as the first 8 of
                // the 12 bits skipped next.
                ParsableBitArray bitReader = new ParsableBitArray(byteBuffer.array(), byteBuffer.limit());
                bitReader.skipBits(12);
                // After 24 bits the reader sits at byte 3, so a 12-bit length of 100 gives
                // sectionEnd 103 and entriesEnd 99, which leaves the last 4 bytes of the section
                // out of the entry loop.
                int sectionEnd = bitReader.readBits(12) + bitReader.getBytePosition();
                int entriesEnd = sectionEnd - 4;
                bitReader.skipBits(44);
                // Skips the leading descriptor block, whose byte length is the 12-bit value just
                // read.
                bitReader.skipBytes(bitReader.readBits(12));
                bitReader.skipBits(16);
                ArrayList entries = new ArrayList();
                while (bitReader.getBytePosition() < entriesEnd) {
                    bitReader.skipBits(48);
                    int controlCode = bitReader.readBits(8);
                    bitReader.skipBits(4);
                    // Same end-offset scheme: the 12-bit loop length is added to the byte position
                    // reached after reading it.
                    int descriptorsEnd = bitReader.readBits(12) + bitReader.getBytePosition();
                    String urlBase = null;
                    String urlPath = null;
                    while (bitReader.getBytePosition() < descriptorsEnd) {
                        int descriptorTag = bitReader.readBits(8);
                        int descriptorEnd = bitReader.readBits(8) + bitReader.getBytePosition();
                        // Tag 2 with protocol 3 supplies the URL base and tag 21 supplies the URL
                        // path; a later matching descriptor in the same entry overwrites the
                        // earlier value.
                        if (descriptorTag == 2) {
                            int protocolId = bitReader.readBits(16);
                            bitReader.skipBits(8);
                            if (protocolId == 3) {
                                while (bitReader.getBytePosition() < descriptorEnd) {
                                    int urlBaseLength = bitReader.readBits(8);
                                    Charset charset = Charsets.US_ASCII;
                                    byte[] urlBaseBytes = new byte[urlBaseLength];
                                    bitReader.readBytes(urlBaseBytes, 0, urlBaseLength);
                                    urlBase = new String(urlBaseBytes, charset);
                                    int extensionCount = bitReader.readBits(8);
                                    for (int index = 0; index < extensionCount; index++) {
                                        bitReader.skipBytes(bitReader.readBits(8));
                                    }
                                }
                            }
                        } else if (descriptorTag == 21) {
                            int length = descriptorEnd - bitReader.getBytePosition();
                            Charset charset2 = Charsets.US_ASCII;
                            byte[] urlPathBytes = new byte[length];
                            bitReader.readBytes(urlPathBytes, 0, length);
                            urlPath = new String(urlPathBytes, charset2);
                        }
                        // Jumping to the recorded end keeps the reader aligned however much of the
                        // descriptor was consumed, including descriptors with unknown tags.
                        bitReader.setPosition(descriptorEnd * 8);
                    }
                    bitReader.setPosition(descriptorsEnd * 8);
                    // Entries lacking either part are dropped; the URL is the base followed
                    // directly by the path, with no separator added.
                    if (urlBase != null && urlPath != null) {
                        entries.add(new AitItem(controlCode, urlBase.concat(urlPath)));
                    }
                }
                if (entries.isEmpty()) {
                    return null;
                }
                return new Metadata(entries);
            default:
                ParsableByteArray byteReader = new ParsableByteArray(byteBuffer.array(), byteBuffer.limit());
                String key = byteReader.readNullTerminatedString();
                // getClass() throws NullPointerException if no terminated string could be read.
                key.getClass();
                String value = byteReader.readNullTerminatedString();
                value.getClass();
                long duration = byteReader.readLong();
                long id = byteReader.readLong();
                byte[] data = byteReader.getData();
                int position = byteReader.getPosition();
                // Everything after the two longs, up to the limit, becomes the message payload.
                byte[] messageData = Arrays.copyOfRange(data, position, byteReader.limit());
                return new Metadata(new Metadata.Entry[] {new EventMessage(key, value, duration, id, messageData)});
        }
    }

    public AitTableParser(int i) {
        this.kind = i;
    }
}
