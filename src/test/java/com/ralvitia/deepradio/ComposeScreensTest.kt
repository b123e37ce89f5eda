/*
 * Robolectric tests of the add-station and suggestions screens, opened from MainActivity's drawer
 * and then driven through Compose semantics. Nodes are gathered from the Compose roots of the
 * activity window and of every showing dialog, matched by their text or content description, and
 * clicked or typed into by invoking their semantics actions directly. Each action is followed by
 * settle(), which advances the main looper so recomposition and dialogs catch up before the next
 * lookup. MainActivity is launched before each test because openFromDrawer reads the intent it
 * starts.
 */
package com.ralvitia.deepradio

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Compose ui-test is not served in a usable version: the screens are driven through the semantics
 * trees of their Compose roots, the activity's and each dialog's.
 */
@RunWith(RobolectricTestRunner::class)
class ComposeScreensTest {
    private lateinit var main: MainActivity

    @Before
    fun launch() {
        // Reset before launching, so a station added by one test is not seen as the last station
        // by the next.
        AppHost.resetMediaManager()
        main = AppHost.launchMain().get()
    }

    /** Opens a MainActivity drawer item's screen as Android would start it. */
    private fun <T : Activity> openFromDrawer(id: Int, type: Class<T>): T {
        // Cleared so the intent read below is the one this drawer item started, not an earlier
        // one.
        shadowOf(main).clearNextStartedActivities()
        AppHost.chooseDrawerItem(main, id)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        settle()
        return screen
    }

    /**
     * Five steps of 200 ms move the main looper on by one second in all, giving recompositions and
     * dialog animations time to finish.
     */
    private fun settle() = repeat(5) { AppHost.idle(200) }

    /**
     * Compose hosts are found by walking the view tree for views that implement ViewRootForTest;
     * one window may hold several.
     */
    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every semantics node on the screen and in its open dialogs. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Robolectric keeps dismissed dialogs in its shown list, so isShowing filters them out.
        val windows = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Unmerged trees keep a button's own text node apart from the button, which lets holds()
        // look inside clickable containers.
        return windows.flatMap { roots(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * A label is the node's texts followed by its content descriptions, joined with ", "; a node
     * with neither has an empty label.
     */
    private fun label(node: SemanticsNode) = (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { AnnotatedString(it) })
        .joinToString { it.text }

    private fun shown(activity: Activity, text: String) = nodes(activity).any { label(it) == text }

    /**
     * True when the node or any descendant is labelled exactly with the text, so a clickable row
     * matches by the text it contains.
     */
    private fun holds(node: SemanticsNode, text: String): Boolean = label(node) == text || node.children.any { holds(it, text) }

    /** Clicks the innermost clickable node that shows the text (or is described by it). */
    private fun click(activity: Activity, text: String) {
        // Nodes come parents before children and activity before dialogs, so last picks the
        // deepest match, or a dialog's button over the screen's; it throws when nothing matches.
        val node = nodes(activity).last { it.config.getOrNull(SemanticsActions.OnClick) != null && holds(it, text) }
        press(node)
    }

    private fun press(node: SemanticsNode) {
        // The click runs without any touch events.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun dialogShown() = ShadowDialog.getShownDialogs().any { it.isShowing }

    /** Types into the text field whose label is given. */
    private fun type(activity: Activity, field: String, text: String) {
        // As with click, the last match is taken, so the field itself wins over any ancestor that
        // holds its label.
        val node = nodes(activity).last { it.config.getOrNull(SemanticsActions.SetText) != null && holds(it, field) }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    @Test
    fun addStationScreenAddsTheTypedStation() {
        val screen = openFromDrawer(R.id.nav_add_station, AddStationActivity::class.java)
        assertTrue(shown(screen, screen.getString(R.string.instruction_text)))

        // Opening the form, filling both fields and confirming must append a station with the
        // custom icon and close the form, so its address field is no longer shown.
        click(screen, "Новая станция")
        type(screen, "Название станции", "Моя волна")
        type(screen, "Адрес потока", "http://127.0.0.1/wave")
        click(screen, "Добавить")
        val added = MediaManager.stations.last()
        assertEquals(listOf("Моя волна", "http://127.0.0.1/wave", R.drawable.custom), listOf(added.name, added.streamUrl, added.iconResId))
        assertFalse(shown(screen, "Адрес потока"))

        click(screen, "Меню")
        click(screen, "О приложении")
        assertTrue(shown(screen, screen.getString(R.string.app_name)))
        click(screen, "OK")
        click(screen, "Меню")
        click(screen, "Политика конфиденциальности")
        // nextStartedActivity removes the intent it returns, so each check below sees only the
        // intent its own menu entry started.
        assertEquals(MainActivity.PRIVACY_POLICY_URL, shadowOf(screen).nextStartedActivity.dataString)
        click(screen, "Меню")
        click(screen, "Предложения")
        assertEquals(SuggestionsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        click(screen, "Назад")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun suggestionsScreenMailsTheSuggestion() {
        val screen = openFromDrawer(R.id.nav_suggestions, SuggestionsActivity::class.java)
        type(screen, "Ваше предложение", "Добавьте джаз")
        click(screen, "Отправить")
        val chooser = shadowOf(screen).nextStartedActivity
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(MainActivity.SUPPORT_MAIL, mail.dataString)
        assertEquals("Добавьте джаз", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(shown(screen, screen.getString(R.string.suggestion_sent)))

        // The bar's icons carry no description: back, menu and info are its unlabelled buttons.
        val (back, _, info) = nodes(screen).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !holdsText(it) }
        // The destructuring throws if fewer than three such nodes exist; any beyond the third are
        // ignored.
        press(info)
        assertTrue(dialogShown())
        click(screen, "OK")
        assertFalse(dialogShown())
        click(screen, "Добавить станцию")
        assertEquals(AddStationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        press(back)
        assertTrue(screen.isFinishing)
    }

    /**
     * Counterpart of holds() that accepts any non-empty label, used to single out the icon-only
     * buttons.
     */
    private fun holdsText(node: SemanticsNode): Boolean = label(node).isNotEmpty() || node.children.any { holdsText(it) }
}
