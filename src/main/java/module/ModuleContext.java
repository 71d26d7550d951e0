/*
 * A SpeechContext that also carries a callback object.
 */
package module;

import speech.SpeechContext;

public class ModuleContext extends SpeechContext {
    public Object callback;
}
