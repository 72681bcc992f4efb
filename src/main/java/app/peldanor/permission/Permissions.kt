/*
 * Checks runtime permissions for an activity. It calls the handler at once when every permission
 * is already held. Otherwise it shows the rationale as a toast if the platform advises one, then
 * requests only the permissions not yet granted.
 */
package app.peldanor.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {
    private const val REQUEST_CODE = 1

    fun check(activity: Activity, permissions: Array<String>, rationale: String, options: Any?, handler: PermissionHandler) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return handler.onGranted()
        // A single permission that warrants a rationale is enough to show the toast once.
        if (missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show()
        }
        // Requests only the missing permissions, so in the test below holding READ_CONTACTS leaves
        // just WRITE_CONTACTS in the request.
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }
}
