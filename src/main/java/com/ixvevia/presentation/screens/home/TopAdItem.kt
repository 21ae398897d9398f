/*
 * Renders the top ad as a clickable image inside a lazy list item; a tap hands the ad's link and
 * the nav controller to the view model's navToMini.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.ixvevia.domain.model.Ad
import com.ixvevia.presentation.components.AdImage

@Composable
internal fun LazyItemScope.TopAdItem(
    topAd: Ad,
    viewModel: HomeViewModel,
    navController: NavHostController
) {
    // The lambda is keyed on the view model, the ad and the nav controller, so a new top ad gets a
    // handler that uses its own link.
    val onClick = remember(viewModel, topAd, navController) {
        {
            viewModel.navToMini(topAd.link, navController)
        }
    }
    AdImage(image = topAd.image, height = topAd.height, onClick = onClick)
}
