/*
 * Shows a static prompt made of an illustration, a header, body text and a full-width button that
 * reports clicks through onActivateClicked. Every style value and string has a default, so only
 * the callback is required.
 */
package app.ui.composable.enrich

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

/**
 * The defaults come from composition locals and string resources at the call site, so they follow
 * whatever theme wraps the call.
 */
@Composable
fun EnrichDialogNotActivated(
  onActivateClicked: () -> Unit,
  modifier: Modifier = Modifier,
  dimensions: Dimensions = localDimensions.current,
  colors: Colors = localColors.current,
  styles: TextStyles = localTextStyles.current,
  title: String = stringResource(R.string.enrich_sheet_title),
  text: String = stringResource(R.string.enrich_not_activated_text),
  color: Color = colors.onModalBottomSheet,
  buttonText: String = stringResource(R.string.enrich_not_activated_button_learn_more)
) {
  Box {
    Column(
      verticalArrangement = Arrangement.spacedBy(dimensions.spacingL),
      horizontalAlignment = Alignment.Start
    ) {
      // A null content description marks the illustration as decorative, so accessibility services
      // skip it.
      Image(
        painter = painterResource(id = R.drawable.contact_enrich_wizard),
        contentDescription = null
      )

      TextHeaderMedium(text = title)

      Text(
        text = text,
        color = color,
        style = styles.textS
      )

      // The caller's modifier is applied to the button, not to the Box, with fillMaxWidth added
      // after it.
      TelenorButton(
        text = buttonText,
        onClick = onActivateClicked,
        modifier = modifier.fillMaxWidth()
      )
    }
  }
}

@Preview
@Composable
fun EnrichDialogNotActivatedPreview() {
  // The theme wrapper supplies the locals that the defaults read.
  TelenorAppTheme {
    EnrichDialogNotActivated(onActivateClicked = { })
  }
}
