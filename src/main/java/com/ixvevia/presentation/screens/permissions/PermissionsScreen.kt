/*
 * Renders the permission settings screen: a scrolling list of required permissions and a modal
 * guide dialog for vendor (OEM) permissions. Each row shows a check mark when granted, or a button
 * to act. Runtime Android permissions are requested through Accompanist permission state. After a
 * request, if no rationale is offered, the row sends the user to system settings through the view
 * model. OEM permission status cannot be detected, so it is read from the view model's
 * permissionStatus map. The guide dialog appears whenever uiState.showPermissionGuide is non-null,
 * and its buttons report the user's outcome back to the view model.
 */
package com.ixvevia.presentation.screens.permissions

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.ixvevia.presentation.components.VideoPlayer

/**
 * 权限设置屏幕
 *
 * @param modifier 修饰符
 * @param model ViewModel实例
 * @param navController 导航控制器
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PermissionsScreen(
    modifier: Modifier = Modifier,
    model: PermissionsViewModel = hiltViewModel(),
    navController: NavController
) {
    val context = LocalContext.current
    // Both the dialog check below and PermissionGuideContent read from this same uiState value.
    val uiState = model.uiState

    // The list lambda is remembered with model and context as keys, so LazyColumn gets the same
    // lambda instance across recompositions. model.requiredPermissions is read when LazyColumn
    // runs the lambda, not when it is remembered.
    val lazyListContent = remember<LazyListScope.() -> Unit>(model, context) {
        {
            // 介绍区域
            item {
                PermissionsScreenHeader()
            }
            
            // 权限列表项
            items(model.requiredPermissions) { permission ->
                PermissionItem(permission, model, context)
            }
            
            // 间距
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
            
            // 页脚区域
            item {
                PermissionsScreenFooter(context)
            }
        }
    }

    // The Scaffold's inner padding goes onto the LazyColumn so the first rows are not drawn under
    // the top app bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "权限设置",
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                navigationIcon = {
                    PermissionsNavigationIcon(navController)
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            content = lazyListContent
        )
    }

    // 权限指导弹窗
    if (uiState.showPermissionGuide != null) {
        // The window container size is in pixels. Its height is reused below for the dialog height
        // cap, and its width and height for the video aspect ratio.
        val containerSize = LocalWindowInfo.current.containerSize
        val density = LocalDensity.current
        val windowInsets = WindowInsets.systemBars
        // This is the usable height between the system bars, converted to dp. For example, 2400 px
        // minus 100 px top and 60 px bottom gives 2240 px, which is 896 dp at density 2.5.
        val containerHeight = with(density) {
            (containerSize.height - windowInsets.getTop(this) - windowInsets.getBottom(this)).toDp()
        }
        // While pendingGrant is true, back press and outside taps do not dismiss the dialog. It
        // then closes only through its own close, 稍后 or 已完成 buttons.
        val properties = DialogProperties(
            dismissOnBackPress = !uiState.pendingGrant,
            dismissOnClickOutside = !uiState.pendingGrant
        )
        // The callback is remembered with model as the key, so Dialog gets a stable
        // onDismissRequest.
        val dismissCallback = remember(model) {
            {
                model.dismissGuideDialog()
            }
        }
        
        Dialog(
            onDismissRequest = dismissCallback,
            properties = properties
        ) {
            PermissionGuideContent(
                uiState = uiState,
                containerHeight = containerHeight,
                containerSize = containerSize,
                model = model,
                context = context
            )
        }
    }
}

/**
 * 权限项组件
 * 
 * @param permission 权限信息
 * @param viewModel ViewModel实例
 * @param context Context上下文
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionItem(
    permission: Permission,
    viewModel: PermissionsViewModel,
    context: Context
) {
    ListItem(
        headlineContent = {
            Text(
                text = permission.name,
                style = MaterialTheme.typography.titleLarge
            )
        },
        supportingContent = {
            Text(permission.desc)
        },
        trailingContent = {
            when (permission) {
                is Permission.AndroidPermission -> {
                    // For this branch, permission.id is used as the Android permission string.
                    val permissionState = rememberPermissionState(permission.id)
                    // 是否已发起过一次权限请求
                    var requested by rememberSaveable { mutableStateOf(false) }
                    if (permissionState.status.isGranted) {
                        Icon(
                            Icons.Default.Check,
                            contentDescription = "已授权图标",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    } else {
                        // Trace of taps: the first tap launches the request and sets requested.
                        // After one denial a rationale is usually offered, so the next tap
                        // requests again. Once the rationale is false after a request, the tap
                        // opens settings through viewModel.goSettings.
                        Button(
                            onClick = {
                                // 已请求过且被永久拒绝时跳转到系统设置
                                if (requested &&
                                    !permissionState.status.isGranted &&
                                    !permissionState.status.shouldShowRationale
                                ) {
                                    viewModel.goSettings(context, permission)
                                } else {
                                    permissionState.launchPermissionRequest()
                                    requested = true
                                }
                            }
                        ) {
                            Text("授权")
                        }
                    }
                }

                is Permission.OEMPermission -> {
                    // A permission id missing from the map compares unequal to true, so it is
                    // shown as not granted.
                    if (viewModel.permissionStatus[permission.id] == true) {
                        Icon(
                            Icons.Default.Check,
                            contentDescription = "已授权图标"
                        )
                    } else {
                        // OEM permissions cannot be requested at runtime, so this button asks the
                        // view model to open the guide dialog for this permission instead.
                        Button(
                            onClick = {
                                viewModel.showGuideDialog(permission)
                            }
                        ) {
                            Text("去设置")
                        }
                    }
                }
            }
        }
    )
}

/**
 * Intro text shown as the first list item.
 */
@Composable
fun PermissionsScreenHeader() {
    Text(
        "为保证短信提醒服务正常运行，请授予以下权限",
        modifier = Modifier.padding(16.dp),
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * Tells the user that vendor permission state cannot be detected, so they must tap 已完成 after
 * following the guide.
 */
@Composable
fun PermissionsScreenFooter(context: Context) {
    Text(
        "系统无法检测厂商权限的开启状态，请按指导开启后点击「已完成」",
        modifier = Modifier.padding(horizontal = 16.dp),
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
fun PermissionsNavigationIcon(navController: NavController) {
    // navigateUp leaves this screen via the NavController's back stack.
    IconButton(onClick = { navController.navigateUp() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
    }
}

/**
 * 权限指导弹窗内容：指导视频与操作按钮
 */
@Composable
fun PermissionGuideContent(
    uiState: PermissionsUiState,
    containerHeight: Dp,
    containerSize: IntSize,
    model: PermissionsViewModel,
    context: Context
) {
    // The Elvis return makes permission non-null for the rest of the function. If no guide
    // permission is set, the dialog body stays empty.
    val permission = uiState.showPermissionGuide ?: return
    // Guide videos are keyed by permission id. A null result shows only the title row and the
    // action buttons.
    val video = uiState.guideVideos[permission.id]
    Surface(shape = MaterialTheme.shapes.extraLarge) {
        // The max height keeps the whole dialog inside the area between the system bars computed
        // by the caller.
        Column(
            modifier = Modifier.heightIn(max = containerHeight).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(permission.name, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                IconButton(onClick = { model.dismissGuideDialog() }) {
                    Icon(Icons.Default.Close, contentDescription = "关闭")
                }
            }
            // While a guide is being fetched, the spinner replaces the video. The video uses the
            // window's width-to-height ratio, for example 1080 by 2400 gives 0.45. weight(1f, fill
            // = false) lets it take at most the space left after the title and buttons, so it
            // shrinks under the height cap.
            if (uiState.fetchingGuide) {
                CircularProgressIndicator()
            } else if (video != null) {
                // 视频按屏幕比例显示，放不下时缩小
                VideoPlayer(
                    videoUri = video,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .aspectRatio(containerSize.width.toFloat() / containerSize.height),
                    loop = true
                )
            }
            // The three buttons cover three outcomes: 稍后 postpones, 已完成 confirms, and 去设置 opens
            // system settings.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { model.dismissGuideDialog() }) { Text("稍后") }
                // Because the grant cannot be detected, the permission is first recorded as
                // granted in the view model, and then the dialog closes.
                TextButton(onClick = {
                    model.markAsGranted(permission)
                    model.dismissGuideDialog()
                }) { Text("已完成") }
                // markAsPending is called before leaving for system settings. The dialog stays
                // open here, unlike the other two buttons.
                Button(onClick = {
                    model.markAsPending()
                    model.goSettings(context, permission)
                }) { Text("去设置") }
            }
        }
    }
}
