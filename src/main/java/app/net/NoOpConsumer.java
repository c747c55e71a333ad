/*
 * Implements Consumer with an id that selects one of twenty-nine identical cases or a default.
 * Every branch only casts the argument to PlayerState and calls getClass, so the id never changes
 * the outcome.
 */
package app.net;

import util.Consumer;

/** Listener event that does nothing beyond requiring a non-null listener. */
public final class NoOpConsumer implements Consumer {
    /**
     * Picks a switch case in accept, but since all cases match, any value, including ones above
     * 28, behaves identically.
     */
    public final int id;

    /**
     * No range check is made on i; any int is accepted.
     */
    public NoOpConsumer(int i) {
        this.id = i;
    }

    @Override
    public final void accept(Object obj) {
        // The cast throws ClassCastException for an argument that is not a PlayerState, and
        // getClass throws NullPointerException for null; a valid PlayerState passes without being
        // read or changed.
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
            case 17:
                ((PlayerState) obj).getClass();
                return;
            case 18:
                ((PlayerState) obj).getClass();
                return;
            case 19:
                ((PlayerState) obj).getClass();
                return;
            case 20:
                ((PlayerState) obj).getClass();
                return;
            case 21:
                ((PlayerState) obj).getClass();
                return;
            case 22:
                ((PlayerState) obj).getClass();
                return;
            case 23:
                ((PlayerState) obj).getClass();
                return;
            case 24:
                ((PlayerState) obj).getClass();
                return;
            case 25:
                ((PlayerState) obj).getClass();
                return;
            case 26:
                ((PlayerState) obj).getClass();
                return;
            case 27:
                ((PlayerState) obj).getClass();
                return;
            case 28:
                ((PlayerState) obj).getClass();
                return;
            // Ids outside 0 to 28, negatives included, land here and get the same check.
            default:
                ((PlayerState) obj).getClass();
                return;
        }
    }
}
