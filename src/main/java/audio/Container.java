/*
 * Wraps a single Player, set once at construction and never reassigned.
 */
package audio;

public final class Container {
    public final Player player;

    public Container(Player player) {
        this.player = player;
    }
}
