/*
 * Builds the login screen, made of an onboarding pager with a login button and two links, plus a
 * terms-approval bottom sheet that must be agreed to before the first login. LoginScreen holds the
 * state. It reads the terms flag from SettingsViewModel and both link targets from
 * RemoteConfigViewModel, then passes plain values and callbacks down to the stateless
 * LoginScreenLayout, LoginButton and ApproveTerms. A login tap calls onLogin directly when terms
 * are already accepted. Otherwise it opens the sheet, and agreeing there stores acceptance, shows
 * a progress overlay and then calls onLogin.
 */
package app.ui.composable.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import app.model.RemoteConfigViewModel
import app.model.SettingsViewModel
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.TelenorButton
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.TextHeaderMedium
import app.ui.composable.TextLink
import app.ui.composable.WizardPager
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.viewentity.WizardInfo
import no.telenor.sync.R

@Composable
@PreviewScreens()
fun LoginScreenPreview() {
    TelenorAppTheme {
        LoginScreenLayout(
            onLoginClick = {},
            onTelenorIdClick = {},
            onTermsClick = {},
            onWizardPageChange = {},
            telenorIdLink = "",
            termsLink = ""
        )
    }
}

@Composable
@PreviewScreens()
fun ApproveTermsPreview() {
    TelenorAppTheme {
        ApproveTerms(
            termsLink = "",
            onAgreeClick = {},
            onLinkClick = {},
        )
    }
}

@Composable
@PreviewScreens()
fun LoginButtonPreview() {
    TelenorAppTheme {
        LoginButton(
            onClick = {},
        )
    }
}

@Composable
fun LoginScreen(
    onLogin: () -> Unit,
    onTermsAccepted: () -> Unit,
    onTermsDecline: () -> Unit,
    onTelenorIdClick: () -> Unit,
    onTermsClick: () -> Unit,
    onWizardPageChange: (WizardInfo) -> Unit,
    modifier: Modifier = Modifier,
    remoteConfigViewModel: RemoteConfigViewModel,
    settingsViewModel: SettingsViewModel
) {
    // Kept across recompositions with remember rather than rememberSaveable, so this value does
    // not survive a configuration change.
    var showApproveTerms by remember { mutableStateOf(false) }
    // Set only after the user agrees in the sheet, and nothing here resets it, so the progress
    // overlay stays for as long as this composable remains in composition.
    var loginClicked by remember { mutableStateOf(false) }

    // Starts as false until the LiveData delivers a value, so a tap before the stored flag arrives
    // opens the terms sheet even for a user who already accepted.
    val hasAcceptedTerms by settingsViewModel.hasAcceptedTerms.observeAsState(false)

    // Collected as state, so a new link from remote config recomposes the matching link with the
    // new target.
    val telenorIdLink by remoteConfigViewModel.telenorIdLink.collectAsState()
    val termsLink by remoteConfigViewModel.termsLink.collectAsState()

    // The login tap branches on the observed flag. If terms are accepted it calls onLogin right
    // away without the overlay. If not, it only opens the sheet and leaves login to the sheet's
    // agree button.
    LoginScreenLayout(
        onLoginClick = {
            if (hasAcceptedTerms) {
                onLogin()
            } else {
                showApproveTerms = true
            }
        },
        onTelenorIdClick = onTelenorIdClick,
        onTermsClick = onTermsClick,
        onWizardPageChange = onWizardPageChange,
        telenorIdLink = telenorIdLink,
        termsLink = termsLink
    )

    // Emitted after the layout and filled with the background color, so in a stacking parent it
    // hides the screen behind a spinner while login proceeds. This is the only place the caller's
    // modifier is applied.
    if (loginClicked) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) {
            TelenorCircularProgressIndicator()
        }
    }

    if (showApproveTerms) {
        // Dismissing the sheet both hides it and reports onTermsDecline, so the caller learns of
        // the decline and login does not start.
        TelenorBottomSheet(
            onDismissRequest = {
                showApproveTerms = false
                onTermsDecline()
            },
            closeButtonText = stringResource(R.string.app_terms_decline_button),
        ) {
            // The agree handler first calls it, the value the bottom sheet passes to its content
            // lambda. It then hides the sheet, turns on the overlay, persists acceptance through
            // the view model, and calls onTermsAccepted before onLogin. Once the stored flag reads
            // true, later login taps skip the sheet.
            ApproveTerms(
                termsLink = termsLink,
                onAgreeClick = {
                    it()
                    showApproveTerms = false
                    loginClicked = true
                    settingsViewModel.setHasAcceptedTerms(true)
                    onTermsAccepted()
                    onLogin()
                },
                onLinkClick = onTermsClick,
            )
        }
    }
}

/**
 * Draws only from its parameters and theme locals, so previews and LoginScreen can share it. Each
 * default WizardInfo pairs a title, text and image resource with a key string, and list order is
 * page order in the pager. The same style and color apply to both links.
 */
@Composable
fun LoginScreenLayout(
    onLoginClick: () -> Unit,
    onTelenorIdClick: () -> Unit,
    onTermsClick: () -> Unit,
    onWizardPageChange: (WizardInfo) -> Unit,
    telenorIdLink: String,
    termsLink: String,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    wizardPages: List<WizardInfo> = listOf(
        WizardInfo(R.string.wizard_pager_welcome_title, R.string.wizard_pager_welcome_text, R.drawable.wizard_pager_welcome, "welcome"),
        WizardInfo(R.string.wizard_pager_lookup_title, R.string.wizard_pager_lookup_text, R.drawable.wizard_pager_lookup, "lookup"),
        WizardInfo(R.string.wizard_pager_contact_list_title, R.string.wizard_pager_contact_list_text, R.drawable.wizard_pager_contact_list, "contacts"),
        WizardInfo(R.string.wizard_pager_merge_title, R.string.wizard_pager_merge_text, R.drawable.wizard_pager_merge, "merge"),
        WizardInfo(R.string.wizard_pager_travel_title, R.string.wizard_pager_travel_text, R.drawable.wizard_pager_travel, "travel"),
        WizardInfo(R.string.wizard_pager_fraud_title, R.string.wizard_pager_fraud_text, R.drawable.wizard_pager_fraud, "fraud"),
    ),
    aboutTelenorIdText: String = stringResource(R.string.login_about_telenor_id),
    termsOfServiceTitle: String = stringResource(R.string.app_terms_of_service_title),
    style: TextStyle = styles.textXsBold,
    color: Color = MaterialTheme.colorScheme.onSurface,
    paddingValues: PaddingValues = PaddingValues(
        start = dimensions.spacingPageHorizontal,
        top = dimensions.spacing2xs,
        end = dimensions.spacingPageHorizontal,
        bottom = dimensions.spacingL,
    ),
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // The horizontal padding uses the page spacing, and spacedBy puts one spacingL gap between
        // the pager section and the button section.
        Column(
            modifier = modifier.padding(paddingValues),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL),
            horizontalAlignment = Alignment.Start,
        ) {
            // Weight 1f gives the pager section all the height left after padding and the button
            // section, which keeps the button and links at the bottom.
            Column(
                modifier = modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                WizardPager(
                    wizardInfos = wizardPages,
                    onWizardPageChange = onWizardPageChange,
                )
            }
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                LoginButton(
                    onClick = onLoginClick,
                )

                // Below the button, spacingL separates it from the first link, and spacingXs
                // separates the two links.
                Spacer(modifier = modifier.height(dimensions.spacingL))

                TextLink(text = aboutTelenorIdText, link = telenorIdLink, onAction = onTelenorIdClick, content = { Text(text = it) }, style = style, color = color)
                Spacer(modifier = modifier.height(dimensions.spacingXs))

                TextLink(text = termsOfServiceTitle, link = termsLink, onAction = onTermsClick, content = { Text(text = it) }, style = style, color = color)
            }
        }
    }
}

/**
 * Full-width button whose text defaults to the login string but can be overridden.
 */
@Composable
fun LoginButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.login_button_text),
) {
    TelenorButton(
        text = text,
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
    )
}

/**
 * Terms content shown inside the bottom sheet. The agree button calls onAgreeClick, and the link
 * points at termsLink and calls onLinkClick.
 */
@Composable
fun ApproveTerms(
    termsLink: String,
    onAgreeClick: () -> Unit,
    onLinkClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    title: String = stringResource(R.string.app_terms_title),
    introduction: String = stringResource(R.string.app_terms_introduction),
    color: Color = colors.onModalBottomSheet,
    linkText: String = stringResource(R.string.app_terms_link),
    decoration: TextDecoration = TextDecoration.Underline,
    agreeButtonText: String = stringResource(R.string.app_terms_agree_button),
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            horizontalAlignment = Alignment.Start,
        ) {
            // contentDescription is null, so accessibility services treat the logo as decorative.
            Image(
                painter = painterResource(id = R.drawable.telenor_light_blue),
                contentDescription = null,
            )
            TextHeaderMedium(text = title)

            Text(
                text = introduction,
                color = color,
                style = styles.textXs,
            )

            // Unlike the links on the login layout, this link keeps TextLink's default style and
            // color and adds only the underline.
            TextLink(text = linkText, link = termsLink, onAction = onLinkClick, content = { Text(text = it) }, decoration = decoration)

            // spacedBy also places spacingM on each side of this spacer, so the gap above the
            // agree button is spacingM + spacingL + spacingM. For example, with spacingM at 16dp
            // and spacingL at 24dp, the gap is 56dp.
            Spacer(modifier = modifier.height(dimensions.spacingL))

            TelenorButton(
                text = agreeButtonText,
                onClick = onAgreeClick,
                modifier = modifier.fillMaxWidth(),
            )
        }
    }
}
