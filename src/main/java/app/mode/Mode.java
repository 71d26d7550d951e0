/*
 * Declares four distinct Mode constants; with no equals override, they compare by identity.
 */
package app.mode;

public final class Mode {
	public static final Mode first = new Mode();
	public static final Mode second = new Mode();
	public static final Mode third = new Mode();
	public static final Mode fourth = new Mode();
}
