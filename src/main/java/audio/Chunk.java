package audio;

/** One piece of media that a player plays. */
public final class Chunk {
    public final Player player;
    public final Entry entry;

    public Chunk(Player player, Entry entry) {
        this.player = player;
        this.entry = entry;
    }

    public static final class Entry {
        public final int id;

        public Entry(int id) {
            this.id = id;
        }
    }
}
