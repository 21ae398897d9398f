/*
 * Renders the header row of the rules section: a title at the start and, only when the state holds
 * at least one rule, a help button at the end. Tapping the button asks the view model for a jump
 * URL for a fixed request. It then tries to open that URL in one specific app package. If there is
 * no URL or the launch throws, it opens a fixed help page with no package set, so the system
 * chooses the handler.
 */
package com.ixvevia.presentation.screens.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Help
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixvevia.domain.model.WechatJumpRequest

/**
 * uiState is read as captured at construction, and its rule list alone decides whether the help
 * button is drawn.
 */
internal class RulesHeaderItem(
    private val uiState: HomeUiState,
    private val viewModel: HomeViewModel,
    private val context: Context,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "提醒规则",
                modifier = Modifier,
                style = MaterialTheme.typography.headlineMedium,
            )
            if (uiState.rules.isNotEmpty()) {
                TextButton(
                    onClick = {
                        viewModel.getWechatJumpUrl(
                            WechatJumpRequest(
                                "https://articles.example/s/rules-guide?clicktag=bar_profile&scene=294&clickpos=0",
                                "bar_profile"
                            )
                        ) { url ->
                            // Open the jump URL in WeChat; fall back to the browser if it is missing or fails
                            if (!url.isNullOrBlank()) {
                                // Because of setPackage, startActivity throws
                                // ActivityNotFoundException when nothing in that package can
                                // handle the URL. Any exception here, including a malformed URI,
                                // lands in the catch.
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    intent.setPackage("com.tencent.mm")
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    // The fallback intent has no package, so any app registered
                                    // for the link can open it.
                                    context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://articles.example/s/rules-help?clicktag=bar_profile&scene=294&clickpos=0")
                                        )
                                    )
                                }
                            } else {
                                // Same fallback page as the catch branch, used when the view model
                                // yields no usable URL.
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://articles.example/s/rules-help?clicktag=bar_profile&scene=294&clickpos=0")
                                    )
                                )
                            }
                        }
                    },
                    content = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Help,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                            Text(
                                text = "遇到问题？",
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                )
            }
        }
    }
}
