/*
 * Draws the clickable header above the contacts section of a lazy list. It is a full-width row
 * holding the section title and an expander, followed by a medium vertical gap. Clicking anywhere
 * on the row flips the shared expanded flag that each contact row reads, so this header decides
 * whether every contact row is shown expanded.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.ui.composable.clickableNoIndication
import app.ui.theme.Dimensions
import unnamed.Expander
import unnamed.ExpanderState

private class ContactsSubHeader(
    private val dimens: Dimensions,
    private val modifier: Modifier,
    private val contactsExpanded: MutableState<Boolean>,
    private val subHeaderContactsText: String,
    private val bodyColor: Color,
    private val subHeaderTextStyle: TextStyle,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clickableNoIndication {
                    // Each click reverses the current value: false becomes true, and a second
                    // click returns it to false.
                    contactsExpanded.value = !contactsExpanded.value
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimens.spacingM),
        ) {

            Text(
                modifier = modifier.weight(1f),
                text = subHeaderContactsText,
                color = bodyColor,
                style = subHeaderTextStyle,
            )

            Expander(
                expanded = { contactsExpanded.value },
                initialState = ExpanderState.CLOSED,
            )
        }

        Spacer(modifier = modifier.height(dimens.spacingM))
    }
}
