/*
 * Fills the result dialog with fixed sample data: a contact entity built with a display name only,
 * Facebook import enabled, three sets of corrected values and callbacks that ignore every
 * argument, so no choice made in the dialog changes any state.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composable
import app.model.EnrichViewModel
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * Each corrected set holds one value marked isExisting true and one marked false, so both kinds
 * appear; the second argument is null throughout.
 */
internal val EnrichDialogWithResultLambda1: @Composable () -> Unit = {
  EnrichDialogWithResultLayout(
      facebook = ContactViewEntity.Builder().apply {
        // This name differs from both corrected names below.
        setDisplayName("Jane Smit")
      }.build(),
      enableFacebookImport = true,
      importFacebook = {
      },
      setImportPhoneNumber = { _, toBeImportedPhone ->
      },
      setImportEmail = { _, toBeImportedEmail ->
      },
      setImportAddress = { _ ->
      },
      correctedName = setOf(
          EnrichViewModel.EnrichProperty("Jane Smith", null,
              isExisting = true
          ),
          EnrichViewModel.EnrichProperty("Janet Smithson", null,
              isExisting = false
          )
      ),
      correctedAddress = setOf(
          EnrichViewModel.EnrichProperty("Samplevej 9", null,
              isExisting = true
          ),
          EnrichViewModel.EnrichProperty("Testvej 7", null,
              isExisting = false
          )
      ),
      correctedEmail = setOf(
          EnrichViewModel.EnrichProperty("jane@smith.example", null, isExisting = true,),
          EnrichViewModel.EnrichProperty("smth@jane.example", null, isExisting = false,)
      )
  )
}
