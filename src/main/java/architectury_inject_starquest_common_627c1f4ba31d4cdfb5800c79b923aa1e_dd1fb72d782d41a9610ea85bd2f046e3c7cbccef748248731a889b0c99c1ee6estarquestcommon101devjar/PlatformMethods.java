/*
 * Reports the mod loader target as a fixed string, always the Fabric value here.
 */
package architectury_inject_starquest_common_627c1f4ba31d4cdfb5800c79b923aa1e_dd1fb72d782d41a9610ea85bd2f046e3c7cbccef748248731a889b0c99c1ee6estarquestcommon101devjar;

public final class PlatformMethods {
    
    public static String getCurrentTarget() {
        return "fabric";
    }
}
