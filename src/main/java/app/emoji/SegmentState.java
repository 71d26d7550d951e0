package app.emoji;

/** Where the segmenter stands in a line of text: outside quotes, inside a quote, after one, in narration or at a speaker's name. */
public enum SegmentState {
    NONE,
    QUOTE_START,
    QUOTE_END,
    TEXT,
    NAME
}
