/*
 * Builds the add-station screen. AddStationActivity hosts AddStationScreen, which keeps two dialog
 * flags and the typed name and URL in remembered Compose state, and shows an AlertDialog for each
 * flag that is true. DrawerItems and AboutDialog are also used by the suggestions screen, and each
 * drawer label is handed as a string to whatever click handler the caller passes in. The top bar,
 * drawer and dialog handlers are built from factories that receive the same state holders. The
 * Open* functions start the other screens, or the privacy policy page, through an Intent.
 */
package com.ralvitia.deepradio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri

/** The drawer's "Добавить станцию": a screen for adding an own station. */
class AddStationActivity : ComponentActivity() {
    /**
     * onBack finishes only this activity, so going back returns to whatever screen started it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AddStationScreen(onBack = { finish() }) }
    }
}

@Composable
fun AddStationScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The top bar and the drawer handler both receive this one scaffoldState, so they act on the
    // same drawer.
    val scaffoldState = rememberScaffoldState()
    val scope = rememberCoroutineScope()
    // These holders survive recomposition but not recreation of the activity, because remember
    // does not outlive it; a half-typed name and URL start empty again.
    val aboutVisible = remember { mutableStateOf(false) }
    val addStationVisible = remember { mutableStateOf(false) }
    val stationName = remember { mutableStateOf("") }
    val stationUrl = remember { mutableStateOf("") }

    // The trailing () calls the composable lambda that AddStationScreenTopBar returns, inside the
    // topBar slot. The body applies the scaffold's inner padding first and then 16dp, so the
    // instruction text clears the top bar.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { AddStationScreenTopBar(onBack, 0, addStationVisible, scope, scaffoldState)() },
        drawerContent = { DrawerItems(AddStationMenuItemClick(scope, context, scaffoldState, aboutVisible)) }
    ) { padding ->
        Text(stringResource(R.string.instruction_text), Modifier.padding(padding).padding(16.dp))
    }
    // The dialog is composed only while the flag is true. Setting the flag to false removes it on
    // the next recomposition.
    if (addStationVisible.value) {
        AlertDialog(
            onDismissRequest = AddStationDialogDismiss(addStationVisible),
            title = ComposableSingletonsAddStationScreenKt.title,
            text = {
                Column {
                    // The field always shows stationName.value. New text appears only after the
                    // handler from StationNameChange writes that state; the URL field below works
                    // the same way.
                    TextField(stationName.value, StationNameChange(stationName), label = { Text(stringResource(R.string.hint_station_name)) })
                    TextField(stationUrl.value, StationUrlChange(stationUrl), label = { Text(stringResource(R.string.hint_station_stream)) })
                }
            },
            confirmButton = { AddStationButton(addStationVisible, stationName, stationUrl)() }
        )
    }
    // Both dialogs are guarded separately, so if both flags are true, both are composed.
    if (aboutVisible.value) {
        AboutDialog(AboutDialogDismiss(aboutVisible))
    }
}

/** The drawer of both Compose screens; each label goes to the screen's own click handler. */
@Composable
fun DrawerItems(onItemClick: (String) -> Unit) {
    // The handler gets the label text itself, not an index. Any code that tells items apart by
    // text must change together with this list.
    listOf("Предложения", "Политика конфиденциальности", "Добавить станцию", "О приложении").forEach { item ->
        Text(item, Modifier.fillMaxWidth().clickable { onItemClick(item) }.padding(16.dp))
    }
}

/** The about dialog of both Compose screens, with the text of MainActivity's. */
@Composable
fun AboutDialog(onDismiss: () -> Unit) {
    // An outside tap and the OK button both call onDismiss, so the caller's flag is reset either
    // way.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.app_name)) },
        text = {
            Text(stringResource(R.string.description) + "\n" + stringResource(R.string.version) + "\n" + stringResource(R.string.author))
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } }
    )
}

/**
 * Properties of an object are created once, so each of these lambdas keeps the same identity
 * across every recomposition.
 */
internal object ComposableSingletonsAddStationScreenKt {
    val title: @Composable () -> Unit = { Text(stringResource(R.string.add_station)) }
    val backIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, contentDescription = "Назад") }
    val menuIcon: @Composable () -> Unit = { Icon(Icons.Filled.Menu, contentDescription = "Меню") }
    val addIcon: @Composable () -> Unit = { Icon(Icons.Filled.Add, contentDescription = "Новая станция") }
    val addButtonLabel: @Composable () -> Unit = { Text("Добавить") }
}

/**
 * Writing value makes Compose recompose every reader of this state; the three setters below do the
 * same for their own states.
 */
internal fun setAboutVisible(aboutVisible: MutableState<Boolean>, visible: Boolean) {
    aboutVisible.value = visible
}

internal fun setAddStationVisible(addStationVisible: MutableState<Boolean>, visible: Boolean) {
    addStationVisible.value = visible
}

internal fun setStationName(stationName: MutableState<String>, name: String) {
    stationName.value = name
}

internal fun setStationUrl(stationUrl: MutableState<String>, url: String) {
    stationUrl.value = url
}

fun OpenSuggestionsActivity(context: Context) {
    context.startActivity(Intent(context, SuggestionsActivity::class.java))
}

fun OpenAddStationActivity(context: Context) {
    context.startActivity(Intent(context, AddStationActivity::class.java))
}

/**
 * If no installed app handles this URI, startActivity throws ActivityNotFoundException, and
 * nothing here catches it.
 */
fun OpenPrivacyPolicy(context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, MainActivity.PRIVACY_POLICY_URL.toUri()))
}
