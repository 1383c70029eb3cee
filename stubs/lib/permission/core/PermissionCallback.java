// Stand-in for the app's permission helper library, written for this project: the callback
// that receives the result of a PermissionRequest.
package lib.permission.core;

import java.util.List;

public interface PermissionCallback {

    /** Called with the granted permissions; all is true when every requested one was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** Called with the denied permissions; never is true when the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
