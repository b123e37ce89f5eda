/*
 * Builds the suggestions screen. SuggestionsActivity hosts SuggestionsScreen, which keeps the
 * typed suggestion and two dialog flags in remembered state. Send builds an ACTION_SENDTO mail
 * intent to MainActivity.SUPPORT_MAIL that carries the text, opens a chooser, and then emits a
 * confirmation string into a shared flow. A LaunchedEffect collects that flow and passes each
 * message to the collector that SnackbarCollector makes. The drawer and the about dialog reuse
 * DrawerItems and AboutDialog from the add-station screen.
 */
package com.ralvitia.deepradio

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** The drawer's "Предложения": a screen that mails the user's suggestion to support. */
class SuggestionsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SuggestionsScreen(onBack = { finish() }) }
    }
}

@Composable
fun SuggestionsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scaffoldState = rememberScaffoldState()
    val scope = rememberCoroutineScope()
    val infoVisible = remember { mutableStateOf(false) }
    val aboutVisible = remember { mutableStateOf(false) }
    val suggestion = remember { mutableStateOf("") }
    // One extra buffer slot lets emit return at once while the collector is still busy. A second
    // pending message makes emit suspend until the first one is taken.
    val messages = remember { MutableSharedFlow<String>(extraBufferCapacity = 1) }
    // The effect is keyed on scaffoldState, which stays the same across recompositions, so the
    // collection runs once. It is cancelled when the screen leaves composition.
    LaunchedEffect(scaffoldState) { messages.collect(SnackbarCollector(scaffoldState)) }

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = { Text("Предложения") },
                navigationIcon = { NavIconContent(onBack, 0)() },
                actions = { TopAppBarActionsContent(infoVisible, scope, scaffoldState)(this) }
            )
        },
        drawerContent = { DrawerItems(DrawerItemClick(scope, context, scaffoldState, aboutVisible)) }
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            // The field shows suggestion.value, and typed text goes through the handler from
            // SuggestionsScreenQueryChange.
            TextField(
                suggestion.value,
                SuggestionsScreenQueryChange(suggestion),
                Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.hint_suggestion_text)) }
            )
            // The confirmation is emitted as soon as startActivity returns, which is when the
            // chooser opens. It does not wait until a mail is actually sent, so it also appears if
            // the user cancels the chooser.
            Button(onClick = {
                val emailIntent = Intent(Intent.ACTION_SENDTO, MainActivity.SUPPORT_MAIL.toUri())
                    .putExtra(Intent.EXTRA_SUBJECT, "Предложение")
                    .putExtra(Intent.EXTRA_TEXT, suggestion.value)
                context.startActivity(Intent.createChooser(emailIntent, "Отправить письмо"))
                scope.launch { messages.emit(context.getString(R.string.suggestion_sent)) }
            }) { Text(stringResource(R.string.send_suggestion)) }
        }
    }
    // Composed only while infoVisible is true; the dismiss handler and the button both receive
    // that same flag.
    if (infoVisible.value) {
        AlertDialog(
            onDismissRequest = HideSuggestionsAction(infoVisible),
            title = { Text("Предложения") },
            text = { Text("Напишите, какую станцию добавить или что улучшить, и нажмите «Отправить»: предложение уйдёт письмом в поддержку.") },
            confirmButton = { SuggestionsButtonContent(infoVisible)() }
        )
    }
    // The about dialog shares its text with the add-station screen's dialog.
    if (aboutVisible.value) {
        AboutDialog(AboutDismissAction(aboutVisible))
    }
}

/** Stores the typed suggestion. */
internal fun setSuggestionText(state: MutableState<String>, text: String) {
    // Compose redraws the TextField with the new text after this write.
    state.value = text
}
