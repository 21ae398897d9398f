/*
 * Renders a feedback form whose displayed values all come from the view model's state flow, while
 * every edit and the submit tap go back to the model. Both text fields show state.feedback and
 * state.contact and report changes through updateFeedback and updateContact, so typed text appears
 * only once the model's state reflects it. The submit button passes the NavController to
 * submitFeedback. state.pending swaps the button label for a spinner, and state.submitted disables
 * the button and shows a confirmation row. The back arrow pops the navigation back stack.
 */
package com.ixvevia.presentation.screens.feedback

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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

/**
 * Builds the screen from the model's state; the model defaults to the Hilt-provided instance
 * scoped to the current navigation entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedbackScreen(
    modifier: Modifier,
    navController: NavController,
    model: FeedbackViewModel = hiltViewModel(),
) {
	// Collecting the flow as Compose state makes any change to feedback, contact, pending or
	// submitted recompose this screen.
	val state by model.state.collectAsState()

	Scaffold(topBar = {
		TopAppBar(
			title = { Text("提交反馈") },
			navigationIcon = {
				IconButton(
					onClick = remember(navController) {
						{
							// The lambda is remembered per NavController, so recomposition reuses
							// one click handler rather than creating a new one each time.
							navController.popBackStack()
						}
					},
					content = {
						Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
					})
			})
	}, content = { innerPadding ->
		val focusManager = LocalFocusManager.current
		val keyboardController = LocalSoftwareKeyboardController.current

		Column(modifier = Modifier
			.padding(innerPadding)
			.padding(horizontal = 16.dp)
			.fillMaxSize(),
			verticalArrangement = Arrangement.spacedBy(16.dp),
			horizontalAlignment = Alignment.Start,
			content = {
				OutlinedTextField(value = state.feedback,
					onValueChange = remember(model) { { model.updateFeedback(it) } },
					modifier = Modifier.fillMaxWidth(),
					label = { Text("反馈内容") },
					keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
					singleLine = false,
					minLines = 6)

				OutlinedTextField(value = state.contact,
					onValueChange = remember(model) { { model.updateContact(it) } },
					modifier = Modifier.fillMaxWidth(),
					label = { Text("联系方式") },
					placeholder = { Text("选填") },
					keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
					keyboardActions = KeyboardActions(onDone = {
						focusManager.clearFocus()
						keyboardController?.hide()
					}),
					singleLine = false,
					maxLines = 2)

				Button(onClick = remember(model, navController) { { model.submitFeedback(navController) } },
					modifier = Modifier.fillMaxWidth(),
					enabled = state.feedback.isNotBlank() && !state.submitted,
					content = {
						if (state.pending) {
							// The spinner appears only while state.pending is true. It is sized to
							// the standard button icon size and uses the determinate track color.
							CircularProgressIndicator(
								modifier = Modifier.size(ButtonDefaults.IconSize),
								color = ProgressIndicatorDefaults.circularDeterminateTrackColor,
							)
						} else {
							// The label shows whenever pending is false. The button stays disabled
							// while the feedback text is blank (for example, only spaces) or after
							// submitted becomes true.
							Text("提交反馈")
						}
					})

				if (state.submitted) {
					// The row centers the check icon and message horizontally and vertically. It
					// is composed only after a successful submission.
					Row(
						modifier = Modifier.fillMaxWidth(),
						horizontalArrangement = Arrangement.Center,
						verticalAlignment = Alignment.CenterVertically
					) {
						Icon(
							imageVector = Icons.Default.CheckCircle,
							contentDescription = null,
							tint = MaterialTheme.colorScheme.tertiary
						)
						// The spacer keeps a fixed 12 dp gap between the icon and the success
						// text.
						Spacer(Modifier.size(12.dp))
						// The text shares the icon's tertiary color, so both read as one
						// confirmation.
						Text("提交成功", color = MaterialTheme.colorScheme.tertiary)
					}
				}
			})
	})
}
