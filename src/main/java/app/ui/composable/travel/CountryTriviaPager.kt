package app.ui.composable.travel

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.entity.Country
import app.ui.composable.HorizontalPagerIndicator
import app.ui.composable.TextHeaderSmall
import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.telenorRoundedCornerShape
import kotlinx.coroutines.launch
import no.telenor.sync.R

/**
 * Displays a horizontal pager of country trivia.
 *
 * @param trivias The list of country trivia to display.
 * @param onTriviaClick Callback invoked when a trivia item is clicked.
 * @param onTriviaEngaged Callback invoked when the user engages with the trivia.
 * @param modifier Modifier for customizing the layout or behavior of the composable.
 * @param dimensions Dimension values for spacing and layout.
 * @param header Header text for the trivia section.
 * @param configuration Current configuration, used to size the pages.
 */
@Composable
fun CountryTriviaPager(
    trivias: List<Country.Trivia>,
    onTriviaClick: (Country.Trivia) -> Unit,
    onTriviaEngaged: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    header: String = stringResource(
        id = R.string.travel_info_trivia_header,
    ),
    configuration: Configuration = LocalConfiguration.current,
) {
    // Latched to true just before onTriviaEngaged is called and never reset, so later engagements
    // do not call it again.
    val hasEngaged = remember {
        mutableStateOf(
            value = false,
        )
    }

    // Set to true by a pager scroll, a card or link tap, or an indicator tap. It is never set back
    // to false.
    val isTriviaEngaged = remember {
        mutableStateOf(
            value = false,
        )
    }

    // Runs during composition. Any later write of true to isTriviaEngaged recomposes this function
    // and fires onTriviaEngaged here. hasEngaged then keeps it to at most one call while this
    // composable stays remembered.
    if (!hasEngaged.value && isTriviaEngaged.value) {
        hasEngaged.value = true
        onTriviaEngaged()
    }

    // Page count is read from trivias.size through the lambda, so a resized list updates the
    // pager. An empty list gives zero pages and never indexes trivias.
    val pagerState = rememberPagerState { trivias.size }
    val scope = rememberCoroutineScope()

    // Marks the trivia as engaged once the user scrolls the pager.
    LaunchedEffect(pagerState) {
        // Emits only when isScrollInProgress changes. Only the change to true marks engagement,
        // and a scroll that ends emits false, which is ignored.
        snapshotFlow {
            pagerState.isScrollInProgress
        }.collect { isScrollInProgress ->
            if (isScrollInProgress) {
                // Programmatic scrolls from animateScrollToPage also set isScrollInProgress. The
                // indicator path has already marked engagement, so the result is the same.
                isTriviaEngaged.value = true
            }
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(
            space = dimensions.spacingM,
        ),
        horizontalAlignment = Alignment.Start,
    ) {
        TextHeaderSmall(
            text = header,
            modifier = modifier
                .padding(
                    horizontal = dimensions.spacingPageHorizontal,
                ),
        )

        // Each page is 80% of the screen width, so on a 400dp screen pages are 320dp wide. The
        // rest of the width, inside the horizontal content padding, shows part of the neighbouring
        // page.
        HorizontalPager(
            state = pagerState,
            contentPadding = PaddingValues(
                horizontal = dimensions.spacingPageHorizontal,
            ),
            pageSize = PageSize.Fixed(pageSize = (configuration.screenWidthDp.toDouble() * 0.8).dp),
            pageSpacing = dimensions.spacingM,
        ) { page ->
            CountryTriviaListItem(
                trivia = trivias[page],
                onTriviaClick = { trivia ->
                    isTriviaEngaged.value = true
                    onTriviaClick(trivia)
                },
            )
        }

        // currentPage is read from pagerState, so the indicator recomposes as the user swipes.
        HorizontalPagerIndicator(
            count = trivias.size,
            selectedIndex = pagerState.currentPage,
            onPageIndicatorClick = { page ->
                isTriviaEngaged.value = true
                scope.launch {
                    // animateScrollToPage suspends, so it is launched in the composition-scoped
                    // coroutine scope. That scope is cancelled when this composable leaves the
                    // composition.
                    pagerState.animateScrollToPage(page)
                }
            },
            modifier = modifier
                .align(alignment = Alignment.CenterHorizontally),
        )
    }
}

/**
 * Composable for a single country trivia list item.
 *
 * @param trivia The country trivia to display.
 * @param onTriviaClick Callback invoked when the trivia item is clicked.
 * @param modifier Modifier for customizing the layout or behavior of the composable.
 * @param dimensions Dimension values for spacing and layout.
 * @param styles Text styles for the trivia item.
 * @param color Color for the text.
 * @param readMore Text for the "Read More" link.
 */
@Composable
fun CountryTriviaListItem(
    trivia: Country.Trivia,
    onTriviaClick: (Country.Trivia) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface,
    readMore: String = stringResource(id = R.string.travel_info_trivia_read_more),
) {
    val shape = telenorRoundedCornerShape

    Surface(
        modifier = modifier
            .height(dimensions.generalCardHeight)
            .clickable {
                onTriviaClick(trivia)
            },
        shape = shape,
    ) {
        Column(
            modifier = modifier
                .padding(all = dimensions.spacingM),
            verticalArrangement = Arrangement.spacedBy(
                space = dimensions.spacingM,
            ),
        ) {
            // A null title is left out, and the body text and link move up.
            trivia.title?.let { title ->
                Text(
                    text = title,
                    style = styles.textXsBold,
                    color = color,
                )
            }

            Text(
                text = trivia.text ?: "",
                style = styles.textS,
                color = color,
            )

            // The link text calls the same onTriviaClick as the whole card.
            Text(
                text = readMore,
                modifier = Modifier
                    .clickable {
                        onTriviaClick(trivia)
                    },
                style = styles.textSLink,
                color = color,
            )
        }
    }
}

@Preview
@Composable
fun CountryTriviaPagerWithTitlePreview() {
    TelenorAppTheme {
        CountryTriviaPager(
            trivias = listOf(
                Country.Trivia().apply { title = "Trivia title"; text = "Trivia text" },
                Country.Trivia().apply { title = "Trivia title"; text = "Trivia text" },
            ),
            onTriviaClick = {},
            onTriviaEngaged = {},
        )
    }
}

@Preview
@Composable
fun CountryTriviaPagerNoTitleMaxLinesPreview() {
    TelenorAppTheme {
        CountryTriviaPager(
            trivias = listOf(
                Country.Trivia().apply {
                    title = null
                    text = "A long trivia text that fills every available line of the card before it is cut off."
                },
                Country.Trivia().apply {
                    title = null
                    text = "A long trivia text that fills every available line of the card before it is cut off."
                },
            ),
            onTriviaClick = {},
            onTriviaEngaged = {},
        )
    }
}

/**
 * A single trivia gives a one-page pager.
 */
@Preview
@Composable
fun CountryTriviaPagerNoTitleMinLinesPreview() {
    TelenorAppTheme {
        CountryTriviaPager(
            trivias = listOf(
                Country.Trivia().apply { title = null; text = "Short trivia" },
            ),
            onTriviaClick = {},
            onTriviaEngaged = {},
        )
    }
}
