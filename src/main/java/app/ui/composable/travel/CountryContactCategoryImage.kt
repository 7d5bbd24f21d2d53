/*
 * Draws a category drawable over a square surface with a chosen shape and colour. By default the
 * surface is a light-grey circle.
 */
package app.ui.composable.travel

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import no.telenor.sync.R

@Composable
fun CountryContactCategoryImage(
	@DrawableRes categoryImage: Int,
	modifier: Modifier = Modifier,
	shape: Shape = RoundedCornerShape(50),
	backgroundColor: Color = Color(239, 239, 239),
	size: Dp = dimensionResource(id = R.dimen.country_contact_category_background_size)
) {
	// Modifier.size makes the surface size by size dp, so the default 50 percent corner radius
	// turns it into a circle.
	Surface(
		modifier = modifier.size(size),
		shape = shape,
		color = backgroundColor,
	) {
		// ContentScale.Inside only shrinks a drawable larger than the surface and never enlarges
		// it. A null contentDescription marks the image as decorative for accessibility.
		Image(
			painter = painterResource(id = categoryImage),
			contentDescription = null,
			contentScale = ContentScale.Inside
		)
	}
}
