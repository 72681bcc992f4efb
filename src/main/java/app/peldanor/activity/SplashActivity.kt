/*
 * Shows the app name on a splash screen and, once the contacts read and write permissions are
 * held, opens ContactActivity after a fixed delay. Each resume checks both permissions and either
 * posts the delayed navigation or requests them through Permissions.check, whose grant callback
 * posts the same navigation. The shared splashRunnable and handler let onPause cancel a pending
 * jump, and isFinished records that the jump already happened.
 */
package app.peldanor.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.peldanor.R
import app.peldanor.permission.PermissionHandler
import app.peldanor.permission.Permissions
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SplashActivity : AppCompatActivity() {
    private var mSplashHandler: Handler? = null
    /**
     * Set true once splashRunnable has run, after which onPause no longer cancels anything.
     */
    private var isFinished = false

    /**
     * Runs on the handler's thread after the delay; finish() removes the splash so Back from
     * ContactActivity does not return here.
     */
    private var splashRunnable: Runnable = object : Runnable {
        override fun run() {
            isFinished = true
            startActivity(Intent(this@SplashActivity, ContactActivity::class.java))
            finish()
        }
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.activity_splash)
        val tvAppName = findViewById<TextView>(R.id.txtAppName)
        tvAppName.text = resources.getString(R.string.app_name)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back to this screen re-checks permissions and
        // restarts the 3000 ms wait.
        if (checkPermission()) {
            moveToNextScreen()
        } else {
            askPermissions()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Cancels a pending jump so leaving the splash early does not open ContactActivity in
            // the background; the next resume posts it again.
            if (!isFinished && mSplashHandler != null) {
                mSplashHandler!!.removeCallbacks(splashRunnable)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun checkPermission(): Boolean {
        // Below API 23 each term is true without a runtime check; from API 23 both contacts
        // permissions must be granted.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
            this.applicationContext,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
            this.applicationContext,
            Manifest.permission.WRITE_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED)
    }

    private fun moveToNextScreen() {
        try {
            // Handler() binds to the calling thread's looper, the main thread here, and replaces
            // any earlier handler reference.
            mSplashHandler = Handler()
            if (mSplashHandler != null) {
                mSplashHandler!!.postDelayed(splashRunnable, splashTimeOut)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun askPermissions() {
        try {
            Log.d(TAG, "askPermissions")
            val permissions = arrayOf(
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
            )

            Permissions.check(
                this/*context*/,
                permissions,
                "You need to allow access to read and write contacts permissions",
                null /*options*/,
                object : PermissionHandler() {
                    // On grant, starts the same delayed navigation as a resume with permissions
                    // already held.
                    override fun onGranted() {
                        Log.e(TAG, "onGranted")
                        moveToNextScreen()
                    }
                })
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    companion object {
        private val TAG: String = SplashActivity::class.java.simpleName

        /**
         * Wait before ContactActivity opens: 3000 ms, that is 3 seconds.
         */
        private const val splashTimeOut = 3000L // time in milliseconds
    }
}
