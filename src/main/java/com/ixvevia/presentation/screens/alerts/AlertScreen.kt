/*
 * Full-screen list of alert records under a top bar whose back arrow pops the back stack. uiState
 * is read from the view model on each composition. Each row is drawn by AlertItemContent, which is
 * built from the whole list and then invoked with the lazy item scope and the row index.
 */
package com.ixvevia.presentation.screens.alerts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController

/**
 * 全部提醒记录
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertScreen(modifier: Modifier, controller: NavHostController, model: AlertViewModel = hiltViewModel()) {
    val uiState = model.uiState
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("提醒记录") },
            navigationIcon = {
                IconButton(onClick = { controller.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                }
            })
    }) { innerPadding ->
        LazyColumn(Modifier.padding(innerPadding)) {
            // items(count) keys rows by position, so when the list changes, rows keep their state
            // by index rather than by alert.
            items(uiState.alerts.size) { AlertItemContent(uiState.alerts)(this, it) }
        }
    }
}
