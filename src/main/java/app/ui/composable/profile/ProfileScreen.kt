/*
 * Builds a profile screen. ProfileScreen reads the username from SettingsViewModel and two web
 * links from RemoteConfigViewModel, then passes them with the caller's click handlers to
 * ProfileScreenLayout. The layout stacks a photo placeholder, an optional name header and five
 * tappable cards in a scrolling column. ProfileCard draws each card. Two cards open their link
 * through an activity-result launcher, and the other three send clicks straight back to the
 * caller.
 */
package app.ui.composable.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.model.RemoteConfigViewModel
import app.model.SettingsViewModel
import app.ui.composable.PhotoPlaceholder
import app.ui.composable.TextHeaderMedium
import app.ui.composable.getOpenWebPageIntent
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape
import no.telenor.sync.R

@Composable
fun ProfileScreen(
    onTellAFriendClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onDeleteAccountClick: () -> Unit,
    remoteConfigViewModel: RemoteConfigViewModel,
    settingsViewModel: SettingsViewModel
) {
    // The result callback is empty, so anything the opened page returns is ignored. The launcher
    // is used only to start the web-page intent.
    val openUrlIntentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    // This reads LiveData, so the value is null until the view model posts a username. Until then
    // the layout shows the placeholder without a name header.
    val username by settingsViewModel.username.observeAsState()
    // Keeps the State object rather than its value, so the click lambdas below read the link that
    // is current when the user taps, not the one from this composition.
    val mittTelenorLinkState = remoteConfigViewModel.mittTelenorLink.collectAsState()
    val minSkyLinkState = remoteConfigViewModel.minSkyLink.collectAsState()
    ProfileScreenLayout(
        username,
        { openUrlIntentLauncher.launch(getOpenWebPageIntent(mittTelenorLinkState.value)) },
        { openUrlIntentLauncher.launch(getOpenWebPageIntent(minSkyLinkState.value)) },
        onTellAFriendClick,
        onLogoutClick,
        onDeleteAccountClick
    )
}

/**
 * A stateless layout that takes plain values and callbacks, so it can be composed without view
 * models. The default for contentPadding reads localDimens, which works only because localDimens
 * is declared first. A caller-supplied localDimens therefore also changes the default padding.
 */
@Composable
fun ProfileScreenLayout(
    name: String?,
    onMittTelenorClick: () -> Unit,
    onMinSkyClick: () -> Unit,
    onTellAFriendClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onDeleteAccountClick: () -> Unit,
    modifier: Modifier = Modifier,
    localDimens: Dimensions = localDimensions.current,
    contentPadding: PaddingValues = PaddingValues(
        start = localDimens.spacingPageHorizontal,
        end = localDimens.spacingPageHorizontal,
        bottom = localDimens.spacingM
    )
) {
    // Remembered across recompositions, so the scroll position survives when name or the handlers
    // change.
    val scrollState = rememberScrollState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background)
    )
    {
        // Padding comes before verticalScroll, so it stays fixed around the scrolling area instead
        // of scrolling with the content.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(contentPadding)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(localDimens.spacing2xl)
        ) {
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(localDimens.spacing3xl)
            ) {
                PhotoPlaceholder(name, modifier.align(Alignment.CenterHorizontally))

                // The header is composed only for a non-null name. An empty string still produces
                // an empty header.
                name?.let {
                    TextHeaderMedium(text = name)
                }
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(localDimens.spacingM)
            ) {
                // The order of these calls is the on-screen order from top to bottom. Each card
                // pairs a drawable, a localized label and its handler.
                ProfileCard(R.drawable.telenor, stringResource(R.string.profile_card_mitt_telenor), onMittTelenorClick)
                ProfileCard(R.drawable.connected, stringResource(R.string.profile_card_min_sky), onMinSkyClick)
                ProfileCard(R.drawable.sms, stringResource(R.string.profile_card_tell_friend), onTellAFriendClick)
                ProfileCard(R.drawable.logout, stringResource(R.string.profile_card_logout), onLogoutClick)
                ProfileCard(
                    R.drawable.trashcan, stringResource(R.string.profile_card_delete_account),
                    onDeleteAccountClick
                )
            }
        }
    }
}

@Composable
@Preview
fun ProfileScreenPreview() {
    TelenorAppTheme {
    }
}

/**
 * The defaults for dimens, textStyles and color come from composition locals and the current
 * theme, so cards follow the surrounding theme unless a caller overrides them.
 */
@Composable
private fun ProfileCard(
    @DrawableRes image: Int,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = localDimensions.current,
    textStyles: TextStyles = localTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    // The whole rounded surface is the click target, not only the icon or the label.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = telenorRoundedCornerShape
    ) {
        Row(
            modifier = modifier.padding(dimens.spacingML),
            horizontalArrangement = Arrangement.spacedBy(dimens.spacingML),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description, so accessibility services announce only the
            // label text beside it.
            Image(
                painter = painterResource(image),
                contentDescription = null
            )

            Text(
                text = text,
                color = color,
                style = textStyles.textXs
            )
        }
    }
}
