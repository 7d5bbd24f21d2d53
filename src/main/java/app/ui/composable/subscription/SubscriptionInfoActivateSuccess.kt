/*
 * Runs the screen shown after a subscription is activated: a greeting with an animation, then a
 * series of permission steps, then a final status page. The entry composable first shows the
 * greeting; once it is dismissed, it reads view-model state and local "requested" flags and passes
 * them to a pure decision function that chooses one of four content pages. That decision function
 * checks the lookup-permission step first, then the background-exemption step, then the overall
 * result. Each content page shares one layout: a title, an image area sized to part of the window,
 * body content, and a bottom button.
 */
package app.ui.composable.subscription

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.model.SettingsViewModel
import app.model.SubscriptionViewModel
import app.model.UserViewModel
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.composable.lookup.LookupPermissions
import app.ui.composable.lookupPermissions
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import no.telenor.sync.R
import org.slf4j.LoggerFactory

/**
 * Share of the window height given to the image area; for example a 2400 px tall window at density
 * 3 is 800 dp, so the image box is 240 dp high.
 */
private const val AVAILABLE_HEIGHT_PERCENTAGE = 0.3F

/**
 * Logger name used for the diagnostic lines written on each recomposition of the check flow.
 */
private val logger = LoggerFactory.getLogger("SubscriptionInfoActivateSuccess")

@Suppress("LongMethod")
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun SubscriptionInfoActivateSuccess(
    scrollState: ScrollState,
    onNext: () -> Unit,
    settingsViewModel: SettingsViewModel,
    subscriptionViewModel: SubscriptionViewModel,
    userViewModel: UserViewModel,
    context: Context = LocalContext.current
) {
    // Held with remember rather than saved state, so the greeting shows again whenever this
    // composable is recreated, and the check flow below is not composed until the greeting button
    // is pressed.
    var showGreeting by remember { mutableStateOf(true) }
    if (showGreeting) {
        SubscriptionInfoActivateSuccessGreeting(scrollState, { showGreeting = false })
    } else {
        // Collected only after the greeting is gone, so the subscription state is not observed
        // while the greeting is on screen.
        val subscriptionState = subscriptionViewModel.subscriptionState.collectAsState()

        // Keyed on the state value, so the effect runs again each time the value changes. It
        // forwards only SUBSCRIBED_PERMISSIONS_REQUIRED to the user view model; every other state
        // is ignored here.
        LaunchedEffect(subscriptionState.value) {
            logger.info("Running subscription state launched effect: ${subscriptionState.value}")
            when (subscriptionState.value) {
                SubscriptionViewModel.SubscriptionState.SUBSCRIBED_PERMISSIONS_REQUIRED -> userViewModel.onLookupPermissionsRequired()
                else -> {}
            }
        }

        // These flags record that a request was made, whatever its outcome. They let the decision
        // function move past a step even when the permission is still missing. Because they use
        // remember, they reset if this composable is recreated.
        var lookupPermissionsRequested by remember { mutableStateOf(false) }
        var backgroundExemptionsRequested by remember { mutableStateOf(false) }

        // Registered during composition so the later LaunchedEffect can launch it. The result
        // callback ignores the result code: returning from the settings screen in any way marks
        // the exemptions as requested and reports completion to the user view model.
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            onResult = {
                backgroundExemptionsRequested = true
                userViewModel.onRequestBackgroundExemptionsComplete()
            })

        // allPermissionsGranted is true only when every permission in lookupPermissions is
        // granted.
        val permissionsState = rememberMultiplePermissionsState(lookupPermissions)
        logger.info("lookupPermissionsGranted: ${permissionsState.allPermissionsGranted}")

        // Starts as false until the LiveData emits, so overlay access counts as missing until the
        // first value arrives.
        val canDrawOverlays = settingsViewModel.canDrawOverlays(context).observeAsState(false).value
        logger.info("canDrawOverlays: $canDrawOverlays")

        // No initial value is given, so this is null until the first emission; the later checks
        // compare against true to treat null as no.
        val shouldRequestOverlayPermissions =
            userViewModel.shouldRequestOverlayPermissions().observeAsState()
        logger.info("shouldRequestOverlayPermissions: ${shouldRequestOverlayPermissions.value}")

        val allBackgroundExemptionsOk =
            userViewModel.backgroundExemptionsOk().observeAsState(false).value
        logger.info("allBackgroundExemptionsOk: $allBackgroundExemptionsOk")

        val shouldRequestBackgroundExemptions =
            userViewModel.shouldRequestBackgroundExemptions().observeAsState()
        logger.info("shouldRequestBackgroundExemptions: ${shouldRequestBackgroundExemptions.value}")

        // allPermissionsOk needs both the runtime lookup permissions and overlay access. The
        // lookup button does not request permissions directly; it calls
        // setSubscriptionInfoConfirmed, and the LookupPermissions content below appears only when
        // shouldRequestOverlayPermissions emits true.
        SubscriptionInfoActivateSuccessChecks(
            allPermissionsOk = permissionsState.allPermissionsGranted && canDrawOverlays,
            backgroundExemptionsOk = allBackgroundExemptionsOk,
            lookupPermissionsRequested = lookupPermissionsRequested,
            backgroundExemptionsRequested = backgroundExemptionsRequested,
            scrollState = scrollState,
            onFinishClick = onNext,
            onBackgroundExemptionsClick = { userViewModel.onBackgroundExemptionsRequired() },
            onLookupPermissionsClick = { subscriptionViewModel.setSubscriptionInfoConfirmed() })

        if (shouldRequestOverlayPermissions.value == true) {
            // Accepting and declining take the same path: both set the local flag and report
            // completion. As a result the decision function moves to the next step even when
            // permission is refused.
            LookupPermissions(
                onPermissionsAccepted = {
                    lookupPermissionsRequested = true
                    userViewModel.onRequestOverlayPermissionsComplete()
                },
                onPermissionsDeclined = {
                    lookupPermissionsRequested = true
                    userViewModel.onRequestOverlayPermissionsComplete()
                },
                subscriptionViewModel = subscriptionViewModel
            )
        }

        // The effect runs once each time this flag turns true, not on every recomposition while it
        // stays true.
        if (shouldRequestBackgroundExemptions.value == true) {
            // Opens the system battery optimization settings; the result marks the exemptions as requested
            LaunchedEffect(Unit) {
                // An intent with only this action opens the general battery optimization list, so
                // no package URI is attached.
                val intent = Intent()
                intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                launcher.launch(intent)
            }
        }
    }
}

@Composable
fun SubscriptionInfoActivateSuccessGreeting(
    scrollState: ScrollState,
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    title: String = stringResource(R.string.subscription_wizard_activate_success_greeting_title),
    text: String = stringResource(R.string.subscription_wizard_activate_success_greeting_text),
    color: Color = MaterialTheme.colorScheme.onSurface,
    buttonText: String = stringResource(R.string.subscription_wizard_activate_success_greeting_button_text)
) {
    // Chooses the dark or light animation asset from the system theme. The composition is null
    // while the asset loads, and LottieAnimation draws nothing until it is ready.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset(
            if (isSystemInDarkTheme()) {
                "animations/premium_success_dm.json"
            } else {
                "animations/premium_success.json"
            }
        )
    )

    // The outer column stacks the scrolling area above the button. weight(1f) gives the inner
    // column all the remaining height, so the button stays at the bottom while the text scrolls.
    Column {
        // The same caller modifier is applied to this column, the header and the button, so
        // anything passed in affects all three.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = dimensions.spacingM)
                .verticalScroll(scrollState)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
            horizontalAlignment = Alignment.Start
        ) {
            TextHeaderMedium(title, modifier = modifier.padding(top = dimensions.spacingM))
            SubscriptionInfoImageWrapper { LottieAnimation(composition = composition) }
            Text(text = text, color = color, style = styles.textXs)
        }

        TelenorButton(
            text = buttonText,
            onClick = onNext,
            modifier = modifier.fillMaxWidth()
        )
    }
}

/**
 * Chooses a page from four flags, and the order of the checks matters. For example, with
 * allPermissionsOk false and both steps already requested, the first two branches are skipped, the
 * third fails because allPermissionsOk is false, and the NotOk page is shown.
 */
@Composable
fun SubscriptionInfoActivateSuccessChecks(
    allPermissionsOk: Boolean,
    backgroundExemptionsOk: Boolean,
    lookupPermissionsRequested: Boolean,
    backgroundExemptionsRequested: Boolean,
    scrollState: ScrollState,
    onFinishClick: () -> Unit,
    onBackgroundExemptionsClick: () -> Unit,
    onLookupPermissionsClick: () -> Unit
) {
    // The lookup step comes first: it is shown only while permissions are missing and have not yet
    // been requested in this session.
    if (!lookupPermissionsRequested && !allPermissionsOk) {
        SubscriptionInfoActivateSuccessContentLookupPermissions(
            scrollState = scrollState,
            onClick = onLookupPermissionsClick
        )
    } else if (!backgroundExemptionsRequested && !backgroundExemptionsOk) {
        SubscriptionInfoActivateSuccessContentBackgroundExemptions(
            scrollState = scrollState,
            onClick = onBackgroundExemptionsClick
        )
    } else if (allPermissionsOk && backgroundExemptionsOk) {
        SubscriptionInfoActivateSuccessContentAllOk(
            scrollState = scrollState,
            onClick = onFinishClick
        )
    } else {
        SubscriptionInfoActivateSuccessContentNotOk(
            scrollState = scrollState,
            onClick = onFinishClick
        )
    }
}

/**
 * Failure page. It shares the status button text with the success page and differs only in its
 * image and strings.
 */
@Composable
fun SubscriptionInfoActivateSuccessContentNotOk(
    scrollState: ScrollState,
    onClick: () -> Unit,
    title: String = stringResource(R.string.subscription_wizard_activate_success_status_not_ok_title),
    text: String = stringResource(R.string.subscription_wizard_activate_success_status_not_ok_text),
    buttonText: String = stringResource(R.string.subscription_wizard_activate_success_button_status_text),
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    // Delegates layout to the shared content scaffold, passing a single text block as the body.
    SubscriptionInfoActivateSuccessContent(
        scrollState = scrollState,
        imageRes = R.drawable.failure,
        title = title,
        buttonText = buttonText,
        onClick = onClick,
        content = { Text(text = text, color = color, style = styles.textXs) }
    )
}

/**
 * Success page, shown only when both the permission and the exemption checks pass.
 */
@Composable
fun SubscriptionInfoActivateSuccessContentAllOk(
    scrollState: ScrollState,
    onClick: () -> Unit,
    title: String = stringResource(R.string.subscription_wizard_activate_success_status_ok_title),
    text: String = stringResource(R.string.subscription_wizard_activate_success_status_ok_text),
    buttonText: String = stringResource(R.string.subscription_wizard_activate_success_button_status_text),
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    SubscriptionInfoActivateSuccessContent(
        scrollState = scrollState,
        imageRes = R.drawable.success,
        title = title,
        buttonText = buttonText,
        onClick = onClick,
        content = { Text(text = text, color = color, style = styles.textXs) }
    )
}

/**
 * Lookup-permission step. The body is an intro, three list lines and a closing text, spaced by
 * spacingM inside the scaffold's wider spacing.
 */
@Composable
fun SubscriptionInfoActivateSuccessContentLookupPermissions(
    scrollState: ScrollState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.subscription_wizard_activate_success_lookup_permissions_title),
    startText: String = stringResource(R.string.subscription_wizard_activate_success_lookup_permissions_start_text),
    list: List<String> = listOf(
        stringResource(R.string.subscription_wizard_activate_success_lookup_permissions_1),
        stringResource(R.string.subscription_wizard_activate_success_lookup_permissions_2),
        stringResource(R.string.subscription_wizard_activate_success_lookup_permissions_3)
    ),
    endText: String = stringResource(R.string.subscription_wizard_activate_success_lookup_permissions_end_text),
    buttonStepText: String = stringResource(R.string.subscription_wizard_activate_success_button_step_text),
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    SubscriptionInfoActivateSuccessContent(
        scrollState = scrollState,
        imageRes = R.drawable.subscription_permissions,
        title = title,
        buttonText = buttonStepText,
        onClick = onClick,
        content = {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)
            ) {
                Text(text = startText, color = color, style = styles.textXs)
                // Each list string is rendered as its own plain text line, with no bullet or
                // numbering added.
                list.forEach { item ->
                    Text(text = item, color = color, style = styles.textXs)
                }
                Text(text = endText, color = color, style = styles.textXs)
            }
        }
    )
}

/**
 * Background-exemption step. It reuses the permissions image and the step button text from the
 * lookup step.
 */
@Composable
fun SubscriptionInfoActivateSuccessContentBackgroundExemptions(
    scrollState: ScrollState,
    onClick: () -> Unit,
    title: String = stringResource(R.string.subscription_wizard_activate_success_background_exemptions_title),
    text: String = stringResource(R.string.subscription_wizard_activate_success_background_exemptions_text),
    buttonText: String = stringResource(R.string.subscription_wizard_activate_success_button_step_text),
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    SubscriptionInfoActivateSuccessContent(
        scrollState = scrollState,
        imageRes = R.drawable.subscription_permissions,
        title = title,
        buttonText = buttonText,
        onClick = onClick,
        content = { Text(text = text, color = color, style = styles.textXs) }
    )
}

/**
 * Shared scaffold for the four pages: scrolling title, image area and caller content, with a fixed
 * full-width button underneath. The layout matches the greeting's, except that it uses a static
 * image in place of the animation.
 */
@Composable
fun SubscriptionInfoActivateSuccessContent(
    scrollState: ScrollState,
    imageRes: Int,
    title: String,
    buttonText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    content: @Composable () -> Unit
) {
    Column {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = dimensions.spacingM)
                .verticalScroll(scrollState)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
            horizontalAlignment = Alignment.Start
        ) {
            TextHeaderMedium(title, modifier = modifier.padding(top = dimensions.spacingM))
            // contentDescription is null, so the image is treated as decorative by accessibility
            // services.
            SubscriptionInfoImageWrapper { Image(painter = painterResource(imageRes), contentDescription = null) }
            content()
        }

        TelenorButton(
            text = buttonText,
            onClick = onClick,
            modifier = modifier.fillMaxWidth()
        )
    }
}

/**
 * Centers its content in a full-width box whose height comes from the window container size rather
 * than the parent's constraints, so the image area stays the same size however much text follows
 * it.
 */
@Composable
fun SubscriptionInfoImageWrapper(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The image area takes a fixed share of the window height
    val height = LocalDensity.current.run { (LocalWindowInfo.current.containerSize.height.toDp() * AVAILABLE_HEIGHT_PERCENTAGE) }
    // fillMaxWidth and a fixed height make the box the same size whatever the content measures.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}


/**
 * Previews the greeting with an empty continue action.
 */
@Preview
@Composable
fun SubscriptionInfoResultSuccessPreview() {
    TelenorAppTheme {
        SubscriptionInfoActivateSuccessGreeting(scrollState = rememberScrollState(), onNext = {})
    }
}

/**
 * Lookup permissions not OK and not requested, so the first branch shows the lookup step.
 */
@Preview
@Composable
fun SubscriptionInfoActivateSuccessLookupPermissionsNotOkPreview() {
    TelenorAppTheme {
        SubscriptionInfoActivateSuccessChecks(
            allPermissionsOk = false,
            backgroundExemptionsOk = true,
            lookupPermissionsRequested = false,
            backgroundExemptionsRequested = true,
            scrollState = rememberScrollState(),
            onFinishClick = {},
            onBackgroundExemptionsClick = {},
            onLookupPermissionsClick = {}
        )
    }
}

/**
 * Lookup already requested and exemptions neither OK nor requested, so the exemption step is
 * shown.
 */
@Preview
@Composable
fun SubscriptionInfoActivateSuccessBackgroundExemptionsNotOkPreview() {
    TelenorAppTheme {
        SubscriptionInfoActivateSuccessChecks(
            allPermissionsOk = true,
            backgroundExemptionsOk = false,
            lookupPermissionsRequested = true,
            backgroundExemptionsRequested = false,
            scrollState = rememberScrollState(),
            onFinishClick = {},
            onBackgroundExemptionsClick = {},
            onLookupPermissionsClick = {}
        )
    }
}

/**
 * Both steps requested and lookup permissions still missing, so the NotOk page is shown.
 */
@Preview
@Composable
fun SubscriptionInfoActivateSuccessAllRequestedLookupPermissionsNotOkPreview() {
    TelenorAppTheme {
        SubscriptionInfoActivateSuccessChecks(
            allPermissionsOk = false,
            backgroundExemptionsOk = true,
            lookupPermissionsRequested = true,
            backgroundExemptionsRequested = true,
            scrollState = rememberScrollState(),
            onFinishClick = {},
            onBackgroundExemptionsClick = {},
            onLookupPermissionsClick = {}
        )
    }
}

/**
 * Both steps requested and exemptions still missing, so the NotOk page is shown.
 */
@Preview
@Composable
fun SubscriptionInfoActivateSuccessAllRequestedBackgroundExemptionsNotOkPreview() {
    TelenorAppTheme {
        SubscriptionInfoActivateSuccessChecks(
            allPermissionsOk = true,
            backgroundExemptionsOk = false,
            lookupPermissionsRequested = true,
            backgroundExemptionsRequested = true,
            scrollState = rememberScrollState(),
            onFinishClick = {},
            onBackgroundExemptionsClick = {},
            onLookupPermissionsClick = {}
        )
    }
}

/**
 * Both checks pass, so the success page is shown.
 */
@Preview
@Composable
fun SubscriptionInfoPostActivateSuccessAllOkPreview() {
    TelenorAppTheme {
        SubscriptionInfoActivateSuccessChecks(
            allPermissionsOk = true,
            backgroundExemptionsOk = true,
            lookupPermissionsRequested = true,
            backgroundExemptionsRequested = true,
            scrollState = rememberScrollState(),
            onFinishClick = {},
            onBackgroundExemptionsClick = {},
            onLookupPermissionsClick = {}
        )
    }
}
