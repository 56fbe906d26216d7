/*
 * Holds the package-scoped C2D_MESSAGE permission name in a nested permission class.
 */
package elnovik.freddy.fivenightcall;

/** Manifest constants. */
public final class Manifest {

  /** GCM constants. */
  public static final class permission {
    public static final String C2D_MESSAGE =
    		"elnovik.freddy.fivenightcall.permission.C2D_MESSAGE";
  }
}
