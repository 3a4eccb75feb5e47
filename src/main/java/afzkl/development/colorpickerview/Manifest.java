/*
 * Exposes one permission name string as a compile-time constant under Manifest.permission.
 */
package afzkl.development.colorpickerview;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.hp.wallartsolutions2.permission.C2D_MESSAGE";
    }
}
