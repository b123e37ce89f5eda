/*
 * Singleton semantics block that assigns one fixed content description to any node it is applied
 * to, holding no state.
 */
package com.ralvitia.deepradio

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object ContentDescriptionSetter : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = "Станция"
    }
}
