/*
 * Implements ITTNetDepend and declares no members of its own.
 */
package app.speech.engine;

import com.bytedance.ttnet.ITTNetDepend;

public final class NetDependStub implements ITTNetDepend {
}
