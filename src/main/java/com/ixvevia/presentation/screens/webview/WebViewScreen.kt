/*
 * Shows one web page, given by uri, full screen under a top bar whose back arrow pops the
 * navigation stack. The WebView is created once in the AndroidView factory, and it loads the uri
 * there.
 */
package com.ixvevia.presentation.screens.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController

/**
 * 网页（用户协议、隐私政策）
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewScreen(controller: NavHostController, uri: String) {
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("") },
            navigationIcon = {
                IconButton(onClick = { controller.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                }
            })
    }) { innerPadding ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // A plain WebViewClient keeps link navigation inside this WebView instead of
                    // handing it to an outside browser.
                    webViewClient = WebViewClient()
                    // Loading happens only in factory, so recomposing with a different uri does
                    // not reload the page; there is no update block.
                    loadUrl(uri)
                }
            },
            modifier = Modifier.padding(innerPadding).fillMaxSize()
        )
    }
}
