/*
 * Base for renderers: an output target and a lock guarding it.
 */
package renderer;

import output.OutputTarget;

public class BaseRenderer {
    /** Guards output. */
    public final Object lock = new Object();
    public OutputTarget output;
}
