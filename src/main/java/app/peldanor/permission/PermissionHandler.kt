/*
 * Defines a callback type whose onGranted runs once the permissions checked are held.
 */
package app.peldanor.permission

abstract class PermissionHandler {
    abstract fun onGranted()
}
