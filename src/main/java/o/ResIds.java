/*
 * Holds one fixed integer constant, exposed as ResIds.ID.
 */
package o;

public final class ResIds {

    public static final int ID = 0x7f05004e;
}
