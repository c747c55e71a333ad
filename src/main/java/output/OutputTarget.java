/*
 * An output end whose listener may be read or swapped under lock.
 */
package output;

public final class OutputTarget {
    /** Guards listener. */
    public final Object lock = new Object();
    public Object listener;
}
