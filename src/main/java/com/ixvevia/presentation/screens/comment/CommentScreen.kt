/*
 * Renders an order-review screen that reads a CommentState flow from CommentViewModel and sends
 * every user edit back to that view model. CommentScreen collects the state and lays out a card
 * with the reminder rule and time, a five-star RatingBar, a multi-line text field and a submit
 * button. Each interaction calls updateRating, updateComment or submitComment, and the resulting
 * new state recomposes the screen. The helper composables below hold the back button, the card
 * body and the button body, and each reads only what it is passed.
 */
package com.ixvevia.presentation.screens.comment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixvevia.R
import com.ixvevia.presentation.components.formatRelativeTime

/**
 * 评论页面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentScreen(modifier: Modifier, navController: NavController, model: CommentViewModel = hiltViewModel()) {
    // Delegating with by turns each read of state into a snapshot read, so every new emission from
    // the view model recomposes the parts of the screen that read it.
    val state by model.state.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("订单评价") },
                navigationIcon = {
                    CommentScreenNavigationIcon(navController)
                })
        }) { innerPadding ->

        Column(
            Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The card only displays the rule name and alert time from state, so nothing in it is
            // editable here.
            Card(
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            ) {
                CommentScreenCardContent(state)
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("评分：")
                // RatingBar keeps no state of its own, so a tapped star appears filled only after
                // updateRating changes state.rating and the screen recomposes.
                RatingBar(state.rating, onRatingChanged = { model.updateRating(it) })
            }

            // The focus manager and keyboard controller are read during composition so the onDone
            // lambda can use them later, outside composition; the controller may be null, hence
            // the safe call.
            val focusManager = LocalFocusManager.current
            val keyboardController = LocalSoftwareKeyboardController.current
            // The field always displays state.comment, so the text on screen is whatever the view
            // model holds after updateComment.
            OutlinedTextField(
                value = state.comment,
                onValueChange = { model.updateComment(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("留下更多评价") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }),
                maxLines = 10,
                minLines = 5,
            )

            // The button is enabled only when the comment has non-whitespace text and the review
            // has not yet been sent. For example, a comment of three spaces is blank, so the
            // button stays disabled. The rating is not part of this check.
            Button(
                onClick = { model.submitComment(navController) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.comment.isBlank() && !state.commented
            ) {
                CommentScreenButtonContent(state)
            }

            // This success row appears only once state.commented is true, and that same flag keeps
            // the button disabled.
            if (state.commented) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.tertiary
                    )
                    Spacer(Modifier.size(12.dp))
                    Text("评价成功", color = MaterialTheme.colorScheme.tertiary)
                }
            }
        }
    }
}

@Composable
fun RatingBar(
    rating: Int,
    onRatingChanged: (Int) -> Unit
) {
    // The negative spacing of minus 8 dp pulls the five IconButtons closer together, so the stars
    // sit tighter than their default touch targets would allow.
    Row(
        horizontalArrangement = Arrangement.spacedBy((-8).dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        (1..5).forEach { i ->
            IconButton(onClick = { onRatingChanged(i) }) {
                // Star i is drawn filled when i is at most rating. With rating 3, stars 1 to 3 are
                // filled and stars 4 and 5 are outlined; with rating 0, none are filled.
                Icon(
                    painterResource(if (i <= rating) R.drawable.kid_star_filled else R.drawable.kid_star),
                    contentDescription = "$i 星",
                    tint = Color(0xFFFFA100)
                )
            }
        }
    }
}

@Composable
fun CommentScreenNavigationIcon(navController: NavController) {
    // Popping the back stack leaves the screen without calling the view model, so a typed but
    // unsent comment is not submitted.
    IconButton(onClick = { navController.popBackStack() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
    }
}

/**
 * 被评价的提醒：规则名称与提醒时间
 */
@Composable
fun CommentScreenCardContent(state: CommentState) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("提醒规则：${state.ruleName}", style = MaterialTheme.typography.titleMedium)
        // The alert time is shown relative to now through formatRelativeTime rather than as an
        // absolute timestamp.
        Text("提醒时间：${formatRelativeTime(state.alertTime)}", style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
fun CommentScreenButtonContent(state: CommentState) {
    // While a submission is pending, the label is replaced by a spinner sized like a button icon.
    if (state.pending) {
        CircularProgressIndicator(
            modifier = Modifier.size(ButtonDefaults.IconSize),
            color = ProgressIndicatorDefaults.circularDeterminateTrackColor,
        )
    } else {
        Text("提交评价")
    }
}
