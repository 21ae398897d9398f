/*
 * Tests the permissions screen opened from home's pending-permissions card: a runtime SMS request
 * that is granted or denied, and an OEM guide dialog with a video, a settings link and a done
 * button. Robolectric records each runtime request, and the test answers it by calling
 * onRequestPermissionsResult itself. Outgoing intents are read one at a time with
 * nextStartedActivity. Granted rows are counted by their 已授权图标 icon nodes.
 */
package com.ixvevia.presentation.screens.permissions

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvevia.MainActivity
import com.ixvevia.TestBackend
import com.ixvevia.awaitText
import com.ixvevia.finishApp
import com.ixvevia.resetStores
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PermissionsScreenTest {
    private val backend = TestBackend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Fresh stores, MainActivity, then home's permission card to the permissions screen. */
    private fun openPermissions() {
        resetStores()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        await("权限待授权")
        // With fresh stores, home's card shows 5 pending permissions. Granting SMS should lower
        // that to 4.
        compose.onNodeWithText("5").assertExists()
        click("权限待授权")
        await("权限设置")
    }

    private fun await(text: String) = compose.awaitText(text)

    /**
     * [index] chooses among several nodes with the same text; the default takes the first one.
     */
    private fun click(text: String, index: Int = 0) = compose.onAllNodesWithText(text)[index].performClick()

    private fun granted() = compose.onAllNodesWithContentDescription("已授权图标").fetchSemanticsNodes().size

    /**
     * Each call takes the next recorded intent off Robolectric's queue, so each call sees a newer
     * one; null means nothing was started.
     */
    private fun nextActivityAction() = shadowOf(app).nextStartedActivity?.action

    @After
    fun finish() = finishApp(scenario)

    @Test
    fun grantingSmsShowsItGrantedAndLowersHomeCount() {
        openPermissions()
        // The first 授权 button belongs to the SMS entry.
        click("授权")
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            // Only RECEIVE_SMS may be requested.
            assertEquals(listOf(Manifest.permission.RECEIVE_SMS), request.requestedPermissions.toList())
            // The shadow grant comes before the result is delivered, so a later check of the
            // permission state agrees with the result.
            shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        compose.waitUntil(5000) { granted() == 1 }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        await("权限待授权")
        // The pending count on home drops from 5 to 4.
        compose.awaitText("4", substring = false)
    }

    @Test
    fun deniedSmsRequestThenOpensAppSettings() {
        openPermissions()
        click("授权")
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            // The request is denied without granting anything in the shadow.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        compose.waitForIdle()
        // After a denial, a second tap opens the app details settings instead of asking again.
        click("授权")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivityAction())
        assertEquals(0, granted())
    }

    @Test
    fun oemGuidePlaysStandInVideoLaterClosesGoesToSettingsAndDoneMarksGranted() {
        openPermissions()
        // The auto-start entry is below the fold, so the list scrolls it into view.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("自启动权限"))
        click("去设置")
        await("已完成")
        // The player sits in a dialog window outside the Compose tree, so it is found by searching
        // the latest dialog's views.
        val player = findPlayer(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // The guide video's URI is the backend URL followed by videos/auto_start.mp4.
        assertEquals("${backend.url}videos/auto_start.mp4", player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // 稍后 closes the guide without marking anything granted.
        click("稍后")
        compose.awaitText("已完成", present = false)
        click("去设置")
        await("已完成")
        // The last 去设置 node is the dialog's button; the list's own buttons come before it.
        click("去设置", compose.onAllNodesWithText("去设置").fetchSemanticsNodes().size - 1)
        assertEquals(Settings.ACTION_SETTINGS, nextActivityAction())
        click("已完成")
        compose.waitUntil(5000) { granted() == 1 }
        // 已完成 stores true under AUTO_START in permissionStore and closes the dialog.
        assertTrue(runBlocking { app.permissionStore.data.first()[booleanPreferencesKey("AUTO_START")] } == true)
        assertTrue(compose.onAllNodesWithText("已完成").fetchSemanticsNodes().isEmpty())
    }

    /**
     * Recursive depth-first search over child views; it returns the first PlayerView or null.
     */
    private fun findPlayer(view: View): PlayerView? = view as? PlayerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPlayer(group.getChildAt(it)) } }
}
