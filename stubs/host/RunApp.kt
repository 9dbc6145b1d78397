// The start command's host run (see README): the real RaikaApplication and MainActivity under
// Robolectric against the store's server replacement, past the splash; saves the screen as
// target/start/home.png and prints the text that is on it. Not a test: surefire runs it only when
// asked for by name (-Dtest=RunApp).
package stubs.start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.example.MainActivity
import com.example.data.repository.RaikaRepository
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import stubs.host.StoreRunner

@RunWith(StoreRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
class RunApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val repository = RaikaRepository.getInstance(rule.activity)
        rule.waitUntil(30_000) { repository.storefront.value.hasContent && repository.products.value.isNotEmpty() }
        rule.mainClock.advanceTimeBy(3_000)
        rule.waitForIdle()

        val view = rule.activity.window.decorView
        val png = File("target/start/home.png").absoluteFile.apply { parentFile.mkdirs() }
        // The images crossfade on the system clock, which stands still here: a first draw starts
        // the crossfades, the clock is moved past them, and the second draw is the one saved.
        fun draw() = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        rule.runOnUiThread { draw() }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        rule.waitForIdle()
        rule.runOnUiThread { png.outputStream().use { draw().compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val root = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        println("Store: ${StoreRunner.store.baseUrl}")
        println("Screen saved: $png")
        println("Visible text:")
        visibleText(root, root).forEach { println("  $it") }
    }

    private fun visibleText(node: SemanticsNode, root: SemanticsNode): List<String> {
        val shown = node.boundsInRoot.overlaps(root.boundsInRoot) && node.boundsInRoot.width > 0
        val own = if (!shown) emptyList() else
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        return own + node.children.flatMap { visibleText(it, root) }
    }
}
