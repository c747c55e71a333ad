/*
 * Keeps the given item list by reference, without copying it.
 */
package selection;

import java.util.List;

public final class Selection {
    public final List items;

    public Selection(List items) {
        this.items = items;
    }
}
