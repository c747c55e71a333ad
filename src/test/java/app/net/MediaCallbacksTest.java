/*
 * Feeds small inputs to CctTransportBackend, ViewStateDispatcher, NoOpConsumer and MediaState and
 * checks what comes out; the int given to each constructor picks the behaviour under test. Caption
 * tests record each output sample as timestamp:bytes text. Player tests give a Player a PlayerView
 * whose dispatcher posts to the main looper, so events reach the list only when the looper is
 * idled.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import audio.Chunk;
import audio.Container;
import audio.Dispatch;
import audio.OutputConfiguration;
import audio.Packets;
import audio.Player;
import audio.PlayerView;

import captions.PayloadConsumer;

import events.EventDispatcher;

import extractor.SampleTable;

import formats.FormatExtractor;

import holders.Holder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loading.Payload;

import media.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import output.OutputTarget;

import selection.Selection;

import source.Format;

import streams.FrameConfig;
import streams.PacketExtractor;
import streams.StreamExtractor;

import tracks.TrackExtractor;

@RunWith(RobolectricTestRunner.class)
public class MediaCallbacksTest {
    /**
     * Two three-byte cc_data triplets that every caption test expects back unchanged.
     */
    private static final byte[] CC_DATA = {(byte) 0xFC, 0x14, 0x2C, (byte) 0xFC, 0x20, 0x41};
    private final List<String> samples = new ArrayList<>();
    private final List<Dispatch> events = new ArrayList<>();

    /**
     * A fresh backend per call, with one output and the fixed time 33000; id 6 reads SEI and id 0
     * user data, as the tests below use them.
     */
    private void consume(int id, byte[] data) {
        PayloadConsumer output = (timeUs, buffer) -> samples.add(timeUs + ":" + Arrays.toString(buffer.data));
        new CctTransportBackend(id, new FrameConfig(new PayloadConsumer[] {output})).consume(33000, new util.DataBuffer(data));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] join(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] part : parts) {
            int start = out.length;
            out = Arrays.copyOf(out, start + part.length);
            System.arraycopy(part, 0, out, start, part.length);
        }
        return out;
    }

    /**
     * GA94, user data type 3, then 0x42 whose low five bits give a count of 2, the skipped em_data
     * byte 0xFF, and the six CC_DATA bytes: 13 bytes in all.
     */
    private static final byte[] GA94_CC = join(bytes('G', 'A', '9', '4', 3, 0x40 | 2, 0xFF), CC_DATA);
    private static final String EXPECTED = "33000:" + Arrays.toString(CC_DATA);

    @Test
    public void seiCaptionsReachEveryOutputPastOtherMessages() {
        // Country 0xB5 and provider 0x0031 precede GA94_CC, and zero padding brings the message to
        // exactly 260 bytes.
        byte[] caption = join(bytes(0xB5, 0x00, 0x31), GA94_CC, new byte[260 - 3 - GA94_CC.length]);
        // A two-byte type 5 message comes first and yields nothing; then type 4, whose size bytes
        // 0xFF and 5 add up to 260; the trailing 0x80 is the stop byte.
        consume(6, join(bytes(5, 2, 0x47, 0x41), bytes(4, 0xFF, 260 - 255), caption, bytes(0x80)));
        assertEquals(List.of(EXPECTED), samples);
    }

    @Test
    public void userDataCaptionsNeedGa94() {
        // Start code 0x000001B2, then GA94_CC: this call yields the one expected sample.
        consume(0, join(bytes(0, 0, 1, 0xB2), GA94_CC));
        // Another identifier replaces GA94, so the match fails and this call adds no sample.
        consume(0, join(bytes(0, 0, 1, 0xB2, 'D', 'T', 'G', '1'), Arrays.copyOfRange(GA94_CC, 4, GA94_CC.length)));
        assertEquals(List.of(EXPECTED), samples);
    }

    @Test
    public void sampleIndexIsClampedToTheTable() {
        CctTransportBackend seeker = new CctTransportBackend(0, new SampleTable(44100, 100000));
        // 1.5 s at 44100 samples per second is sample 66150.
        assertEquals(66150, seeker.sampleIndexForTimeUs(1500000));
        // 60 s would be sample 2646000, past the table, so it clamps to the last index, 99999.
        assertEquals(99999, seeker.sampleIndexForTimeUs(60000000));
        assertEquals(0, seeker.sampleIndexForTimeUs(-5));
    }

    @Test
    public void viewPredicatesTestClassAndFocus() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        View plain = new View(RuntimeEnvironment.getApplication());
        CctTransportBackend isText = new CctTransportBackend(0, new Class[] {TextView.class});
        assertTrue(isText.test(text));
        assertFalse(isText.test(plain));
        // text goes into a set-up activity first, so the focus request acts on an attached view.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(text);
        text.setFocusable(true);
        text.requestFocus();
        assertTrue(new ViewStateDispatcher(3).test(text));
        assertFalse(new ViewStateDispatcher(3).test(plain));
    }

    @Test
    public void listenerEventsCopyTheDataTypeOrCheckTheArgument() {
        PlayerState state = new PlayerState();
        // The backend holding a Payload copies its dataType, 4, into lastDataType.
        new CctTransportBackend(null, null, new Payload(4), null, false).accept(state);
        assertEquals(4, state.lastDataType);
        new NoOpConsumer(5).accept(state);
        // Id 5 accepts a real state without error but throws on null.
        assertThrows(NullPointerException.class, () -> new NoOpConsumer(5).accept(null));
        assertThrows(ClassCastException.class, () -> new ViewStateDispatcher(7).accept("state"));
    }

    /**
     * The PlayerView's dispatcher posts to the main looper, and each Dispatch it delivers lands in
     * events.
     */
    private Player player(Chunk.Entry entry) {
        Player player = new Player();
        player.currentChunk = new Chunk(player, entry);
        player.listener = new Holder(new PlayerView(new EventDispatcher(new Handler(Looper.getMainLooper()), event -> events.add((Dispatch) event))));
        return player;
    }

    @Test
    public void underrunIsPostedToTheListener() {
        Player player = player(new Chunk.Entry(1));
        player.configuration = new OutputConfiguration();
        player.configuration.frameSize = 4;
        Packets packets = new Packets();
        // 17640 bytes over four-byte frames is 4410 frames, which at 44100 Hz is the 100 ms
        // asserted below.
        packets.bufferSize = 17640;
        player.configuration.packets = packets;
        player.sink.track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 17640, AudioTrack.MODE_STREAM);
        // Fed 250 ms ago by the test clock; elapsedMs below is expected to be exactly 250.
        player.lastFeedMs = SystemClock.elapsedRealtime() - 250;
        // A chunk that is not the player's current one posts nothing, so only the next call adds
        // an event.
        new ViewStateDispatcher(19).accept(new Chunk(player, new Chunk.Entry(1)));
        new ViewStateDispatcher(19).accept(player.currentChunk);
        // Posted events run only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(17640, events.get(0).bufferSize);
        assertEquals(100, events.get(0).bufferMs);
        assertEquals(250, events.get(0).elapsedMs);
    }

    @Test
    public void releaseLowersTheActiveCountAndPostsReleased() {
        Player player = player(new Chunk.Entry(2));
        // activeCount is static and shared across tests, so the check is relative to the value
        // read here.
        int before = Player.activeCount.get();
        // Id 20 lowers the count by one and posts a RELEASED event.
        new ViewStateDispatcher(20).accept(player.currentChunk);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 1, Player.activeCount.get());
        assertEquals(Dispatch.RELEASED, events.get(0).kind);
    }

    @Test
    public void onlyTheCurrentChunkTicksAndEnds() {
        Player player = player(new Chunk.Entry(3));
        int[] ticks = {0};
        ((PlayerView) player.listener.value).wakeup = () -> ticks[0]++;
        player.active = true;
        // Same player but a different Chunk object, so it is not current and neither tick nor end
        // applies.
        Chunk replaced = new Chunk(player, new Chunk.Entry(3));
        new ViewStateDispatcher(21).accept(replaced);
        new ViewStateDispatcher(22).accept(replaced);
        assertEquals(0, ticks[0]);
        assertFalse(player.ended);
        // The current chunk gets one tick from id 21 and the end flag from id 22.
        new ViewStateDispatcher(21).accept(player.currentChunk);
        new ViewStateDispatcher(22).accept(player.currentChunk);
        assertEquals(1, ticks[0]);
        assertTrue(player.ended);
    }

    @Test
    public void otherIdsCheckTheOutputListener() {
        Player player = player(new Chunk.Entry(4));
        PlayerView view = (PlayerView) player.listener.value;
        view.output = new OutputTarget();
        // The output is set but its listener is null, so id 23 throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new ViewStateDispatcher(23).accept(new Container(player)));
        view.output.listener = "listener";
        new ViewStateDispatcher(23).accept(new Container(player));
    }

    @Test
    public void extractorsAndSelectionCopies() {
        // Ids 25 to 28 each give an array whose first extractor is of a different class.
        assertTrue(new ViewStateDispatcher(25).createExtractors()[0] instanceof FormatExtractor);
        assertTrue(new ViewStateDispatcher(27).createExtractors()[0] instanceof TrackExtractor);
        assertTrue(new ViewStateDispatcher(28).createExtractors()[0] instanceof PacketExtractor);
        assertTrue(new ViewStateDispatcher(26).createExtractors()[0] instanceof StreamExtractor);
        List<String> items = new ArrayList<>(List.of("a", "b"));
        // Id 0 as a Transform copies a Selection's items into an unmodifiable list.
        List copy = (List) new ViewStateDispatcher(0).apply(new Selection(items));
        items.add("c");
        assertEquals(List.of("a", "b"), copy);
        assertThrows(UnsupportedOperationException.class, () -> copy.add("d"));
    }

    @Test
    public void mediaStatesAreEqualOnlyWhenAllFieldsMatch() {
        Stream stream = new Stream();
        Format format = new Format();
        MediaState state = new MediaState(1, stream, 2, format, 3, null, 4, null, 5, 6);
        MediaState same = new MediaState(1, stream, 2, format, 3, null, 4, null, 5, 6);
        assertEquals(state, same);
        assertEquals(state.hashCode(), same.hashCode());
        assertNotEquals(state, new MediaState(1, stream, 2, format, 3, null, 4, null, 5, 7));
        // Format keeps Object's identity equality, so a new Format makes the states differ.
        assertNotEquals(state, new MediaState(1, stream, 2, new Format(), 3, null, 4, null, 5, 6));
    }
}
