/*
 * Declares the app's C2D_MESSAGE permission name as a constant for code to reference.
 */
package in.co.evmetra.mychat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.co.evmetra.mychat.permission.C2D_MESSAGE";
    }
}
