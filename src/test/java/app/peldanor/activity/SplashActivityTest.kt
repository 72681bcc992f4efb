/*
 * Drives the splash screen under Robolectric with a fake clock. With contacts access, it checks
 * that the app name is shown and the contacts screen opens after a delay. Without access, it
 * checks that both permissions are requested and nothing opens. It also checks that pausing holds
 * back the jump, and that Permissions.check either calls back or requests only what is missing.
 * Each test advances the main looper through opensContactsIn, so the times add up across calls
 * within one test.
 */
package app.peldanor.activity

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.widget.TextView
import app.peldanor.R
import app.peldanor.permission.PermissionHandler
import app.peldanor.permission.Permissions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = shadowOf(getApplication())
    private val contacts = arrayOf(READ_CONTACTS, WRITE_CONTACTS)
    /**
     * JUnit builds a fresh test instance for each test method, so each test gets its own
     * controller and its activity state does not carry over.
     */
    private val splash = buildActivity(SplashActivity::class.java)

    /**
     * Moves the clock forward by ms on top of any earlier calls, then reports whether the splash
     * has started ContactActivity.
     */
    private fun opensContactsIn(ms: Long): Boolean {
        idleMainLooper(ms, MILLISECONDS)
        return shadowOf(splash.get()).nextStartedActivity?.component?.className == ContactActivity::class.java.name
    }

    @Test
    fun launchShowsNameThenOpensContacts() {
        app.grantPermissions(*contacts)
        assertEquals("Peldanor", splash.setup().get().findViewById<TextView>(R.id.txtAppName).text)
        // No jump after 2900 ms but one after 100 ms more (3000 in all), so the delay falls
        // between the two.
        assertFalse(opensContactsIn(2900))
        assertTrue(opensContactsIn(100) && splash.get().isFinishing)
    }

    @Test
    fun missingAccessIsAskedForThenGrantMovesOn() {
        assertArrayEquals(contacts, shadowOf(splash.setup().get()).lastRequestedPermission.requestedPermissions)
        // Without access, nothing opens even after 9000 ms.
        assertFalse(opensContactsIn(9000))
        app.grantPermissions(*contacts)
        // The pause and resume cycle is what lets the splash act on the newly granted access here.
        splash.pause().resume()
        assertTrue(opensContactsIn(3000))
    }

    @Test
    fun leavingBeforeTheDelayCancelsTheJump() {
        app.grantPermissions(*contacts)
        // Pausing right after setup, before the delay ends, stops the jump until the activity
        // resumes.
        splash.setup().pause()
        assertFalse(opensContactsIn(9000))
        splash.resume()
        assertTrue(opensContactsIn(3000))
    }

    @Test
    fun checkGrantsWhatIsHeldAndAsksForWhatIsMissing() {
        var granted = 0
        val handler = object : PermissionHandler() { override fun onGranted() { granted++ } }
        val activity = splash.create().get()
        // Only READ_CONTACTS is held, so the first check calls back without any request, and the
        // second asks just for WRITE_CONTACTS without calling back.
        app.grantPermissions(READ_CONTACTS)
        Permissions.check(activity, arrayOf(READ_CONTACTS), "why", null, handler)
        assertNull(shadowOf(activity).lastRequestedPermission)
        Permissions.check(activity, contacts, "why", null, handler)
        assertEquals(1, granted)
        assertArrayEquals(arrayOf(WRITE_CONTACTS), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // No rationale flag is set yet, so no toast appears; setting the flag for WRITE_CONTACTS
        // makes the next check show the given text.
        assertNull(getTextOfLatestToast())
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(WRITE_CONTACTS, true)
        Permissions.check(activity, contacts, "why", null, handler)
        assertEquals("why", getTextOfLatestToast())
    }
}
