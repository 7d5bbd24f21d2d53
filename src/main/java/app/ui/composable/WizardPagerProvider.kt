/*
 * Supplies sample data for Compose previews: a sequence of six single-element lists, each holding
 * one WizardInfo built from a title string resource, a body text string resource and a drawable
 * resource. The preview tool renders once per value, so a composable that takes a List<WizardInfo>
 * is previewed once for each wizard page rather than once with every page together.
 */
package app.ui.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import app.viewentity.WizardInfo
import no.telenor.sync.R

class WizardPagerProvider : PreviewParameterProvider<List<WizardInfo>> {
    /**
     * Each page is wrapped in its own list so the parameter type stays List<WizardInfo>. The outer
     * list becomes a Sequence to fit the property type that PreviewParameterProvider declares.
     * Adding a page means adding another single-element list here.
     */
    override val values =
        listOf(
            listOf(
                WizardInfo(
                    R.string.wizard_pager_welcome_title,
                    R.string.wizard_pager_welcome_text,
                    R.drawable.wizard_pager_welcome,
                )
            ),
            listOf(
                WizardInfo(
                    R.string.wizard_pager_lookup_title,
                    R.string.wizard_pager_lookup_text,
                    R.drawable.wizard_pager_lookup,
                )
            ),
            listOf(
                WizardInfo(
                    R.string.wizard_pager_contact_list_title,
                    R.string.wizard_pager_contact_list_text,
                    R.drawable.wizard_pager_contact_list,
                )
            ),
            listOf(
                WizardInfo(
                    R.string.wizard_pager_merge_title,
                    R.string.wizard_pager_merge_text,
                    R.drawable.wizard_pager_merge,
                )
            ),
            listOf(
                WizardInfo(
                    R.string.wizard_pager_travel_title,
                    R.string.wizard_pager_travel_text,
                    R.drawable.wizard_pager_travel,
                )
            ),
            listOf(
                WizardInfo(
                    R.string.wizard_pager_fraud_title,
                    R.string.wizard_pager_fraud_text,
                    R.drawable.wizard_pager_fraud,
                )
            )
        ).asSequence()
}
