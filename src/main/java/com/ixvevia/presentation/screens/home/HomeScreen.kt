/*
 * Builds the home screen: a pull-to-refresh list of account, ad, permission, service-toggle and
 * rule items inside a side drawer, with confirmation dialogs layered on top. HomeScreen reads one
 * uiState object from HomeViewModel and decides from its flags which dialogs and list items to
 * show. User actions go back as calls on the view model, which can change that state. A lifecycle
 * observer asks the view model to refresh user info each time the screen resumes. The smaller
 * composables below only draw what they are given and report clicks through callbacks or the view
 * model.
 */
package com.ixvevia.presentation.screens.home

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.ixvevia.R
import com.ixvevia.domain.model.WechatJumpRequest
import com.ixvevia.presentation.components.DeleteConfirmDialog
import com.ixvevia.presentation.components.LogoutConfirmDialog
import com.ixvevia.presentation.components.PrivacyPolicyDialog
import com.ixvevia.presentation.components.TestModeDialog
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
    navController: NavHostController
) {
    // uiState is read straight from the view model property rather than collected from a flow.
    // Every branch below depends on this single snapshot.
    val uiState = viewModel.uiState
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that one host state survives recomposition. The same instance goes to the
    // Scaffold's snackbar host, to refresh() and to the service toggle, so messages from any of
    // them appear in the same place.
    val snackbarHostState = remember { SnackbarHostState() }

    // 直接监听生命周期
    DisposableEffect(lifecycleOwner) {
        // ON_RESUME fires on the first start as well as on each return to the foreground. A newly
        // added observer is brought up to the owner's current state, so refreshUserInfoOnResume
        // also runs when the screen first appears.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refreshUserInfoOnResume()
            }
        }
        
        // Keyed on lifecycleOwner, so if the owner changes, the old observer is disposed and a new
        // one is registered on the new owner.
        lifecycleOwner.lifecycle.addObserver(observer)
        
        // Removing the observer when the screen leaves composition stops the view model from being
        // refreshed for a screen that is no longer shown.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }


    // 测试模式告知对话框
    if (uiState.showTestModeDialog) {
        // Each dialog is shown only by its own uiState flag, so several can be on screen at once.
        // The callbacks only call the view model, and a dialog stays up for as long as its flag
        // stays true.
        TestModeDialog(
            onDismiss = { viewModel.dismissTestModeDialog() }
        )
    }

    // 删除确认对话框
    if (uiState.showDeleteConfirmDialog) {
        DeleteConfirmDialog(
            onConfirm = { viewModel.deleteRule() },
            onDismiss = { viewModel.dismissDeleteConfirmDialog() }
        )
    }

    // 隐私政策弹窗
    if (uiState.showPrivacyPolicyDialog) {
        PrivacyPolicyDialog(
            onAccept = { viewModel.acceptPrivacyPolicy() },
            onDecline = { viewModel.declinePrivacyPolicy() }
        )
    }

    // 退出登录确认对话框
    if (uiState.showLogoutConfirmDialog) {
        // isLoggingOut is passed in so the dialog can show that the logout is still in progress
        // while confirmLogout runs.
        LogoutConfirmDialog(
            onConfirm = { viewModel.confirmLogout() },
            onDismiss = { viewModel.dismissLogoutConfirmDialog() },
            isLoggingOut = uiState.isLoggingOut
        )
    }

    // 抽屉状态
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    // 侧边菜单内容
    val drawerContent = @Composable {
        // Receives the same drawerState that ModalNavigationDrawer below uses, together with the
        // remembered coroutine scope, so both work on one open/closed state.
        HomeDrawerSheet(coroutineScope, drawerState, viewModel, navController, context, uiState)
    }

    // 侧边菜单容器
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = drawerContent
    ) {
        // 主页面内容
        Scaffold(
            modifier = modifier,
            containerColor = MaterialTheme.colorScheme.background,
            snackbarHost = { SnackbarHostContent(snackbarHostState).Content() }
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(7.dp)
            ) {
                // 下拉刷新用户信息
                PullToRefreshBox(uiState.isRefreshing, { viewModel.refresh(snackbarHostState) }) {
                    // Items are added in a fixed order: account header, optional ads, optional
                    // permission warning, optional spacer, service toggle, alert, rules header,
                    // rules card, and the optional trial row. Whether a conditional item appears
                    // is decided at each recomposition from uiState.
                    LazyColumn(Modifier.fillMaxSize()) {
                        // 用户状态区
                        item { UserSubscriptionSectionContent(uiState, navController, coroutineScope, drawerState, viewModel).Content() }
                        // Ads are looked up by slot key. A missing key adds no item at all, and
                        // the two slots use different item composables.
                        uiState.ads["home.top"]?.let { ad -> item { TopAdItem(ad, viewModel, navController) } }
                        uiState.ads["home.newcustomer"]?.let { ad -> item { AdItem(ad, viewModel, navController) } }

                        //权限状态区域
                        if (uiState.unGrantedPermissionsCount > 0) {
                            // PermissionSectionItem is called, and what it returns is invoked with
                            // the LazyItemScope receiver. AlertSectionItem, RulesHeaderItem and
                            // RulesCardItem below follow the same pattern.
                            item { PermissionSectionItem(uiState, navController)(this) }
                        }
                        // 规则控制区
                        if (uiState.isServiceEnabled) {
                            // Adds 24 dp of space above the toggle only while the service is
                            // running.
                            item { Spacer(Modifier.size(24.dp)) }
                        }
                        // 关键字匹配区
                        item { ServiceToggleContent(uiState, context, viewModel, coroutineScope, navController, snackbarHostState) }
                        item { AlertSectionItem(navController)(this) }
                        item { RulesHeaderItem(uiState, viewModel, context)(this) }
                        item { RulesCardItem(uiState, navController, viewModel)(this) }
                        // The trial/subscribe row is added only for new customers and wrapped in a
                        // Column so it sits in a vertical layout inside the item.
                        if (uiState.isNewCustomer) {
                            item { Column { TrialSubscribeRow(uiState, navController, viewModel) } }
                        }
                    }
                }
            }
        }
    }
}

// UI子组件拆分

@Composable
internal fun UserSubscriptionSection(
    nickname: String?,
    avatar: String?,
    unionId: String?,
    subscribed: Boolean,
    expired: Boolean,
    expirationTime: String?,
    onLoginClick: () -> Unit,
    onMenuClick: () -> Unit,
    viewModel: HomeViewModel
) {
    // subscribed is checked before expired, so if both are true the "will expire"
    // text wins. expirationTime is inserted as given, with no formatting.
    val expireInfo = when {
        subscribed -> "订阅将于${expirationTime}到期"
        expired -> "订阅已于${expirationTime}过期"
        else -> "未订阅"
    }
    // systemBarsPadding is applied first, so the header clears the status bar before its own 16 dp
    // top and horizontal padding.
    Row(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            val displayAccount = when {
                !nickname.isNullOrBlank() -> nickname
                // A blank nickname falls through to the account name. Only its last six characters
                // are shown, behind "***": "abcdefgh123" becomes "***fgh123". A name of six
                // characters or fewer is shown whole after the prefix.
                !unionId.isNullOrBlank() -> "***${unionId.takeLast(6)}"
                else -> "未登录"
            }
            AvatarWithText(
                avatarUrl = avatar,
                title = displayAccount,
                subtitle = expireInfo
            )
        }
        // The check is against null only. A non-null but blank unionId still gets the menu icon,
        // even though displayAccount then falls back to "未登录".
        if(unionId == null) {
            Button(
                onClick = onLoginClick,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) { Text("绑定") }
        }else{
            IconButton(onClick = onMenuClick) {
                Icon(painter = painterResource(id = R.drawable.list), contentDescription = null)
            }
        }
    }
}

@Composable
internal fun PermissionSection(
    unGrantedCount: Int,
    onPermissionClick: () -> Unit
) {
    // The whole card is the click target for onPermissionClick, and the error container color
    // marks it as needing attention.
    Card(
        onClick = onPermissionClick,
        modifier = Modifier.padding(top = 10.dp),
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(Icons.Default.Notifications, contentDescription = null)
                Text(
                    "权限待授权",
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(Modifier.size(32.dp))
            // Shows the count in a badge when it is positive. A count of zero or less shows the
            // "all granted" text instead.
            if (unGrantedCount > 0) {
                Badge(
                    modifier = Modifier.size(24.dp),
                    containerColor = MaterialTheme.colorScheme.onErrorContainer,
                    contentColor = MaterialTheme.colorScheme.onError
                ) {
                    Text(text = unGrantedCount.toString())
                }
            } else {
                Text("已全部授权")
            }
        }
    }
}

// 使用Card包裹呼吸文字，圆角，背景使用surface颜色，轻微放大缩小动画，原点在中心
@Composable
private fun BouncingText(
    text: String,
    modifier: Modifier = Modifier
) {
    // 缩放比例
    val scale = remember { mutableFloatStateOf(1f) }
    // The effect below only flips the target, and this state animates toward it over 800 ms. The
    // grow step is retargeted back to 1 after 600 ms, before the 800 ms tween ends, so the text
    // may not quite reach 1.1 before it starts to shrink.
    val animatedScale by animateFloatAsState(
        targetValue = scale.floatValue,
        animationSpec = tween(
            durationMillis = 800,
            easing = FastOutSlowInEasing
        ),
        label = "bouncing_scale"
    )
    LaunchedEffect(Unit) {
        // One cycle lasts 600 + 3000 = 3600 ms and repeats until the composable leaves
        // composition, which cancels the effect's coroutine. Keying on Unit means recomposition
        // never restarts the loop.
        while (true) {
            //放大后停留600毫秒，再缩小后停留3秒
            scale.floatValue = 1.1f
            delay(600)
            scale.floatValue = 1f
            delay(3000)
        }
    }
    // Modifier.scale scales around the center by default, so the card grows and shrinks evenly in
    // all directions and does not shift.
    Card(
        modifier = modifier
            .scale(animatedScale),
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(4.dp+2.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
fun RuleServiceToggle(
    enabled: Boolean,
    loading: Boolean,
    onStart: () -> Unit,
    onStop: () -> Unit,
    unionId: String? = null,
    hasEverClickedStart: Boolean = false,
    viewModel: HomeViewModel
) {
    // This context is used only by the follow card below to start view intents.
    val context = LocalContext.current
    // 状态切换动画
    AnimatedContent(
        targetState = enabled,
        modifier = Modifier.fillMaxWidth(),
        transitionSpec = {
            slideInVertically { it * 2 } + scaleIn(initialScale = 0.3f) togetherWith
                    scaleOut(animationSpec = tween(0), targetScale = 0f)
        }
    ) { running ->
        Column(
            modifier = Modifier.background(Color.Transparent),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // AnimatedContent switches on enabled. The incoming content slides up from twice its
            // own height while scaling from 0.3, and the outgoing content scales to 0 with a
            // zero-length tween, so it vanishes at once.
            if (running) {
                // 运行中状态
                Card(
                    modifier = Modifier
                        .padding(bottom = 24.dp),
                    shape = MaterialTheme.shapes.extraLarge,
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                        contentColor = MaterialTheme.colorScheme.onTertiaryContainer
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
                ) {
                    // clickable comes before padding, so the padded area is also part of the touch
                    // target that calls onStop.
                    Row(
                        modifier = Modifier
                            .clickable(onClick = onStop)
                            .padding(vertical = 12.dp, horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Notifications,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(20.dp)
                        )
                        Text(
                            text = "已开启短信提醒服务",
                            style = MaterialTheme.typography.bodyLarge,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                // The follow card is shown only until the user has clicked start once. The
                // bouncing hint and the start button below are shown either way while the service
                // is off.
                if (!hasEverClickedStart) {
                    Row(
                        modifier = Modifier.padding(bottom = 2.dp)
                    ) {
                        Card(
                            modifier = Modifier.clickable {
                                // The view model gets the jump URL for this request and delivers
                                // it to the callback. Every path then opens something: the
                                // returned URL in the targeted app, or the fixed article link in
                                // any handler.
                                viewModel.getWechatJumpUrl(WechatJumpRequest(
                                    link = "https://mp.weixin.qq.com/s/EXAMPLE_ARTICLE_ID?clicktag=bar_profile&scene=294&clickpos=0",
                                    clickType = "bar_profile"
                                )) { url ->
                                    if (!url.isNullOrBlank()) {
                                        // startActivity throws if no activity in the set package
                                        // can handle the intent, for example when that app is not
                                        // installed. That case drops into the catch below.
                                        try {
                                            val weChatIntent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(url)
                                            ).apply {
                                                // Restricting the intent to one package keeps the
                                                // system chooser from appearing. The URL opens only
                                                // in that app.
                                                setPackage("com.tencent.mm")
                                            }
                                            context.startActivity(weChatIntent)
                                        } catch (e: Exception) {
                                            // The fallback opens the fixed article link with no
                                            // package set, so whatever app handles the link can
                                            // open it.
                                            val intent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://mp.weixin.qq.com/s/EXAMPLE_ARTICLE_ID?clicktag=bar_profile&scene=294&clickpos=0")
                                            )
                                            context.startActivity(intent)
                                        }
                                    } else {
                                        // A null or blank URL from the view model uses the same
                                        // fixed-link fallback as a failed launch.
                                        val intent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://mp.weixin.qq.com/s/EXAMPLE_ARTICLE_ID?clicktag=bar_profile&scene=294&clickpos=0")
                                        )
                                        context.startActivity(intent)
                                    }
                                }
                            },
                            shape = MaterialTheme.shapes.extraLarge,
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                        ) {
                            Column(
                                modifier = Modifier.padding(4.dp + 2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(text = "点击此处关注公众号", fontWeight = FontWeight.Bold)
                                Text(text="服务号/公众号设置→管理→置顶公众号", lineHeight = 12.sp)
                            }
                        }
                    }
                }
                // 提醒服务开启引导文案
                BouncingText(
                    text = "需要开启提醒服务后才能使用短信提醒功能",
                    modifier = Modifier
                        .padding(6.dp)
                )
                // 未运行/待启动/已停止
                // 圆圈大小动画
                val circleSize by animateDpAsState(
                    targetValue = if (loading) 40.dp else 80.dp,
                    animationSpec = tween(100, easing = FastOutSlowInEasing)
                )
                // 计算居中所需的底部内边距
                val verticalPadding = (36.dp  + (80.dp - circleSize) / 2)
                // The bottom padding grows as the circle shrinks: at 80 dp the padding is 36 dp
                // (116 dp in all), and while loading the circle is 40 dp with 36 + 20 = 56 dp of
                // padding (96 dp in all). So the row loses only half the size change.
                Row(
                    modifier = Modifier
                        .padding(bottom = verticalPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Surface(
                        shape = CircleShape,
                        shadowElevation = 8.dp
                    ) {
                        // Clicks are turned off while loading, so repeated taps cannot call
                        // onStart again until loading ends.
                        Box(
                            modifier = Modifier
                                .size(circleSize)
                                .clickable(enabled = !loading, onClick = onStart),
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon is sized to the animated circleSize, so it shrinks and
                            // grows together with the circle.
                            Icon(
                                painter = painterResource(id = R.drawable.start),
                                contentDescription = "开始",
                                modifier = Modifier.size(circleSize),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AvatarWithText(
    avatarUrl: String?,
    title: String,
    subtitle: String
) {
    Row(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 头像
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // Any non-null URL, blank included, goes to AsyncImage. The Box's primaryContainer
            // background shows behind it until the image draws. Only null shows the person icon.
            if (avatarUrl != null) {
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = "头像",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(
                    painter = painterResource(id = R.drawable.person),
                    contentDescription = "头像",
                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The title is the display account chosen by the caller, and the subtitle is the
            // subscription text, drawn smaller in a muted color.
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
