/*
 * Renders a search field whose text is owned by the caller, who receives each edit through
 * onValueChange; IME search, clicks and clear-button presses are reported through callbacks. A
 * remembered FocusRequester is attached to the field's modifier, so a one-time effect can focus
 * the field on first composition when requestFocus is set.
 */
package app.ui.composable

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview

import app.ui.theme.TelenorAppTheme

import no.telenor.sync.R

@Composable
fun SearchFilter(
    value: String,
    hint: String,
    leadingIconRes: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    requestFocus: Boolean = false,
    onClick: () -> Unit = { },
    onValueChange: (String) -> Unit = {},
    onSearch: (String) -> Unit = {},
    onRemoveClick: () -> Unit = {},
    trailingIconRes: Int = R.drawable.remove,
    focusManager: FocusManager = LocalFocusManager.current
) {
    // Remembered so the same requester survives recomposition and stays linked to the modifier
    // below.
    val focusRequester = remember { FocusRequester() }

    // On the IME search action, focus is cleared first, then onSearch gets the value from the
    // latest composition rather than any internal text.
    TelenorTextField(
        value = value,
        hint = hint,
        modifier = modifier.focusRequester(focusRequester),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Search
        ),
        keyboardActions = KeyboardActions(
            onSearch = {
                focusManager.clearFocus()
                onSearch(value)
            }
        ),
        leadingIcon = { Icon(painter = painterResource(id = leadingIconRes), contentDescription = null) },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // Shown only for a non-empty value, and it doesn't clear the text itself, so
                // onRemoveClick must reset value through the caller's state.
                IconButton(onClick = onRemoveClick) {
                    Icon(
                        painter = painterResource(id = trailingIconRes),
                        contentDescription = null
                    )
                }
            }
        },
        enabled = enabled,
        onTextFieldClick = onClick,
        onValueChange = onValueChange,
    )

    // Keyed on Unit, this runs once when SearchFilter enters composition, so changing requestFocus
    // later has no effect.
    LaunchedEffect(Unit) {
        if (requestFocus) {
            focusRequester.requestFocus()
        } else {
            focusRequester.freeFocus()
        }
    }
}

/**
 * A non-empty value makes this preview show the remove button, which the empty preview below
 * hides.
 */
@Preview(showBackground = true)
@Composable
fun SearchFilterNotEmptyPreview() {
    TelenorAppTheme {
        SearchFilter(
            value = "Some search value",
            hint = "Hint",
            leadingIconRes = R.drawable.baseline_search_24,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun SearchFilterEmptyPreview() {
    TelenorAppTheme {
        SearchFilter(value = "", hint = "Hint", leadingIconRes = R.drawable.baseline_search_24)
    }
}
