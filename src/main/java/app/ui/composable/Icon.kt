package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A decorative icon in the content colour: the text beside it says what it stands for.
 */
@Composable
fun Icon(icon: ImageVector) = androidx.compose.material3.Icon(imageVector = icon, contentDescription = null)
