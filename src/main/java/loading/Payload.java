/*
 * Carries one int data type, fixed when the payload is built.
 */
package loading;

public final class Payload {
    public final int dataType;

    public Payload(int dataType) {
        this.dataType = dataType;
    }
}
