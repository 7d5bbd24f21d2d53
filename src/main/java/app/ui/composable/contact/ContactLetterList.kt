package app.ui.composable.contact

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/** Contacts in the order of their titles, ignoring case (ContactViewEntity's own order). */
val contactComparator: Comparator<ContactViewEntity> = Comparator { first, second -> first.compareTo(second) }

/**
 * The letter that a contact is listed under: the first character of its title, upper case, or
 * "#" when the title does not start with a letter (or there is no contact).
 */
val ContactViewEntity?.firstVisibleContactLetter: String
    get() = this?.contactTitle?.trim()?.firstOrNull()?.takeIf { it.isLetter() }?.uppercase() ?: "#"

/**
 * The letters beside a contact list, the selected one (that of the first visible contact)
 * highlighted. Tapping a letter reports it, with false: the selection is not still changing.
 */
@Composable
fun ContactLetterList(
    sectionListState: LazyListState,
    letters: List<String>,
    selectedLetter: String,
    onLetterChange: (letter: String, isSelectChanging: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
) {
    LazyColumn(state = sectionListState, modifier = modifier.padding(end = dimensions.spacingXs)) {
        items(letters) { letter ->
            Text(
                text = letter,
                color = if (letter == selectedLetter) colors.primaryTelenor else colors.textHeader,
                style = if (letter == selectedLetter) styles.textSBold else styles.textXs,
                modifier = Modifier
                    .clickable { onLetterChange(letter, false) }
                    .padding(dimensions.spacing2xs),
            )
        }
    }
}
