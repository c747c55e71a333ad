/*
 * Declares no fields or methods beyond those inherited from Object.
 */
package output;

public final class OutputInfo {
}
