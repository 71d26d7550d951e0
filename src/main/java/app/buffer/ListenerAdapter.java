package app.buffer;

import androidx.media3.extractor.ForwardingSeekMap;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

/** A seek map whose byte positions are moved by the start offset of the output that owns it. */
public final class ListenerAdapter extends ForwardingSeekMap {
    public final WrappedDataSource owner;
    public final SeekMap seekMap;

    public ListenerAdapter(WrappedDataSource owner, SeekMap seekMap, SeekMap delegate) {
        super(delegate);
        this.owner = owner;
        this.seekMap = seekMap;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        SeekMap.SeekPoints points = seekMap.getSeekPoints(timeUs);
        return new SeekMap.SeekPoints(
                new SeekPoint(points.first.timeUs, points.first.position + owner.position),
                new SeekPoint(points.second.timeUs, points.second.position + owner.position));
    }
}
