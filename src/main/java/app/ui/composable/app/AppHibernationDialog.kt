/*
 * Runs a chain of startup prompts that ask the user to exempt the app from unused-app hibernation
 * and from battery optimization, and shows whichever step the view model's state names. Check
 * states draw nothing and only call into the view model. Request states show one full-screen
 * prompt whose buttons report the user's choice back to the view model. When the state reaches
 * COMPLETE, the caller's onComplete runs. One shared layout renders all three prompts, and the
 * previews reuse it with no view model.
 */
package app.ui.composable.app

import android.content.Intent
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.content.IntentCompat
import app.entity.PromptEntity
import app.entity.PromptEntityBatteryOpt
import app.entity.PromptEntityHero
import app.entity.PromptEntityHibernation
import app.ui.composable.TelenorButton
import app.ui.composable.TelenorTextButton
import app.ui.theme.TelenorAppTheme
import app.viewmodel.StartupPermissionsViewModel

private const val TAG = "AppHibernationDialog"

@Composable
fun AppHibernationDialog(showDialog: Boolean,
       startupPermissionsViewModel: StartupPermissionsViewModel, onComplete: () -> Unit) {
    // When showDialog is false nothing here is composed, so the effect below is disposed and the
    // view model stops observing the lifecycle.
    if(showDialog) {
        // observeAsState starts from the LiveData's current value, which can be null before
        // anything is posted; that case is handled by the null branch.
        val state = startupPermissionsViewModel.mState.observeAsState()

        val context = LocalContext.current

        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on the lifecycle owner: if the owner changes, onDispose detaches the view model
        // from the old lifecycle before it is attached to the new one.
        DisposableEffect(lifecycleOwner) {
            // The view model is itself a lifecycle observer, so it receives lifecycle events for
            // as long as the dialog is shown.
            lifecycleOwner.lifecycle.addObserver(startupPermissionsViewModel)
            onDispose { lifecycleOwner.lifecycle.removeObserver(startupPermissionsViewModel) }
        }

        // Opens system settings screens; the result itself is not used
        val launcher = rememberLauncherForActivityResult(contract =
        ActivityResultContracts.StartActivityForResult(),
            onResult = {
            })

        // Runs on every recomposition, so it logs each state the dialog composes with.
        Log.d(TAG, "ChainState = ${state.value}")

        // Branch calls are made directly during composition, not inside an effect, so they run
        // again on each recomposition that sees the same state.
        when (state.value) {

            // No prompt is drawn for this state; the view model is told straight away that
            // permissions are fine.
            StartupPermissionsViewModel.StartupPermissionState.PERMISSIONS_REQUEST -> {
                    startupPermissionsViewModel.permissionsOk()
            }
            StartupPermissionsViewModel.StartupPermissionState.HIBERNATION_EXCLUSION_CHECK -> {
                startupPermissionsViewModel.checkHibernation(context)
            }

            StartupPermissionsViewModel.StartupPermissionState.BATTERY_OPT_EXCLUSION_CHECK -> {
                startupPermissionsViewModel.checkIgnoreBatteryOptimization()
            }
            StartupPermissionsViewModel.StartupPermissionState.BE_A_HERO_REQUEST -> {
                AppHibernationDialogLayout(PromptEntityHero(), onPositiveButton = {
                    startupPermissionsViewModel.onBeAHeroAccepted()
                }, onNegativeButton = {
                    startupPermissionsViewModel.onBeAHeroNotNow()
                })
            }
            // The positive button opens this package's unused-app restriction settings. The view
            // model is told the settings were opened right after launch, not when the user
            // returns, because the launcher ignores the result.
            StartupPermissionsViewModel.StartupPermissionState.HIBERNATION_EXCLUSION_REQUEST -> {
                AppHibernationDialogLayout(PromptEntityHibernation(), onPositiveButton = {
                    val intent = IntentCompat.createManageUnusedAppRestrictionsIntent(context, startupPermissionsViewModel.getPackageName())
                    launcher.launch(intent)
                    startupPermissionsViewModel.onHibernationSettingsOpened()
                }, onNegativeButton = {
                    startupPermissionsViewModel.onHibernationNotNow()
                })
            }

            // ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS opens the system-wide battery
            // optimization list rather than a request for this app only.
            StartupPermissionsViewModel.StartupPermissionState.BATTERY_OPT_EXCLUSION_REQUEST -> {
                AppHibernationDialogLayout(PromptEntityBatteryOpt(), onPositiveButton = {
                    val intent = Intent()
                    intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                    launcher.launch(intent)
                    startupPermissionsViewModel.onBatteryOptSettingsOpened()
                }, onNegativeButton = {
                    startupPermissionsViewModel.onBatteryNotNow()
                })
            }

            // onComplete is invoked from composition, so it can run more than once if the dialog
            // recomposes while the state is COMPLETE.
            StartupPermissionsViewModel.StartupPermissionState.COMPLETE -> {
                onComplete()
            }
            // No state has been posted yet, so nothing is drawn.
            null -> {}
        }
    }
}


/**
 * Renders one prompt from the resource IDs in a PromptEntity (image, title, body, and two button
 * labels) and leaves all behaviour to the two callbacks.
 */
@Composable
fun AppHibernationDialogLayout(promptEntity: PromptEntity, onPositiveButton: () -> Unit,
                               onNegativeButton: () -> Unit) {
    // Vertical scrolling keeps long prompt text reachable on short screens.
    Surface(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(start = 30.dp, top = 30.dp, end = 30.dp, bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the image as decorative, so screen readers skip it.
            // The image is cropped to fill a 120dp square.
            Image(
                painter = painterResource(id = promptEntity.topImageResId),
                contentDescription = null,
                modifier = Modifier
                    .size(120.dp),
                contentScale = ContentScale.Crop
            )
            // Uses the h5 style, but its font size is overridden to 18sp.
            Text(text = stringResource(id = promptEntity.topTitleResId),modifier = Modifier
                .padding(
                    start = 8.dp,
                    top = 20.dp
                ).align(alignment = Alignment.CenterHorizontally),
                style = MaterialTheme.typography.h5.copy(fontSize = 18.sp), )

                Text(text = stringResource(id = promptEntity.promptTextResId),
                    modifier = Modifier
                        .padding(
                            start = 8.dp,
                            top = 8.dp,
                            end = 8.dp,
                            bottom = 16.dp
                        ),
                    textAlign = TextAlign.Left,
                    style = MaterialTheme.typography.body1,)

            // The primary button carries the positive action, and the text button below it, 5dp
            // lower, carries the "not now" action.
            TelenorButton(
                text = stringResource(promptEntity.positiveButtonTextResId),
                onClick = onPositiveButton
            )
            TelenorTextButton(
                text = stringResource(promptEntity.negativeButtonTextResId),
                onClick = onNegativeButton, modifier = Modifier.padding(top = 5.dp)
            )
        }
    }
}





/**
 * Each preview renders one prompt type with no-op callbacks inside the app theme.
 */
@Preview (showBackground = true)
@Composable
fun AppHibernationBeHeroDialogPreview() {
    TelenorAppTheme  {
        AppHibernationDialogLayout(PromptEntityHero(), {}, {})
    }
}

@Preview (showBackground = true)
@Composable
fun AppHibernationBatteryDialogPreview() {
    TelenorAppTheme  {
        AppHibernationDialogLayout(PromptEntityBatteryOpt(), {}, {})
    }
}

@Preview (showBackground = true)
@Composable
fun AppHibernationDialogPreview() {
    TelenorAppTheme  {
        AppHibernationDialogLayout(PromptEntityHibernation(), {}, {})
    }
}
