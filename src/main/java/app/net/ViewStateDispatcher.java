/*
 * Packs several small callbacks into one class keyed by id: accept handles player-state checks,
 * chunk events and an output-listener check, while createExtractors picks which extractor to
 * build; apply and test ignore id. Chunk branches 19, 21 and 22 act only when the chunk equals the
 * player's current chunk, so events from a replaced chunk are dropped. Results reach the
 * listener's event dispatcher by posting to its Handler. checkState and throwNullPointer are
 * static helpers that always throw.
 */
package app.net;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import audio.Chunk;
import audio.Container;
import audio.Dispatch;
import audio.OutputConfiguration;
import audio.Packets;
import audio.Player;
import audio.PlayerView;
import audio.Stats;

import collect.CollectionUtils;

import events.EventDispatcher;

import extractor.Extractor;
import extractor.ExtractorsFactory;

import formats.FormatExtractor;

import functions.Transform;

import holders.Holder;

import output.OutputInfo;
import output.OutputTarget;

import renderer.BaseRenderer;
import renderer.Ticker;

import selection.Selection;

import streams.PacketExtractor;
import streams.StreamExtractor;

import tracks.TrackExtractor;

import util.Consumer;
import util.TimeUtils;

import views.ViewPredicate;

/** Shared callback whose behaviour is picked by {@link #id}. */
public final class ViewStateDispatcher implements Consumer, ViewPredicate, Transform, ExtractorsFactory {
    /**
     * Selects the branch in accept and createExtractors; ids 17 and 18, and any id not listed
     * there, reach accept's default.
     */
    public final int id;

    /**
     * Fixes id 12, which in accept only checks for a PlayerState.
     */
    public ViewStateDispatcher(MediaState mediaState, OutputInfo outputInfo) {
        this.id = 12;
    }

    public ViewStateDispatcher(int i) {
        this.id = i;
    }

    public static void checkState(Object obj, String str) {
        // Never returns; the message is str followed by the string form of obj, and a null obj is
        // appended as the text null.
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    @Override
    public final Object apply(Object obj) {
        return CollectionUtils.copyOf(((Selection) obj).items);
    }

    @Override
    public final void accept(Object obj) {
        Ticker ticker;
        // Ids 0 to 16 only cast to PlayerState and call getClass, failing on null or on a wrong
        // type.
        switch (this.id) {
            case 0:
                ((PlayerState) obj).getClass();
                return;
            case 1:
                ((PlayerState) obj).getClass();
                return;
            case 2:
                ((PlayerState) obj).getClass();
                return;
            case 3:
                ((PlayerState) obj).getClass();
                return;
            case 4:
                ((PlayerState) obj).getClass();
                return;
            case 5:
                ((PlayerState) obj).getClass();
                return;
            case 6:
                ((PlayerState) obj).getClass();
                return;
            case 7:
                ((PlayerState) obj).getClass();
                return;
            case 8:
                ((PlayerState) obj).getClass();
                return;
            case 9:
                ((PlayerState) obj).getClass();
                return;
            case 10:
                ((PlayerState) obj).getClass();
                return;
            case 11:
                ((PlayerState) obj).getClass();
                return;
            case 12:
                ((PlayerState) obj).getClass();
                return;
            case 13:
                ((PlayerState) obj).getClass();
                return;
            case 14:
                ((PlayerState) obj).getClass();
                return;
            case 15:
                ((PlayerState) obj).getClass();
                return;
            case 16:
                ((PlayerState) obj).getClass();
                return;
            case 19:
                Chunk chunk = (Chunk) obj;
                Player player = chunk.player;
                if (chunk.equals(player.currentChunk) && player.listener != null) {
                    OutputConfiguration configuration = player.configuration;
                    int i = configuration.frameSize;
                    // When frameSize is -1, the division is skipped and this preset value is
                    // passed on as the duration.
                    long j = -9223372036854775807L;
                    if (i != -1) {
                        // The buffer size divided by frameSize gives whole frames, truncating any
                        // partial frame; for example 17642 / 4 = 4410 frames, which are then
                        // converted at the sink track's sample rate.
                        j = TimeUtils.framesToDurationUs(((Packets) configuration.packets).bufferSize / i, player.sink.track.getSampleRate());
                    }
                    // Milliseconds since lastFeedMs, measured on the elapsed-realtime clock, so
                    // changes to the wall clock do not affect it.
                    long elapsedRealtime = SystemClock.elapsedRealtime() - player.lastFeedMs;
                    Holder holder = player.listener;
                    int i2 = ((Packets) player.configuration.packets).bufferSize;
                    EventDispatcher eventDispatcher = ((PlayerView) holder.value).eventDispatcher;
                    Handler handler2 = eventDispatcher.handler;
                    // If the dispatcher has no Handler, the event is dropped rather than delivered
                    // on the calling thread.
                    if (handler2 != null) {
                        handler2.post(new Dispatch(eventDispatcher, i2, TimeUtils.usToMs(j), elapsedRealtime));
                        return;
                    }
                    return;
                }
                return;
            case 20:
                Chunk chunk2 = (Chunk) obj;
                chunk2.getClass();
                // The static counter is decremented for every such event, before the listener
                // lookup and even when no listener is attached.
                Player.activeCount.getAndDecrement();
                Holder holder2 = chunk2.player.listener;
                if (holder2 != null) {
                    int i3 = chunk2.entry.id;
                    Stats stats = new Stats();
                    EventDispatcher eventDispatcher2 = ((PlayerView) holder2.value).eventDispatcher;
                    Handler handler3 = eventDispatcher2.handler;
                    if (handler3 != null) {
                        handler3.post(new Dispatch(eventDispatcher2, stats, 3));
                    }
                }
                return;
            case 21:
                Chunk chunk3 = (Chunk) obj;
                Player player2 = chunk3.player;
                if (chunk3.equals(player2.currentChunk)) {
                    Holder holder3 = player2.listener;
                    // The wakeup ticker fires only when the player is active, has a listener and
                    // the view holds a ticker; otherwise nothing happens.
                    if (holder3 != null && player2.active && (ticker = ((PlayerView) holder3.value).wakeup) != null) {
                        ticker.tick();
                        return;
                    }
                    return;
                }
                return;
            case 22:
                Chunk chunk4 = (Chunk) obj;
                Player player3 = chunk4.player;
                if (chunk4.equals(player3.currentChunk)) {
                    // Only the current chunk may mark the player ended, so a late callback from an
                    // earlier chunk cannot end the new one.
                    player3.ended = true;
                    return;
                }
                return;
            default:
                Holder holder4 = ((Container) obj).player.listener;
                if (holder4 != null) {
                    BaseRenderer baseRenderer = (PlayerView) holder4.value;
                    OutputTarget outputTarget;
                    // The renderer's lock is released before the output's lock is taken, so the
                    // two are never held at the same time; a null output skips the check.
                    synchronized (baseRenderer.lock) {
                        outputTarget = baseRenderer.output;
                    }
                    if (outputTarget != null) {
                        synchronized (outputTarget.lock) {
                            // getClass throws NullPointerException if the output target has no
                            // listener.
                            outputTarget.listener.getClass();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final Extractor[] createExtractors() {
        // Each call returns a new single-element array holding a fresh extractor; 25, 27 and 28
        // choose specific types, and every other id, 26 included, gets a StreamExtractor.
        switch (this.id) {
            case 25:
                return new Extractor[]{new FormatExtractor()};
            case 27:
                return new Extractor[]{new TrackExtractor()};
            case 28:
                return new Extractor[]{new PacketExtractor()};
            default:
                return new Extractor[]{new StreamExtractor()};
        }
    }

    @Override
    public final boolean test(View view) {
        // Ignores id and matches any view that holds focus itself or has a descendant that does.
        return view.hasFocus();
    }
}
