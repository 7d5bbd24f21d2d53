/*
 * Shows one lookup-history row that the user can swipe from end to start to delete. A
 * swipe-to-dismiss state is remembered with a threshold of half the screen width. An effect
 * watches the settled value of that state and passes the lookup to onDeleteClick. Behind the row
 * sits a rounded critical-coloured panel with a trash icon and a label. In front sits a rounded
 * Surface that holds LookupListItem and forwards every callback to it unchanged.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.callerid.Lookup
import app.entity.LookupModel
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.telenorRoundedCornerShape
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import no.telenor.sync.R

/**
 * This displays a list item that also supports removing the item from the list on swipe.
 *
 */
@ExperimentalMaterial3Api
@Composable
fun LookupHistoryListItem(
    lookup: Lookup,
    lookupModel: LookupModel,
    lookupName: String,
    lookupPhoneNumber: String,
    onItemClick: (Lookup) -> Unit,
    onCallClick: (Lookup) -> Unit,
    onSmsClick: (Lookup) -> Unit,
    onNavigationClick: (Lookup) -> Unit,
    onReportClick: (Lookup) -> Unit,
    onReportNeutralClick: (Lookup) -> Unit,
    onDeleteClick: (Lookup) -> Unit,
    onSaveContact: (Lookup) -> Unit,
    onSaveContactSuccess: (Lookup) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    text: String = stringResource(R.string.lookup_history_delete),
    deleteContainerColor: Color = colors.critical500,
    textColor: Color = colors.neutralsWhite
) {

    // Half the screen width, in dp.
    val deleteActionWidth = LocalConfiguration.current.screenWidthDp * 50 / 100
    // Read here during composition because the threshold lambda below turns dp into pixels, and it
    // cannot read LocalDensity itself.
    val density = LocalDensity.current

    // The lambda returns a fixed pixel distance, so it ignores the total distance the box passes
    // in. For example, 360 dp width gives 180 dp, which is 360 px at density 2.0. Integer division
    // truncates, so 411 dp gives 205 dp.
    val dismissState = rememberSwipeToDismissBoxState(
        positionalThreshold = { with(density) { deleteActionWidth.dp.toPx() } }
    )

    // This check runs only when the settled value changes, so onDeleteClick fires once each time
    // the state settles at EndToStart.
    LaunchedEffect(dismissState.currentValue) {
        // Start-to-end dismissal is turned off below, so this is the only dismissed value the
        // state can settle at.
        if (dismissState.currentValue == SwipeToDismissBoxValue.EndToStart) {
            // The same lookup object given to this row is passed back, so the caller can tell
            // which entry to remove.
            onDeleteClick(lookup)
        }
    }

    // The background only shows while the foreground row is dragged aside. It shares the rounded
    // corner shape with the foreground so the edges line up during the swipe.
    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = {
            Box(
                modifier
                    .fillMaxSize()
                    .clip(telenorRoundedCornerShape)
                    .background(deleteContainerColor)
                    .padding(horizontal = dimensions.spacingL),
                contentAlignment = Alignment.CenterEnd
            ) {
                // CenterEnd on the Box keeps the icon and label at the trailing edge, where the
                // swipe reveals them first.
                Column(
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingL),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The contentDescription is null because the Text below already labels this
                    // action.
                    Image(
                        painter = painterResource(
                            id = R.drawable.trashcan_lookup_history
                        ),
                        contentDescription = null
                    )
                    // The text defaults to the delete string resource, and its colour defaults to
                    // neutralsWhite drawn on the critical500 background.
                    Text(
                        text = text, color = textColor, style = styles.textXs
                    )
                }
            }
        },
        modifier = modifier.padding(vertical = 1.dp),
        enableDismissFromStartToEnd = false
    ) {
            // The Surface gives the row an opaque rounded backing, so the delete panel stays
            // hidden until the row moves.
            Surface(shape = telenorRoundedCornerShape) {
                // onDeleteClick is also handed to the list item, so it is invoked both from the
                // swipe effect and from wherever LookupListItem calls it.
                LookupListItem(
                    lookup = lookup,
                    lookupModel = lookupModel,
                    lookupName = lookupName,
                    lookupPhoneNumber = lookupPhoneNumber,
                    onItemClick = onItemClick,
                    onCallClick = onCallClick,
                    onSmsClick = onSmsClick,
                    onNavigationClick = onNavigationClick,
                    onReportClick = onReportClick,
                    onReportNeutralClick = onReportNeutralClick,
                    onDeleteClick = onDeleteClick,
                    onSaveContact = onSaveContact,
                    onSaveContactSuccess = onSaveContactSuccess
                )
            }
    }

}

/**
 * Renders only the app theme around an empty Surface, with no list item inside.
 */
@Preview(showBackground = true)
@Composable
fun LookupHistoryListItemPreview() {
    // The theme supplies the Local values that the composable above uses as its parameter
    // defaults.
    TelenorAppTheme {
        Surface {
        }
    }
}
