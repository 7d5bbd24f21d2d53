/*
 * Shows a dismissable, tappable message banner whose background colour and close button depend on
 * the level in a BannerInfo. The caller owns what the banner shows: taps only report through
 * onLinkClick and onDismiss, and, when a link is present, open it with an ACTION_VIEW intent. The
 * banner never hides itself, so the caller must stop composing it after onDismiss. Private preview
 * data feeds one preview per level.
 */
package app.ui.composable.app

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.ui.composable.clickableNoIndication
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import no.telenor.sync.R
import se.melterel.contactsync.clientapi.banner.BannerInfo

@Composable
fun InfoBanner(
    bannerInfo: BannerInfo,
    onLinkClick: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current
) {
    // The launcher only starts the view intent; its result callback is empty, so nothing comes
    // back from the opened app.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {}

    // Initial and target state are both true, so the banner appears already expanded. Being
    // remembered, it keeps that state across recompositions. Nothing here sets the target to
    // false, so the exit animation does not play from this code.
    val visibleState = remember { MutableTransitionState(true).apply { targetState = true } }
    AnimatedVisibility(
        visibleState = visibleState,
        enter = expandVertically(
            spring(
                stiffness = Spring.StiffnessLow,
                visibilityThreshold = IntSize.VisibilityThreshold,
            )
        ),
        exit = shrinkVertically()
    ) {

        // CRITICAL and SEVERE share one colour, so those two levels differ only in whether the
        // close icon is shown.
        val containerColor = when (bannerInfo.bannerLevel) {
            BannerInfo.Level.CRITICAL, BannerInfo.Level.SEVERE -> colors.criticalContainer
            BannerInfo.Level.WARNING -> colors.warningContainer
            BannerInfo.Level.INFO -> colors.informationContainer
        }

        // The text colour comes from the theme and is the same at every level.
        val contentColor = MaterialTheme.colorScheme.onSurface

        Surface(
            modifier = modifier.heightIn(min = 60.dp),
            color = containerColor,
            contentColor = contentColor
        ) {
            Row(
                modifier = Modifier
                    .padding(dimensions.spacingM)
                    .clickableNoIndication {
                        // The whole padded row is the tap target, not only the text.
                        val link = bannerInfo.link
                        // A null or empty link does nothing, and onLinkClick is not called. For
                        // example, a link of "" makes isNullOrEmpty true, so the tap is skipped.
                        if (!link.isNullOrEmpty()) {
                            onLinkClick()
                            // onLinkClick has already run, so the caller is told about the tap
                            // even when no app can open the link.
                            try {
                                launcher.launch(Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(link)
                                })
                            } catch (e: ActivityNotFoundException) {
                                // No installed app handles the link, so the tap is ignored.
                            }
                        }
                    },
                horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1 makes the text take the width left over after the icon, which keeps the
                // close icon at the end of the row.
                Text(modifier = Modifier.weight(1f), text = bannerInfo.text, style = styles.textXs)
                // Only CRITICAL banners lack a close icon and cannot be dismissed from here.
                // SEVERE, WARNING and INFO all show it.
                if (bannerInfo.bannerLevel != BannerInfo.Level.CRITICAL) {
                    Image(
                        painterResource(R.drawable.close_infobanner),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .clickableNoIndication {
                                // This only reports the tap. The banner stays on screen until the
                                // caller removes it.
                                onDismiss()
                            }
                    )
                }
            }
        }
    }
}

/**
 * Builds a banner through the same JSON parser used for real data, with the level's enum name put
 * into the level field. The link is null, so tapping a preview banner does nothing.
 */
private fun getBannerInfo(level: BannerInfo.Level): BannerInfo =
    BannerInfo.buildFromJson("""{"show": true,"level": "${level.name}","text": "Torsdag 25. september vil ikke Se Hvem være tilgjengelig pga. en større teknisk oppdatering. Vennligst prøv igjen litt senere", "link": null }""")

/**
 * Each level has its own preview, so all three container colours and the CRITICAL case without the
 * icon can be compared side by side.
 */
@Preview(showBackground = true)
@Composable
fun InfoBannerCriticalPreview() {
    TelenorAppTheme {
        InfoBanner(
            bannerInfo = getBannerInfo(BannerInfo.Level.CRITICAL),
            onLinkClick = {},
            onDismiss = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
fun InfoBannerSeverePreview() {
    TelenorAppTheme {
        InfoBanner(
            bannerInfo = getBannerInfo(BannerInfo.Level.SEVERE),
            onLinkClick = {},
            onDismiss = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
fun InfoBannerWarningPreview() {
    TelenorAppTheme {
        InfoBanner(
            bannerInfo = getBannerInfo(BannerInfo.Level.WARNING),
            onLinkClick = {},
            onDismiss = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
fun InfoBannerInfoPreview() {
    TelenorAppTheme {
        InfoBanner(
            bannerInfo = getBannerInfo(BannerInfo.Level.INFO),
            onLinkClick = {},
            onDismiss = {},
        )
    }
}
