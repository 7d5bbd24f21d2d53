/*
 * Shows a country's flag by loading a bundled SVG asset through Coil, drawn as a square of the
 * given size.
 */
package app.ui.composable.travel

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest

@Composable
fun CountryFlag(
    countryCode: String,
    size: Dp,
    modifier: Modifier = Modifier,
    context: Context = LocalContext.current,
) {
    // Lowercasing lets "NO" and "no" both resolve to the same file, flags_no.svg.
    val countryCodeFilePartImageName = countryCode.lowercase()
    val flagAssetUrl = "file:///android_asset/flags/flags_${countryCodeFilePartImageName}.svg"

    // SvgDecoder is needed to read the SVG asset, and disk caching is off for the request.
    val request = ImageRequest
        .Builder(context)
        .data(flagAssetUrl)
        .decoderFactory(SvgDecoder.Factory())
        .diskCachePolicy(CachePolicy.DISABLED)
        .build()

    // A null contentDescription tells accessibility services the flag is decorative.
    AsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier.size(size),
    )
}
