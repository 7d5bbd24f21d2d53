/*
 * Renders one contact as a composable function object: a column holding the contact's list item,
 * followed by a vertical gap of the theme's medium spacing. The four click callbacks are forwarded
 * unchanged to the item.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.Dimensions
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

private class ContactColumn(
    private val contact: ContactViewEntity,
    private val onContactItemClick: (ContactViewEntity) -> Unit,
    private val onLocalCallClick: (ContactViewEntity) -> Unit,
    private val onLocalSmsClick: (ContactViewEntity) -> Unit,
    private val onLocalNavigationClick: (ContactViewEntity) -> Unit,
    private val modifier: Modifier,
    private val dimens: Dimensions,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            // Each handler receives the contact it was wired for. The local call, SMS and
            // navigation handlers go to the item's call, SMS and direction slots.
            LookupContactListItem(
                contact = contact,
                onContactItemClick = onContactItemClick,
                onCallClick = onLocalCallClick,
                onSmsClick = onLocalSmsClick,
                onDirectionClick = onLocalNavigationClick,
            )

            Spacer(modifier = modifier.height(dimens.spacingM))
        }
    }
}
