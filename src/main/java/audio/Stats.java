/*
 * Declares no fields or methods; a Dispatch may carry one as stats.
 */
package audio;

public final class Stats {
}
