/*
 * Launches MainActivity under Robolectric with native graphics, then dumps the home screen as text
 * and as a PNG. Touching TestBackend.server starts the test backend and sets its URL properties
 * when the test instance is built, before the rule launches the activity. The single test waits
 * for the UI to settle, walks every root's semantics tree and draws the decor view into a bitmap.
 */
package com.ixvevia

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app (README: `mvn -B test -Dtest=AppStart`): the backend stand-in, then MainActivity
 * under Robolectric; prints what the home screen shows and saves a screenshot to target/home.png.
 * Not run with the tests (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val backend = TestBackend.server

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        // Idle, sleep one second, then idle again, so that work started off the main thread can
        // post its results before the dump.
        Thread.sleep(1000)
        compose.waitForIdle()
        println("== home screen (backend stand-in at ${backend.url}) ==")
        // the screen, then any dialog over it
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printNode(it) }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/home.png")
    }

    private fun printNode(node: SemanticsNode) {
        // Text wins over content description. A description is bracketed, for example [返回]. A node
        // with neither prints nothing, but its children are still walked.
        val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" }
        if (text != null) println(text)
        node.children.forEach { printNode(it) }
    }
}
