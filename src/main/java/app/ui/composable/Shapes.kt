/*
 * Defines five outlines, each traced as a path over the size it is given: four triangles pointing
 * right, left, up and down, plus a rectangle. Each outline is wrapped in a Surface composable of a
 * fixed width and height. Every wrapper passes its color and elevation to that Surface, so the
 * fill, shadow and content follow the outline. Preview functions render each shape at 40 by 40 dp
 * inside the app theme.
 */
package app.ui.composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.TelenorAppTheme
import app.ui.theme.ToolBarColor

/**
 * The path starts at the top-left origin, so a 40 by 40 size gives the points (0,0), (40,20) and
 * (0,40), and the fill closes the last edge back to the origin.
 */
private val TriangleShapeRight = GenericShape { size, _ ->
    lineTo(size.width, size.height / 2f)
    lineTo(0f, size.height)
}

/**
 * moveTo is needed because the first corner is not the origin; a 40 by 40 size gives (40,0),
 * (40,40) and the apex (0,20).
 */
private val TriangleShapeLeft = GenericShape { size, _ ->
    moveTo(size.width, 0f)
    lineTo(size.width, size.height)
    lineTo(0f, size.height / 2f)
}

/**
 * The apex sits at the middle of the top edge, (20,0) for a width of 40, and the base runs along
 * the bottom edge.
 */
private val TriangleShapeUp = GenericShape { size, _ ->
    moveTo(size.width / 2f, 0f)
    lineTo(size.width, size.height)
    lineTo(0f, size.height)
}

/**
 * From the origin the top edge runs to (width,0), and the apex is at the bottom middle, (20,40)
 * for a 40 by 40 size.
 */
private val TriangleShapeDown = GenericShape { size, _ ->
    lineTo(size.width, 0f)
    lineTo(size.width / 2f, size.height)
}
/**
 * Traces all four corners from the origin, so the outline covers the whole given size.
 */
private val RectangleShape = GenericShape { size, _ ->
    lineTo(size.width, 0f)
    lineTo(size.width, size.height)
    lineTo(0f, size.height)
}

@Composable
fun TriangleRight(
    width: Dp,
    height: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit = {},
) {
    // The fixed width and height are chained after the caller's modifier. The Surface takes the
    // triangle as its shape, so the color, shadowElevation and content follow the slanted outline
    // rather than the bounding box.
    Surface(
        modifier = modifier
            .width(width = width)
            .height(height = height),
        shape = TriangleShapeRight,
        color = color,
        shadowElevation = elevation,
    ) {
        content()
    }
}

@Composable
fun TriangleLeft(
    width: Dp,
    height: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit = {},
) {
    // Works like the right-pointing wrapper, differing only in the shape passed.
    Surface(
        modifier = modifier
            .width(width = width)
            .height(height = height),
        shape = TriangleShapeLeft,
        color = color,
        shadowElevation = elevation,
    ) {
        content()
    }
}

@Composable
fun TriangleUp(
    width: Dp,
    height: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit = {},
) {
    Surface(
        modifier = modifier
            .width(width = width)
            .height(height = height),
        shape = TriangleShapeUp,
        color = color,
        shadowElevation = elevation,
    ) {
        content()
    }
}

@Composable
fun TriangleDown(
    width: Dp,
    height: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit = {},
) {
    Surface(
        modifier = modifier
            .width(width = width)
            .height(height = height),
        shape = TriangleShapeDown,
        color = color,
        shadowElevation = elevation,
    ) {
        content()
    }
}

@Composable
fun Rectangle(
    width: Dp,
    height: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit = {},
) {
    // Elevation defaults to 0 dp, so no shadow is drawn unless the caller passes a value.
    Surface(
        modifier = modifier
            .width(width = width)
            .height(height = height),
        shape = RectangleShape,
        color = color,
        shadowElevation = elevation,
    ) {
        content()
    }
}


/**
 * This preview is the only one that sets an elevation, 4 dp, so it is the one that shows a shadow
 * along the triangle's edges.
 */
@Preview
@Composable
fun TriangleRightPreview() {
    TelenorAppTheme {
        TriangleRight(
            width = 40.dp,
            height = 40.dp,
            color = ToolBarColor,
            elevation = 4.dp,
        ) {
            Text(text = "left")
        }
    }
}

@Preview
@Composable
fun TriangleLeftPreview() {
    TelenorAppTheme {
        TriangleLeft(
            width = 40.dp,
            height = 40.dp,
            color = ToolBarColor,
        ) {
            Text(text = "left")
        }
    }
}

@Preview
@Composable
fun TriangleUpPreview() {
    TelenorAppTheme {
        TriangleUp(
            width = 40.dp,
            height = 40.dp,
            color = ToolBarColor,
        ) {
            Text(text = "up")
        }
    }
}

@Preview
@Composable
fun TriangleDownPreview() {
    TelenorAppTheme {
        TriangleDown(
            width = 40.dp,
            height = 40.dp,
            color = ToolBarColor,
        ) {
            Text(text = "down")
        }
    }
}

/**
 * Renders the rectangle wrapper with a text label as its content.
 */
@Preview
@Composable
fun MinusPreview() {
    TelenorAppTheme {
        Rectangle(
            width = 40.dp,
            height = 40.dp,
            color = ToolBarColor,
        ) {
            Text(text = "minus")
        }
    }
}
