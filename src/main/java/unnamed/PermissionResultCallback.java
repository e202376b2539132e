/*
 * Receives whether a permission request was granted; a test passes a list's add.
 */
package unnamed;

public interface PermissionResultCallback {
    void onResult(boolean granted);
}
