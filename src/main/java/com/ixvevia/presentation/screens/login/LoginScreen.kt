/*
 * Renders the login screen. It offers either a one-tap WeChat login or a login by pasted code,
 * depending on `uiState.loginMode`. User actions go to `LoginViewModel` methods, and the resulting
 * state comes back through `uiState`, collected as Compose state. One-shot results come back
 * through the `events` flow instead. Both login paths are gated by the terms checkbox: without
 * agreement, a snackbar offers an action that records agreement and then starts the login. A
 * blocking progress dialog covers the screen while `isLoading` is true, and errors are shown once
 * as a snackbar and then cleared through `dismissError`.
 */
package com.ixvevia.presentation.screens.login

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixvevia.navigation.Screens
import kotlinx.coroutines.launch

/**
 * `navController` is used for three things: going back, leaving after a successful login, and
 * opening the terms pages in the WebView route. `viewModel` defaults to the instance
 * `hiltViewModel()` provides for the current navigation destination.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    viewModel: LoginViewModel = hiltViewModel()
) {
    // `collectAsState` recomposes the screen whenever the view model emits a new state, and every
    // branch below reads from this snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // `remember` keeps the same host across recompositions. Error messages and agreement prompts
    // therefore share one queue, and since `showSnackbar` suspends until dismissal, a second
    // message waits for the first.
    val snackbarHostState = remember { SnackbarHostState() }
    // Click handlers cannot call the suspending `showSnackbar` directly, so they launch on this
    // composition-bound scope. Leaving the screen cancels a pending prompt and the login that
    // would follow it.
    val coroutineScope = rememberCoroutineScope()
    // Used only to show the Toast for an empty login code.
    val context = LocalContext.current

    // 监听事件
    LaunchedEffect(Unit) {
        // With the `Unit` key, the collector starts once and lives as long as the screen is
        // composed. On `LoginSuccess`, the only event handled, it pops back to the previous
        // destination.
        viewModel.events.collect { event ->
            when (event) {
                is LoginViewModel.LoginEvent.LoginSuccess -> {
                    // 登录成功，返回上一页
                    navController.popBackStack()
                }
            }
        }
    }

    // 监听错误状态
    LaunchedEffect(uiState.showError, uiState.errorMessage) {
        // The effect restarts whenever `showError` or `errorMessage` changes, cancelling any
        // snackbar still showing. A blank message is skipped and left uncleared. `dismissError`
        // runs only after `showSnackbar` returns, that is, after the message has been dismissed or
        // has timed out.
        if (uiState.showError && uiState.errorMessage.isNotBlank()) {
            snackbarHostState.showSnackbar(uiState.errorMessage)
            // 显示错误后清除显示状态
            viewModel.dismissError()
        }
    }

    // 显示遮罩层
    if (uiState.isLoading) {
        // Back presses and outside taps are disabled and `onDismissRequest` is empty, so the user
        // cannot close the overlay. It disappears only when `isLoading` becomes false and this
        // branch stops composing.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            ),
            content = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        )
    }

    // The body is an empty `Box`, and every control sits in `bottomBar`. This keeps the controls
    // pinned to the bottom, while the snackbars appear within the same `Scaffold`.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                }
            )
        },
        bottomBar = {
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This is an exact string comparison: any `loginMode` other than `"default"` shows the
            // login-code form.
            if (uiState.loginMode == "default") {
                // 默认模式：显示微信登录按钮
                Button(
                    onClick = {
                        if (uiState.agreedToTerms) {
                            viewModel.onLoginClick()
                        } else {
                            coroutineScope.launch {
                                val result = snackbarHostState.showSnackbar(
                                    message = "登录前需同意短信汪的用户协议和隐私政策",
                                    actionLabel = "同意并登录"
                                )
                                // The result is `ActionPerformed` only when the user taps the
                                // "agree and log in" action. On a timeout or swipe-away, nothing
                                // happens. Agreement is recorded before the login call.
                                if (result == SnackbarResult.ActionPerformed) {
                                    viewModel.onAgreementChanged(true)
                                    viewModel.onLoginClick()
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF07C160)
                    ),
                    contentPadding = ButtonDefaults.ButtonWithIconContentPadding
                ) {
                    Text(
                        text = "使用微信登录"
                    )
                }
            } else {
                // Read here for the Done key action, which only drops focus and hides the
                // keyboard; Done does not submit the code.
                val focusManager = LocalFocusManager.current
                val keyboardController = LocalSoftwareKeyboardController.current
                // 登录码模式：显示输入框和登录按钮
                Text("当您需要使用短信汪APP的手机与微信号不在同一台设备时，您可以使用登录码进行登录。进入微信短信汪小程序->个人中心->获取APP登录码，复制后粘贴到下面的输入框即可进行登录")
                Spacer(modifier = Modifier.height(8.dp))
                // The field is controlled, so typed text appears only once the view model writes
                // it back to `uiState.loginCode`. Four to six lines leave room for a long pasted
                // code.
                OutlinedTextField(
                    value = uiState.loginCode,
                    onValueChange = viewModel::onLoginCodeChanged,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("登录码") },
                    placeholder = { Text("请输入登录码") },
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        }
                    ),
                    maxLines = 6,
                    minLines = 4,
                )
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = {
                        when {
                            // The checks run in order. A blank code, whitespace-only included (for
                            // example `"   "`), shows a Toast and stops, so the agreement prompt
                            // never appears for an empty code.
                            uiState.loginCode.isBlank() -> {
                                android.widget.Toast.makeText(
                                    context, "请填写登录码",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            }

                            // With the code present and agreement already given, login starts at
                            // once.
                            uiState.agreedToTerms -> {
                                viewModel.onCodeLoginClick()
                            }

                            else -> {
                                // This mirrors the default-mode prompt but ends in
                                // `onCodeLoginClick` after recording agreement.
                                coroutineScope.launch {
                                    val result = snackbarHostState.showSnackbar(
                                        message = "登录前需同意短信汪的用户协议和隐私政策",
                                        actionLabel = "同意并登录"
                                    )
                                    if (result == SnackbarResult.ActionPerformed) {
                                        viewModel.onAgreementChanged(true)
                                        viewModel.onCodeLoginClick()
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        "登录"
                    )
                }
            }
            // 同意条款
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // `onCheckedChange` hands the new Boolean straight to `onAgreementChanged`; the
                // box shows whatever `agreedToTerms` holds afterward.
                Checkbox(
                    checked = uiState.agreedToTerms,
                    onCheckedChange = viewModel::onAgreementChanged
                )
                Text("同意", style = MaterialTheme.typography.bodyMedium)
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFF2196F3),
                                textDecoration = TextDecoration.Underline,
                            )
                        ) {
                            append("《用户协议》")
                        }
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.clickable {
                        // Opens the terms page by appending its address as the `uri` query
                        // argument of the WebView route.
                        navController.navigate("${Screens.WebView.route}?uri=https://www.app.example/terms/service-term")
                    }
                )
                Text("和", style = MaterialTheme.typography.bodyMedium)
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFF2196F3),
                                textDecoration = TextDecoration.Underline,
                            )
                        ) {
                            append("《隐私政策》")
                        }
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.clickable {
                        // Same as the terms link, but opens the privacy policy page.
                        navController.navigate("${Screens.WebView.route}?uri=https://www.app.example/terms/pii-policy")
                    }
                )
            }
            // Each tap flips the mode through the view model. The label names the mode the tap
            // switches to, and `agreedToTerms` is left as it is.
            TextButton(onClick = {viewModel.onLoginModeToggle()}, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text(
                    text = if(uiState.loginMode == "default") "使用登录码登录" else "返回微信登录",
                )
            }
            // Keeps the agreement row and toggle clear of the bottom edge, above the
            // navigation-bar padding.
            Spacer(modifier = Modifier.height(32.dp))
        }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        )
    }
}
