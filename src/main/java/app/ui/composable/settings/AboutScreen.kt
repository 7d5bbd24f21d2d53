/*
 * Shows an about screen: a pager of feature pages fills the top, and two text links for the terms
 * of service and third-party software sit at the bottom. AboutScreen reads the terms link from the
 * view model and hands it, with the callbacks, to AboutScreenLayout. AboutScreenLayout takes only
 * plain values and lambdas, so the preview can render it with a fixed link and empty callbacks,
 * without a view model.
 */
package app.ui.composable.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.model.RemoteConfigViewModel
import app.ui.composable.OpenWebPage
import app.ui.composable.TextLink
import app.ui.composable.WizardPager
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localDimensions
import app.viewentity.WizardInfo
import no.telenor.sync.R

@Composable
fun AboutScreen(
    onTermsClick: () -> Unit,
    onThirdPartyClick: () -> Unit,
    onWizardPageChange: (WizardInfo) -> Unit,
    remoteConfigViewModel: RemoteConfigViewModel
) {
    // termsLink is collected as state, so a new value from the view model recomposes the layout
    // with the updated link.
    AboutScreenLayout(
        termsLink = remoteConfigViewModel.termsLink.collectAsState().value,
        onTermsClick = onTermsClick,
        onThirdPartyClick = onThirdPartyClick,
        onWizardPageChange = onWizardPageChange
    )
}

/**
 * Defaults may use earlier parameters: padding reads dimensions, which is declared above it. The
 * two titles come from stringResource at composition time. wizardInfoList holds five pages, and
 * each gives a title string, a body string, a drawable and a short string key.
 */
@Composable
fun AboutScreenLayout(
    termsLink: String,
    onTermsClick: () -> Unit,
    onThirdPartyClick: () -> Unit,
    onWizardPageChange: (WizardInfo) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    wizardInfoList: List<WizardInfo> = listOf(
        WizardInfo(
            R.string.wizard_pager_lookup_title,
            R.string.wizard_pager_lookup_text,
            R.drawable.wizard_pager_lookup,
            "lookup"
        ),
        WizardInfo(
            R.string.wizard_pager_contact_list_title,
            R.string.wizard_pager_contact_list_text,
            R.drawable.wizard_pager_contact_list,
            "contacts"
        ),
        WizardInfo(
            R.string.wizard_pager_merge_title,
            R.string.wizard_pager_merge_text,
            R.drawable.wizard_pager_merge,
            "merge"
        ),
        WizardInfo(
            R.string.wizard_pager_travel_title,
            R.string.wizard_pager_travel_text,
            R.drawable.wizard_pager_travel,
            "travel"
        ),
        WizardInfo(
            R.string.wizard_pager_fraud_title,
            R.string.wizard_pager_fraud_text,
            R.drawable.wizard_pager_fraud,
            "fraud"
        )
    ),
    termsTitle: String = stringResource(R.string.app_terms_of_service_title),
    thirdPartyTitle: String = stringResource(R.string.app_third_party_software_title),
    padding: PaddingValues = PaddingValues(
        start = dimensions.spacingPageHorizontal,
        top = dimensions.spacing2xs,
        end = dimensions.spacingPageHorizontal,
        bottom = dimensions.spacingL
    )
) {
    // The Box fills the screen and paints the theme background behind all the content.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // The same page padding and spacingL gap apply to both the pager area and the link group.
        Column(
            modifier = modifier.padding(paddingValues = padding),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL),
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this column all the height left after the link column is measured.
            // The pager expands and the links stay pinned at the bottom of the padded area.
            Column(
                modifier = modifier.weight(weight = 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The pager gets the page list and the callback unchanged, so page-change events
                // go straight to the caller.
                WizardPager(
                    wizardInfos = wizardInfoList,
                    onWizardPageChange = onWizardPageChange
                )
            }
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Unlike the third-party link, this one passes a content lambda: it opens the
                // terms page.
                TextLink(
                    text = termsTitle,
                    link = termsLink,
                    onAction = onTermsClick,
                    content = { linkText ->
                        OpenWebPage(linkText)
                    }
                )
                // No content lambda is given here, so a tap on this link is handled by
                // onThirdPartyClick and whatever TextLink does by default.
                TextLink(
                    text = thirdPartyTitle,
                    link = "",
                    onAction = onThirdPartyClick
                )
            }
        }
    }
}

@Preview
@Composable
fun AboutScreenPreview() {
    // The app theme wraps the preview so the colours and localDimensions match the real screen.
    TelenorAppTheme {
        AboutScreenLayout(
            termsLink = "https://terms.example/android/",
            onTermsClick = {},
            onThirdPartyClick = {},
            onWizardPageChange = {}
        )
    }
}
