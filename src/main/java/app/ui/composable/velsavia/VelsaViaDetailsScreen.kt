/*
 * Shows a scanned contact's details by reading VelsaViaEditDetails from an activity-scoped
 * SharedVelsaViaViewModel and passing them on to SaveContactDetailsLayout with the five click
 * callbacks. The screen only turns the LiveData into Compose state. The layout copies name, phone,
 * email and address into a ContactDetails, so it can be driven by a plain value.
 */
package app.ui.composable.velsavia

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel

import app.model.SharedVelsaViaViewModel
import app.velsavia.VelsaViaEditDetails
import app.ui.composable.ContactDetails
import app.ui.composable.SaveContactDetailsLayout
import app.ui.theme.TelenorAppTheme

/**
 * The default model is scoped to the hosting activity, so screens in the same activity share one
 * instance; the cast requires LocalContext to be a ComponentActivity.
 */
@Composable
fun VelsaViaDetailsScreen(
    onNavigateClick: () -> Unit,
    onCallSMSClick: () -> Unit,
    onEmailClick: () -> Unit,
    onSaveContact: () -> Unit,
    onSaveContactSuccess: () -> Unit,
    model: SharedVelsaViaViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
) {
    // With no initial value, observeAsState yields null until the LiveData emits, and it
    // recomposes on each new value.
    val velsaViaEditDetails = model.getVelsaViaEditDetails().observeAsState()
    // Nothing is drawn until velsaViaEditDetails holds a value; while it is null the screen stays
    // empty.
    velsaViaEditDetails.value?.let {
        VelsaViaDetailsScreenLayout(
            it,
            onNavigateClick,
            onCallSMSClick,
            onEmailClick,
            onSaveContact,
            onSaveContactSuccess
        )
    }
}

@Composable
fun VelsaViaDetailsScreenLayout(
    editDetails: VelsaViaEditDetails,
    onNavigateClick: () -> Unit,
    onCallSMSClick: () -> Unit,
    onEmailClick: () -> Unit,
    onSaveContact: () -> Unit,
    onSaveContactSuccess: () -> Unit
) {
    val contactDetails = ContactDetails()
    contactDetails.name = editDetails.name
    contactDetails.number = editDetails.phone
    contactDetails.email = editDetails.email
    contactDetails.address = editDetails.address
    SaveContactDetailsLayout(
        contactDetails,
        contactDetails,
        onNavigateClick,
        onCallSMSClick,
        onEmailClick,
        onSaveContact,
        onSaveContactSuccess
    )
}

@Preview(showBackground = true)
@Composable
fun VelsaViaDetailsScreenPreview() {
    TelenorAppTheme {
        VelsaViaDetailsScreen({}, {}, {}, {}, {})
    }
}
