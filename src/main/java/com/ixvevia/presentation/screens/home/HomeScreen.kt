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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
    navController: NavHostController
) {
    val uiState = viewModel.uiState
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps the same host across recompositions, so queued snackbars are not lost when
    // the screen redraws.
    val snackbarHostState = remember { SnackbarHostState() }

    // 直接监听生命周期
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refreshUserInfoOnResume()
            }
        }
        
        lifecycleOwner.lifecycle.addObserver(observer)
        
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }


    // 测试模式告知对话框
    if (uiState.showTestModeDialog) {
        TestModeDialog(
            onDismiss = { viewModel.dismissTestModeDialog() }
        )
    }

    // 删除确认对话框
    if (uiState.showDeleteConfirmDialog) {
        DeleteConfirmDialog(
            onConfirm = { viewModel.deleteRules() },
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
        DrawerContent(
            viewModel = viewModel,
            onSwitchAccountClick = {
                coroutineScope.launch {
                    // close() suspends until the drawer animation finishes, so navigation only
                    // starts once the drawer is shut. launchSingleTop keeps repeated taps from
                    // stacking several account_list entries.
                    drawerState.close()
                    navController.navigate("account_list") {
                        launchSingleTop = true
                    }
                }
            },
            onTestModeChange = { newValue ->
                viewModel.onTestModeChange(newValue)
            },
            onPrivacyPolicyClick = {
                coroutineScope.launch {
                    // The drawer is closed first so the dialog does not open over a drawer that is
                    // still sliding away.
                    drawerState.close()
                    viewModel.showPrivacyPolicyDialog()
                }
            },
            onLogoutClick = {
                coroutineScope.launch {
                    drawerState.close()
                    viewModel.showLogoutConfirmDialog()
                }
            },
            isLogin = uiState.isLogin,
            isTestModeLoading = uiState.isTestModeLoading
        )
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
            snackbarHost = { SnackbarHost(snackbarHostState) },
            floatingActionButton = {
                if (uiState.isLogin) {
                    // The whole FAB column exists only while logged in. The bouncing hint is
                    // always shown inside it, and the rules button only when showRuleFab is set.
                    Column(
                        horizontalAlignment = Alignment.End
                    ) {
                        //呼吸文字
                        BouncingText(
                            text = "请先开启提醒服务后使用",
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                        // 控制菜单按钮
                        if (uiState.showRuleFab) {
                            ExtendedFloatingActionButton(
                                onClick = { 
                                    if (uiState.isWxNotificationPermissionGranted) {
                                        viewModel.openServiceRulesSettings()
                                    } else {
                                        viewModel.openSettingsWithShowToast()
                                    }
                                },
                                icon = { Icon(painterResource(R.drawable.settings), null) },
                                text = { Text("规则控制") },
                                contentColor = MaterialTheme.colorScheme.primary,
                                elevation = FloatingActionButtonDefaults.elevation(
                                    defaultElevation = 6.dp,
                                    pressedElevation = 8.dp
                                ),
                                shape = RoundedCornerShape(16.dp),
                                modifier = Modifier.padding()
                            )
                        }
                    }
                }
            }
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(7.dp)
            ) {
                Column(Modifier.fillMaxSize()) {
                    // 用户状态区
                    UserSubscriptionSection(
                        userAvatar = uiState.userAvatar,
                        userName = uiState.userName,
                        wechatAccountName = uiState.wechatAccountName,
                        isSubscribed = uiState.isSubscribed,
                        isSubscriptionExpired = uiState.isSubscriptionExpired,
                        expireTime = uiState.expireTime,
                        onSubscribeClick = { viewModel.dispatchEvent(HomeEvent.OnNavigateToWechatSelect) },
                        onAccountListClick = { navController.navigate("account_list") }, // 跳转账号列表
                        viewModel = viewModel
                    )

                    //权限状态区域
                    if (uiState.unGrantedPermissionCount > 0 && uiState.isLogin) {
                        PermissionSection(
                            unGrantedPermissionCount = uiState.unGrantedPermissionCount,
                            onClick = { viewModel.dispatchEvent(HomeEvent.OnPermissionCardClick) }
                        )
                    }
                    // 规则控制区
                    if (uiState.isRuleServiceRunning) {
                        // The extra 24dp gap above the toggle appears only while the service is
                        // running.
                        Spacer(Modifier.size(24.dp))
                    }
                    // 关键字匹配区
                    RuleServiceToggle(
                        isRunning = uiState.isRuleServiceRunning,
                        pendingStart = uiState.pendingStart,
                        onPressStart = { 
                            viewModel.dispatchEvent(HomeEvent.OnPressStartRuleService) 
                        },
                        onPressStop = {
                            viewModel.dispatchEvent(HomeEvent.OnPressStopRuleService)
                        },
                        startGuideText = uiState.startGuideText,
                        hasEverClickedStart = uiState.hasEverClickedStart,
                        viewModel = viewModel
                    )
                }
                
                // 在顶层添加更新对话框覆盖层
                if (uiState.showUpdateDialog) {
                    // Placed after the Column in the same Box, so the overlay is drawn on top of
                    // the whole page content.
                    UpdateDialogOverlay(
                        onDismiss = {
                            viewModel.dispatchEvent(HomeEvent.OnDismissUpdateDialog)
                        },
                        onUpdate = {
                            viewModel.dispatchEvent(HomeEvent.OnClickUpdate)
                        }
                    )
                }
            }
        }
    }
}

// UI子组件拆分

@Composable
private fun UserSubscriptionSection(
    userName: String?,
    userAvatar: String?,
    wechatAccountName: String?,
    isSubscribed: Boolean,
    isSubscriptionExpired: Boolean,
    expireTime: String,
    onSubscribeClick: () -> Unit,
    onAccountListClick: () -> Unit,
    viewModel: HomeViewModel
) {
    // isSubscribed is checked before isSubscriptionExpired, so if both are true the "will expire"
    // text wins. expireTime is inserted as given, with no formatting.
    val expireInfo = when {
        isSubscribed -> "订阅将于${expireTime}到期"
        isSubscriptionExpired -> "订阅已于${expireTime}过期"
        else -> "未订阅"
    }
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
                !userName.isNullOrBlank() -> userName
                // A blank userName falls through to the account name. Only its last six characters
                // are shown, behind "***": "abcdefgh123" becomes "***fgh123". A name of six
                // characters or fewer is shown whole after the prefix.
                !wechatAccountName.isNullOrBlank() -> "***${wechatAccountName.orEmpty().takeLast(6)}"
                else -> "未登录"
            }
            AvatarWithText(
                avatarUrl = userAvatar,
                title = displayAccount,
                subtitle = expireInfo
            )
        }
        // Only a null account name shows the bind button. An empty or blank name shows the list
        // button, even though the title above has fallen back to "未登录".
        if(wechatAccountName == null) {
            Button(
                onClick = onSubscribeClick,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) { Text("绑定") }
        }else{
            IconButton(onClick = onAccountListClick) {
                Icon(painter = painterResource(id = R.drawable.list), contentDescription = null)
            }
        }
    }
}

@Composable
private fun PermissionSection(
    unGrantedPermissionCount: Int,
    onClick: () -> Unit
) {
    Card(
        onClick = onClick,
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
            // A positive count shows the badge; zero or a negative count shows the all-granted
            // text.
            if (unGrantedPermissionCount > 0) {
                Badge(
                    modifier = Modifier.size(24.dp),
                    containerColor = MaterialTheme.colorScheme.onErrorContainer,
                    contentColor = MaterialTheme.colorScheme.onError
                ) {
                    Text(text = unGrantedPermissionCount.toString())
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
    val animatedScale by animateFloatAsState(
        targetValue = scale.floatValue,
        animationSpec = tween(
            durationMillis = 800,
            easing = FastOutSlowInEasing
        ),
        label = "bouncing_scale"
    )
    // Keyed on Unit, so the loop starts once per entry into composition. It runs until the
    // composable leaves composition, which cancels the coroutine at its current delay.
    LaunchedEffect(Unit) {
        while (true) {
            //放大后停留600毫秒，再缩小后停留3秒
            scale.floatValue = 1.1f
            // The 800ms tween is longer than this 600ms wait, so the scale is sent back to 1
            // before it reaches 1.1. animateFloatAsState then animates on from whatever value it
            // has reached. One full cycle takes 3600ms.
            delay(600)
            scale.floatValue = 1f
            delay(3000)
        }
    }
    // scale() only changes drawing, around the centre. The layout size stays that of the unscaled
    // card, so at 1.1 the card draws 5% past its bounds on each side.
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
    isRunning: Boolean,
    pendingStart: Boolean,
    onPressStart: () -> Unit,
    onPressStop: () -> Unit,
    startGuideText: String? = null,
    hasEverClickedStart: Boolean = false,
    viewModel: HomeViewModel
) {
    val context = LocalContext.current
    // 状态切换动画
    AnimatedContent(
        targetState = isRunning,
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
                    // The whole running-state card is the stop control: tapping anywhere on it
                    // dispatches the stop event.
                    Row(
                        modifier = Modifier
                            .clickable(onClick = onPressStop)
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
                // The follow card is shown only until the start button has been clicked once;
                // after that only the guide text and the button remain.
                if (!hasEverClickedStart) {
                    Row(
                        modifier = Modifier.padding(bottom = 2.dp)
                    ) {
                        Card(
                            modifier = Modifier.clickable {
                                // The result arrives in the callback. A null or blank URL skips
                                // the package-bound intent and goes straight to the fixed URL.
                                viewModel.getWechatJumpUrl(WechatJumpRequest(
                                    url = "https://mp.weixin.qq.com/s/EXAMPLE_ARTICLE_ID?clicktag=bar_profile&scene=294&clickpos=0",
                                    clickTag = "bar_profile"
                                )) { url ->
                                    if (!url.isNullOrBlank()) {
                                        try {
                                            val weChatIntent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(url)
                                            ).apply {
                                                // Limits the intent to the app with this package. If
                                                // it is not installed, startActivity throws and the
                                                // catch below opens the same fixed URL without a
                                                // package, so any handler can take it.
                                                setPackage("com.tencent.mm")
                                            }
                                            context.startActivity(weChatIntent)
                                        } catch (e: Exception) {
                                            val intent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://mp.weixin.qq.com/s/EXAMPLE_ARTICLE_ID?clicktag=bar_profile&scene=294&clickpos=0")
                                            )
                                            context.startActivity(intent)
                                        }
                                    } else {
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
                                // 10sp + 2sp gives a 12sp line height.
                                Text(text="服务号/公众号设置→管理→置顶公众号", lineHeight = 10.sp+2.sp)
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
                    targetValue = if (pendingStart) 40.dp else 80.dp,
                    animationSpec = tween(100, easing = FastOutSlowInEasing)
                )
                // 计算居中所需的底部内边距
                val verticalPadding = (36.dp  + (80.dp - circleSize) / 2)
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
                        Box(
                            modifier = Modifier
                                .size(circleSize)
                                .clickable(enabled = !pendingStart, onClick = onPressStart),
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon is sized to the circle, so it fills the whole clickable
                            // area and follows the shrink animation.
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
            // Only null selects the placeholder icon. Any non-null string, including an empty one,
            // is passed to AsyncImage.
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
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
