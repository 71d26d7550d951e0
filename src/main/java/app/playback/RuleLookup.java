package app.playback;

/** Decoder state that {@link AudioProcessor} keeps between chunks. */
public final class RuleLookup {
}
