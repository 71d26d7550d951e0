// Stand-in for the Vocalizer voice descriptor that the vendor's native library hands back from
// VocalizerEngine.a(); the library itself can't be had here.
package es.cylatro.vocalizertts.voices;

public class VocalizerVoice {
}
