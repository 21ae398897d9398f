/*
 * Builds the home screen's navigation drawer as a scrollable Compose column of section headings
 * and NavigationDrawerItem entries. The constructor holds the coroutine scope, drawer state, view
 * model, navigation controller, context and UI state that every click handler draws on. Most items
 * launch drawerAction on the drawer state from the held scope, then either hand a page path to the
 * view model's navToMini or navigate the NavHostController to a route. The follow item asks the
 * view model for a jump URL and opens it with an Android intent, falling back to a fixed article
 * link. The two terms items only navigate to the WebView route, and the last two items are shown
 * only while uiState carries a unionId.
 */
package com.ixvevia.presentation.screens.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ManageSearch
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.PhoneMissed
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.QuestionAnswer
import androidx.compose.material.icons.outlined.Recycling
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ixvevia.domain.model.WechatJumpRequest
import com.ixvevia.navigation.Screens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every dependency is a val fixed at construction, including uiState, so an instance always
 * renders the HomeUiState it was created with; showing newer state takes a new instance.
 */
class HomeScreenDrawerContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val viewModel: HomeViewModel,
    private val navController: NavHostController,
    private val context: Context,
    private val uiState: HomeUiState
) {
    /**
     * Renders four groups of items, each opened by a heading, with 32 dp spacers between the
     * groups.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {

        // Padding is applied before fillMaxHeight and verticalScroll, so the 16 dp inset sits
        // outside the scrolling area and the items scroll when they are taller than the drawer.
        Column(
            modifier =
            Modifier
                .padding(16.dp)
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
        ) {

            Text(
                "用户中心",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium
            )

            // Every item passes selected = false, so none is drawn as the current destination;
            // this first label is built from uiState by DrawerUserLabel instead of fixed text.
            NavigationDrawerItem(
                label = { DrawerUserLabel(uiState = uiState) },
                selected = false,
                onClick = remember(scope, drawerState, viewModel, navController) {
                    {
                        // Each onClick lambda is wrapped in remember keyed on the objects it
                        // captures, so the same lambda instance is reused across recompositions
                        // and is rebuilt only when one of those keys changes.
                        scope.launch {
                            drawerState.drawerAction()
                        }
                        // launch returns at once, so navToMini runs in the same click without
                        // waiting for the drawerAction coroutine to finish.
                        viewModel.navToMini("pages/buy/index", navController = navController)
                    }
                },
                icon = { Icon(Icons.Outlined.Person, null) }
            )

            NavigationDrawerItem(
                label = { Text("查询发信记录") },
                selected = false,
                onClick = remember(scope, drawerState, viewModel, navController) {
                    {
                        scope.launch {
                            drawerState.drawerAction()
                        }
                        viewModel.navToMini("pages/order/order-list/index", navController = navController)
                    }
                },
                icon = { Icon(Icons.AutoMirrored.Outlined.ManageSearch, null) }
            )

            // This link is both sent to the view model to obtain a jump URL and used as the
            // fallback target; its clicktag query value matches the clickType sent in the request,
            // bar_profile.
            val wechatArticleUrl = "https://mp.weixin.qq.com/s/TjPQpIsIHPlU0scMvsSkCw?clicktag=bar_profile&scene=294&clickpos=0"
            NavigationDrawerItem(
                label = { Text("关注公众号") },
                selected = false,
                onClick = remember(scope, drawerState, viewModel, context) {
                      {
                          // This handler is keyed on context rather than navController because it
                          // starts activities instead of navigating, and drawerAction is launched
                          // before the jump URL request is made.
                          scope.launch {
                              drawerState.drawerAction()
                          }
                        // 获取微信跳转URL
                        viewModel.getWechatJumpUrl(
                            WechatJumpRequest(
                                link = wechatArticleUrl,
                                clickType = "bar_profile"
                            )
                        ) { jumpUrl ->
                      if (!jumpUrl.isNullOrBlank()) {
                          // 使用获取到的URL跳转
                          try {
                              // Runs inside the callback passed to getWechatJumpUrl. setPackage
                              // limits the VIEW intent to that one app; if no activity in it
                              // matches, startActivity throws ActivityNotFoundException, and the
                              // catch retries with a VIEW intent for the original link that has no
                              // package set, so any app that handles the URL can open it.
                              val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)).apply {
                                  setPackage("com.tencent.mm") // 微信包名
                              }
                              context.startActivity(intent)
                          } catch (e: Exception) {
                                    // 如果微信应用不可用，尝试直接使用原始URL
                                    val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(wechatArticleUrl))
                              context.startActivity(fallbackIntent)
                          }
                      } else {
                                // 跳转URL为空时直接打开原始链接
                                val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(wechatArticleUrl))
                          context.startActivity(fallbackIntent)
                      }
                  }
                          }
                      },
                icon = { Icon(Icons.Outlined.QuestionAnswer, null) }
            )

            NavigationDrawerItem(
                label = { Text("加入渠道代理商") },
                selected = false,
                onClick = remember(scope, drawerState, viewModel, navController) {
                      {
                          scope.launch {
                              drawerState.drawerAction()
                          }
                          // This handler follows the same order as the first two items:
                          // drawerAction is launched first, then navToMini is called with this
                          // item's page path.
                          viewModel.navToMini("pages/distributor/index", navController = navController)
                      }
                },
                icon = { Icon(Icons.Outlined.Recycling, null) }
            )

            NavigationDrawerItem(
                label = { Text("关注「短信狗」\n领取已读回执") },
                selected = false,
                onClick = remember(scope, drawerState, viewModel, navController) {
                    {
                        scope.launch {
                            drawerState.drawerAction()
                        }
                        viewModel.navToMini("pages/gongzhonghao/index", navController = navController)
                    }
                },
                icon = { Icon(Icons.Outlined.Favorite, null) }
            )

            // Every group is separated by a 32 dp spacer and opens with a titleMedium heading
            // padded by 16 dp.
            Spacer(Modifier.size(32.dp))

            Text(
                "反馈",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium
            )

            NavigationDrawerItem(
                label = { Text("客服聊天") },
                selected = false,
                onClick = remember(scope, drawerState, viewModel, navController) {
                    {
                        scope.launch {
                            drawerState.drawerAction()
                        }
                        // The support chat item is also reached through navToMini, not through an
                        // app route.
                        viewModel.navToMini("pages/customer-service/index", navController = navController)
                    }
                },
                icon = { Icon(Icons.Outlined.Chat, null) }
            )

            NavigationDrawerItem(
                label = { Text("反馈问题") },
                selected = false,
                onClick = remember(scope, drawerState, navController) {
                    {
                        scope.launch {
                            drawerState.drawerAction()
                        }
                        // Unlike the page-path items, this one goes straight to an in-app screen
                        // through navController and does not involve the view model.
                        navController.navigate(Screens.Feedback.route)
                    }
                },
                icon = { Icon(Icons.Outlined.Chat, null) }
            )


            Spacer(Modifier.size(32.dp))

            Text(
                "协议",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium
            )

            // The two terms items only navigate and do not launch drawerAction. The target address
            // is appended as written as the uri query argument of the WebView route.
            NavigationDrawerItem(
                label = { Text("AI分析隐私保护政策") },
                selected = false,
                onClick = remember(navController) {
                    {
                        // 跳转到WebView页面显示服务条款
                        navController.navigate("${Screens.WebView.route}?uri=https://www.terms-site.example/terms/service-term")
                    }
                },
                icon = { Icon(Icons.Outlined.Article, null) }
            )

            // This item differs from the item above only in the page appended as the uri argument.
            NavigationDrawerItem(
                label = { Text("个人信息保护政策") },
                selected = false,
                onClick = remember(navController) {
                    {
                        // 跳转到WebView页面显示隐私政策
                        navController.navigate("${Screens.WebView.route}?uri=https://www.terms-site.example/terms/pii-policy")
                    }
                },
                icon = { Icon(Icons.Outlined.Security, null) }
            )

            Spacer(Modifier.size(32.dp))

            Text(
                "设置",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium
            )

            NavigationDrawerItem(
                label = { Text("应用权限") },
                selected = false,
                onClick = remember(scope, drawerState, navController) {
                    {
                        scope.launch {
                            drawerState.drawerAction()
                        }
                        // This item launches drawerAction and then navigates to an in-app route,
                        // like the feedback item.
                        navController.navigate(Screens.Permissions.route)
                    }
                },
                icon = { Icon(Icons.Outlined.Settings, null) }
            )


            Spacer(Modifier.weight(1f))

            // Both account items are composed only while uiState.unionId is non-null. Because
            // uiState is a constructor val, this check reflects the state this instance was
            // created with.
            if (uiState.unionId != null)
            {
                NavigationDrawerItem(
                    label = { Text("清除通话记录") },
                    selected = false,
                    onClick = remember(scope, drawerState, viewModel) {
                        {
                            scope.launch {
                                drawerState.drawerAction()
                            }
                            // This item and the one below both call showLogoutConfirmDialog after
                            // launching drawerAction; what follows from the dialog is handled in
                            // the view model.
                            viewModel.showLogoutConfirmDialog()
                        }
                    },
                    icon = { Icon(Icons.Filled.PhoneMissed, null) }
                )

                NavigationDrawerItem(
                    label = { Text("退出登录") },
                    selected = false,
                    onClick = remember(scope, drawerState, viewModel) {
                        {
                            scope.launch {
                                drawerState.drawerAction()
                            }
                            // This item only asks the view model to show the confirmation dialog
                            // and performs no logout itself.
                            viewModel.showLogoutConfirmDialog()
                        }
                    },
                    icon = { Icon(Icons.Filled.Logout, null) }
                )
            }
        }
    }
}
