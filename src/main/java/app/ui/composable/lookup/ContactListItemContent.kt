/*
 * Supplies the content for one contact row of a lazy list. It takes the item at the given index as
 * a contact and wraps it in an expandable section. That section's open state comes from a shared
 * mutable flag, which the contacts sub-header toggles, so all contact rows open or close together.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.composable.Expandable
import app.ui.theme.Dimensions
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

class ContactListItemContent(
    private val items: List<Any>,
    private val contactsExpanded: MutableState<Boolean>,
    private val onContactItemClick: (ContactViewEntity) -> Unit,
    private val onLocalCallClick: (ContactViewEntity) -> Unit,
    private val onLocalSmsClick: (ContactViewEntity) -> Unit,
    private val onLocalNavigationClick: (ContactViewEntity) -> Unit,
    private val modifier: Modifier,
    private val dimens: Dimensions,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must point at a contact. Any other element type in the list makes this cast
        // throw a ClassCastException.
        val contact = items[index] as ContactViewEntity
        // Reading the state's value during composition lets Compose recompose this row whenever
        // the shared flag changes.
        Expandable(
            expanded = contactsExpanded.value,
            content = ContactColumn(
                contact = contact,
                onContactItemClick = onContactItemClick,
                onLocalCallClick = onLocalCallClick,
                onLocalSmsClick = onLocalSmsClick,
                onLocalNavigationClick = onLocalNavigationClick,
                modifier = modifier,
                dimens = dimens,
            ),
        )
    }
}
