/*
 * Callback handed the request code, the permissions requested and their grant results.
 */
package app.core;

public interface PermissionResultCallback
{
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
