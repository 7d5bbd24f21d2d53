/*
 * Lays out the lookup page: an animated header, a search field wired to LookupViewModel, and an
 * optional minimum-length warning row. Editing, searching and clearing each update the view model.
 * Each of them can also launch a coroutine on the given scope that returns the result list to its
 * first item when it is not already at the top.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.model.LookupViewModel
import app.ui.composable.AnimatedHeader
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller supplies all state and styling. hasPremium decides whether the search field accepts
 * input, and minLengthError decides whether the warning row is shown.
 */
@Composable
fun LookupScreenContent(
  modifier: Modifier,
  dimens: Dimensions,
  hasScrolled: Boolean,
  header: String,
  searchString: State<String>,
  hasPremium: State<Boolean>,
  lookupViewModel: LookupViewModel,
  coroutineScope: CoroutineScope,
  listState: LazyListState,
  onLookupClick: () -> Unit,
  minLengthError: State<Boolean>,
  errorColor: Color,
  textStyles: TextStyles,
  errorText: String
) {
  Column(
    modifier = modifier.padding(
      start = dimens.spacingPageHorizontal,
      end = dimens.spacingPageHorizontal,
      bottom = dimens.spacingSM
    ),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The header collapses once the caller reports that the list has been scrolled.
    AnimatedHeader(collapsed = hasScrolled, header = header)

    LookupSearchFilter(
      modifier = Modifier.fillMaxWidth(),
      value = searchString.value,
      onValueChange = {
        lookupViewModel.updateSearchString(it)
        if (it.isEmpty()) {
          // Scrolling is a suspend call, so it runs in the caller's scope. Only an emptied query
          // triggers the jump back, not every keystroke.
          coroutineScope.launch {
            if (listState.canScrollBackward) listState.scrollToItem(index = 0)
          }
        }
      },
      onSearch = {
        onLookupClick()
        coroutineScope.launch {
          if (listState.canScrollBackward) listState.scrollToItem(index = 0)
          // Runs after the scroll in the same coroutine, so the list is back at index 0 before the
          // new search starts; onLookupClick has already run synchronously.
          lookupViewModel.startSearch(it)
        }
      },
      onClear = {
        lookupViewModel.updateSearchString("")
        coroutineScope.launch {
          if (listState.canScrollBackward) listState.scrollToItem(index = 0)
        }
      },
      enabled = hasPremium.value
    )
    if (minLengthError.value) {
      Spacer(modifier = Modifier.height(dimens.spacingM))
      Row(
        horizontalArrangement = Arrangement.spacedBy(dimens.spacingM),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // The icon has no content description because errorText beside it carries the meaning.
        Icon(
          imageVector = Icons.Default.WarningAmber,
          contentDescription = null,
          tint = errorColor
        )
        Text(
          text = errorText,
          color = errorColor,
          style = textStyles.textXs
        )
      }
    }
  }
}
