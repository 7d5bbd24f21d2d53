/*
 * Renders a full-height navigation drawer. At the top is a header row with a close icon and a
 * logo. Below it is a scrolling body: two lists of drawer entries separated by a subheader and
 * divider, then a footer divider and an app version caption. Each entry is drawn by the private
 * DrawerItem, which reads raw touch events to show a pressed highlight and report taps through the
 * shared onClick callback, while the close icon calls onClose and the caption text comes from
 * getVersionHeaderTitle.
 */
package app.ui.composable.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import no.telenor.sync.R
import kotlin.math.abs

/**
 * Both lists share the same onClick, so the caller tells entries apart by the DrawerItem passed
 * in, not by which list it came from. Each default color, gradient, painter and width is resolved
 * from the theme or resources during composition, and callers can override any of them.
 */
@Composable
fun DrawerLayout(
    onClick: (DrawerItem) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    subHeaderAndDividerColor: Color = MaterialTheme.colors.onPrimary.copy(alpha = 0.65f),
    drawerBackground: Brush = Brush.verticalGradient(
        listOf(
            Color(12, 16, 38),
            Color(0, 122, 208),
        )
    ),
    closeIcon: Painter = painterResource(R.drawable.ic_close_white_24dp),
    telenorImage: Painter = painterResource(R.drawable.ic_telenor_white),
    telenorImageWidth: Dp = dimensionResource(R.dimen.telenor_icon_width),
    context: Context = LocalContext.current,
    drawerItems: List<DrawerItem>,
    drawerItemsTelenor: List<DrawerItem>,
) {
    // The outer column paints the gradient over the full height and separates the header from the
    // scrolling body by large_spacing.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .background(drawerBackground)
            .padding(vertical = dimensionResource(id = R.dimen.default_spacing)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.large_spacing)),
        horizontalAlignment = Alignment.Start
    ) {
        // The close icon sits at the top start and the logo is aligned to the center end of the
        // same box, so both share one row without a Row layout.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.default_spacing)),
            contentAlignment = Alignment.TopStart,
        ) {
            // The clickable area is only the icon's own bounds, and it has no content description.
            Image(
                painter = closeIcon,
                contentDescription = null,
                modifier = modifier.clickable { onClose() }
            )
            // Passing the width parameter to size makes the logo square, with both dimensions
            // equal to it.
            Image(
                painter = telenorImage,
                contentDescription = null,
                modifier = modifier
                    .align(Alignment.CenterEnd)
                    .size(telenorImageWidth)
            )
        }
        // Only this inner column scrolls, so the header box stays fixed while the lists, subheader
        // and footer scroll together.
        Column(
            modifier = modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.default_spacing)),
            horizontalAlignment = Alignment.Start,
        ) {
            // The height cap is needed because a LazyColumn inside a verticalScroll parent
            // otherwise gets an infinite maximum height and Compose throws at measure time.
            // 2000.dp is only an upper bound, so a short list still takes just its content height.
            LazyColumn(
                modifier = modifier
                    .heightIn(max = 2000.dp),
                state = rememberLazyListState()
            ){
                // Each entry passes its own item to onClick when tapped.
                items(drawerItems) { item ->
                    DrawerItem(
                        item = item,
                        onItemClick = onClick
                    )
                }
            }
            // This block starts at massive_spacing, while entries start at huge_spacing, so the
            // subheader and divider use their own inset.
            Column(
                modifier = modifier
                    .padding(start = dimensionResource(id = R.dimen.massive_spacing), end = dimensionResource(id = R.dimen.smallest_spacing)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.small_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.menu_header_telenor),
                    color = subHeaderAndDividerColor,
                    style = MaterialTheme.typography.h2,
                )
                Divider(
                    modifier = modifier.fillMaxWidth(),
                    color = subHeaderAndDividerColor,
                    thickness = 1.dp,
                )
            }
            // The second list carries the same height cap for the same reason, and each LazyColumn
            // remembers its own separate list state.
            LazyColumn(
                modifier =  modifier
                    .heightIn(max = 2000.dp),
                state = rememberLazyListState()
            ){
                items(drawerItemsTelenor) { item ->
                    DrawerItem(
                        item = item,
                        onItemClick = onClick
                    )
                }
            }
            // The footer repeats the subheader's padding so its divider lines up with the one
            // above.
            Column(
                modifier = modifier
                    .padding(start = dimensionResource(id = R.dimen.massive_spacing), end = dimensionResource(id = R.dimen.smallest_spacing)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.small_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Divider(
                    modifier = modifier.fillMaxWidth(),
                    color = subHeaderAndDividerColor,
                    thickness = 1.dp,
                )
                // The package manager lookup is not remembered, so it runs on every recomposition
                // of this column.
                val version = getVersionHeaderTitle(context)
                // A null result hides the caption entirely rather than formatting null into the
                // string.
                version?.let {
                    Text(
                        text = stringResource(id = R.string.menu_footer_version, version),
                        color = subHeaderAndDividerColor,
                        style = MaterialTheme.typography.caption,
                    )
                }
            }
        }
    }
}

/**
 * Returns the versionName from this app's own package info, which can be null. If the lookup
 * throws NameNotFoundException, the stack trace is printed and Build.VERSION.RELEASE is returned,
 * so the caption then shows the Android release string.
 */
private fun getVersionHeaderTitle(context: Context): String? {
    return try {
        context
            .packageManager
            .getPackageInfo(context.packageName, 0)
            .versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        Build.VERSION.RELEASE
    }
}

@Composable
private fun BrowsableDrawerItem(
    item: DrawerItem,
    withAction: @Composable (action: String) -> Unit,
    onAction: () -> Unit,
) {
    var actionValue: String? by remember { mutableStateOf(null) }
    actionValue?.let { withAction(it) }

    actionValue = null
    DrawerItem(
        item = item,
        onItemClick = {
            actionValue = item.screen.route
            onAction()
        }
    )
}

/**
 * pointerInteropFilter is experimental in Compose UI, which is why this opt-in is needed.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun DrawerItem(
    item: DrawerItem,
    onItemClick: (item: DrawerItem) -> Unit,
    modifier: Modifier = Modifier,
    itemPressedColor: Color = MaterialTheme.colors.primary,
    itemReleasedColor: Color = Color.Transparent,
    itemPaddingValues: PaddingValues = PaddingValues(
        start = dimensionResource(id = R.dimen.huge_spacing),
        top = 10.dp,
        end = dimensionResource(id = R.dimen.large_spacing),
        bottom = 10.dp
    ),
) {
    // These states are remembered per call site, so each entry tracks its own press independently
    // across recompositions.
    var backgroundColor: Color by remember { mutableStateOf(Color.Transparent) }
    var pressed: Boolean by remember { mutableStateOf(false) }
    // Raw screen coordinates of the last DOWN, used to measure drift during MOVE.
    var downX: Float by remember { mutableStateOf(0f) }
    var downY: Float by remember { mutableStateOf(0f) }
    // touchSlop is in pixels, matching rawX and rawY, so the comparison needs no density
    // conversion.
    val touchSlop = LocalViewConfiguration.current.touchSlop

    // The background is applied before the padding, so the highlight fills the whole padded row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(itemPaddingValues)
            .pointerInteropFilter {
                // The raw MotionEvents drive both the pressed highlight and the click. CANCEL, or
                // a move beyond the touch slop, clears the highlight without firing onItemClick.
                // Only an UP that follows no such move fires it.
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        backgroundColor = itemPressedColor
                        pressed = true
                        downX = it.rawX
                        downY = it.rawY
                    }
                    // Each axis is checked separately against the slop. For example, with a slop
                    // of 8 px, a DOWN at (100, 200) and a MOVE to (105, 209) clears the press,
                    // because the y drift of 9 exceeds 8 even though the x drift of 5 does not.
                    // Once pressed is false, further moves change nothing until the next DOWN.
                    MotionEvent.ACTION_MOVE -> if (pressed && (abs(it.rawX - downX) > touchSlop || abs(it.rawY - downY) > touchSlop)) {
                        pressed = false
                        backgroundColor = itemReleasedColor
                    }
                    // The highlight is cleared before the callback runs, and pressed is reset
                    // afterwards, so the next gesture starts unpressed.
                    MotionEvent.ACTION_UP -> {
                        backgroundColor = itemReleasedColor
                        if (pressed) onItemClick(item)
                        pressed = false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        backgroundColor = itemReleasedColor
                        pressed = false
                    }
                }
                // Returning true for every action marks the event as handled, as with a View's
                // onTouchEvent, so the row keeps receiving the rest of the gesture.
                true
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The !! means an item with a null drawerIcon throws a NullPointerException during
        // composition, and drawerText below behaves the same. The icon is tinted white and fitted
        // into 25.dp.
        Image(
            painter = painterResource(id = item.drawerIcon!!),
            contentDescription = null,
            modifier = modifier.size(25.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color.White)
        )
        Spacer(modifier = modifier.width(dimensionResource(id = R.dimen.default_spacing)))
        Text(
            text = stringResource(id = item.drawerText!!),
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.body1,
        )
        // The weighted spacer takes all remaining width, pushing the arrow to the row's end
        // whatever the text length.
        Spacer(modifier = modifier.weight(1F))
        Image(
            painter = painterResource(id = R.drawable.ic_menu_arrow),
            contentDescription = null
        )
    }
}
