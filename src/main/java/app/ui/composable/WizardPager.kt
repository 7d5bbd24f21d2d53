/*
 * Shows a swipeable series of wizard pages, each with a title, an image and centered text, above a
 * row of page indicators. WizardPager owns one pager state: the pager and the indicator both read
 * it, indicator taps scroll it, and each settled page is reported to the caller through
 * onWizardPageChange. WizardPagerItem lays out one page inside a scrollable container whose height
 * also sizes the image.
 */
package app.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.viewentity.WizardInfo
import kotlinx.coroutines.launch

@Composable
fun WizardPager(
    wizardInfos: List<WizardInfo>,
    onWizardPageChange: (WizardInfo) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    spacing: Dp = 16.dp,
) {
    // The page count is given as a lambda, so the state reads the list size whenever it needs the
    // count.
    val state = rememberPagerState(pageCount = { wizardInfos.size })
    val scope = rememberCoroutineScope()

    LaunchedEffect(state) {
        // settledPage changes only after a swipe or scroll has come to rest, so the callback does
        // not fire for pages passed in between. snapshotFlow emits the starting value on
        // collection and skips repeats, so the first page is reported at once and each page only
        // once per arrival.
        snapshotFlow { state.settledPage }.collect { settledPage ->
            onWizardPageChange(wizardInfos[settledPage])
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)) {
        Column(
            modifier = modifier.weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            HorizontalPager(
                state = state,
                contentPadding = PaddingValues(horizontal = dimensions.spacing2xs, vertical = 0.dp),
                pageSpacing = dimensions.spacingM,
            ) { page ->
                WizardPagerItem(wizardInfo = wizardInfos[page])
            }
        }

        // The indicator follows currentPage, which can change in the middle of a swipe, while the
        // callback waits for settledPage.
        HorizontalPagerIndicator(
            count = wizardInfos.size,
            selectedIndex = state.currentPage,
            onPageIndicatorClick = { page -> scope.launch { state.scrollToPage(page) } },
            modifier = modifier.align(Alignment.CenterHorizontally),
        )
    }
}

@Composable
fun WizardPagerItem(
    wizardInfo: WizardInfo,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    ScrollableWithHint { boxScope ->
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextHeaderMedium(stringResource(wizardInfo.titleRes))

            // The image is decorative, with no content description, and is a third of the
            // container's maxHeight: 600.dp gives 198.dp.
            Image(
                painter = painterResource(wizardInfo.imageRes),
                contentDescription = null,
                modifier = modifier
                    .fillMaxWidth()
                    .height(boxScope.maxHeight * 0.33f)
            )

            Text(
                text = stringResource(wizardInfo.textRes),
                color = textColor,
                textAlign = TextAlign.Center,
                style = styles.textS,
            )
        }
    }
}

@Preview
@Composable
fun WizardPagerPreview(@PreviewParameter(WizardPagerProvider::class) value: List<WizardInfo>) {
    TelenorAppTheme {
        // The no-op callback means page changes do nothing in the preview.
        WizardPager(value, {})
    }
}
