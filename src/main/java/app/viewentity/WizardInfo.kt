/*
 * Holds the title text, body text, image and tracking key for one wizard page.
 */
package app.viewentity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class WizardInfo(
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int,
    @DrawableRes val imageRes: Int,
    val trackingKey: String = ""
)
