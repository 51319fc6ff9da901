/*
 * Holds one permission name string as a compile-time constant.
 */
package lansabex.com.toyplanesimulator;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "lansabex.com.shadowtest.permission.C2D_MESSAGE";
    }
}
