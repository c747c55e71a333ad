/*
 * Holds ten media fields as an immutable value set once in the constructor, with equality and
 * hashing defined over all ten, so two states compare equal only when every field matches.
 */
package app.net;

import java.util.Objects;

import media.Stream;
import source.Format;

public final class MediaState {
    public final long timestamp;
    public final Stream source;
    public final int channels;
    public final Format format;
    public final long bitrate;
    public final Stream sink;
    public final int depth;
    public final Format decoder;
    public final long offset;
    public final long length;

    public MediaState(long timestamp, Stream source, int channels, Format format, long bitrate, Stream sink, int depth, Format decoder, long offset, long length) {
        this.timestamp = timestamp;
        this.source = source;
        this.channels = channels;
        this.format = format;
        this.bitrate = bitrate;
        this.sink = sink;
        this.depth = depth;
        this.decoder = decoder;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final boolean equals(Object object) {
        boolean z = true;
        if (this == object) {
            return true;
        }
        // A match requires the exact MediaState class; primitive fields are compared first, then
        // source with equals, which needs this.source to be non-null, and the other objects
        // null-safely through Objects.equals.
        if (object != null && MediaState.class == object.getClass()) {
            MediaState that = (MediaState) object;
            if (this.timestamp != that.timestamp || this.channels != that.channels || this.bitrate != that.bitrate || this.depth != that.depth || this.offset != that.offset || this.length != that.length || !this.source.equals(that.source) || !Objects.equals(this.format, that.format) || !Objects.equals(this.sink, that.sink) || !Objects.equals(this.decoder, that.decoder)) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same ten fields that equals compares, so equal states always produce equal
        // hash codes.
        return Objects.hash(new Object[]{Long.valueOf(this.timestamp), this.source, Integer.valueOf(this.channels), this.format, Long.valueOf(this.bitrate), this.sink, Integer.valueOf(this.depth), this.decoder, Long.valueOf(this.offset), Long.valueOf(this.length)});
    }
}
