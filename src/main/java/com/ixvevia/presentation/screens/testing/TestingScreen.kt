/*
 * Shows a test form with a sender phone field, a message field and a Test Message button, all
 * driven by the TestingViewModel's uiState. The fields are controlled: each keystroke goes to
 * onSenderPhoneChanged or onMessageInputChanged, and the text shown is whatever uiState then
 * holds. The button calls onTestButtonClicked, and a dialog appears while uiState.showDialog is
 * true. The back arrow leaves the screen through the NavController.
 */
package com.ixvevia.presentation.screens.testing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestingScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    model: TestingViewModel = hiltViewModel(),
) {

    // Read once per composition, so every branch below works from the same snapshot; new values
    // appear only when the model's state change triggers recomposition.
    val uiState = model.uiState

    // Display AlertDialog if showDialog state is true
    if (uiState.showDialog) {
        // Composed outside the Scaffold but drawn in its own window above it. Tapping outside or
        // pressing back calls onDismissRequest, yet the dialog only goes away once the model sets
        // showDialog to false.
        AlertDialog(
            onDismissRequest = { model.onDismissDialog() }, // Call ViewModel function on dismiss
            confirmButton = {
                Button(onClick = { model.onDismissDialog() }) { 
                    Text("OK") // OK button also calls the dismiss function
                }
            },
            title = { Text(uiState.dialogTitle) },
            text = { Text(uiState.dialogMessage) }
        )
    }

    // Every visible text is a fixed string; only the field values, the dialog and the button's
    // enabled flag come from uiState.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Test screen")
                },
                navigationIcon = {
                    IconButton(onClick = {
                        navController.navigateUp()
                    }) {
                        // The content description is what screen readers announce for the back
                        // arrow.
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back button"
                        )
                    }
                }
            )
        },
        content = { padding ->
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Both handles are taken here because the message field's onDone uses them; the
                // keyboard controller can be null, hence the safe call below.
                val focusManager = LocalFocusManager.current
                val keyboardController = LocalSoftwareKeyboardController.current
                // No keyboardActions are given, so the Next key uses Compose's default and moves
                // focus to the following field. maxLines = 1 keeps the field one line tall.
                OutlinedTextField(
                    value = uiState.senderPhone,
                    onValueChange = model::onSenderPhoneChanged,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Sender phone number") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next), // Set IME action
                    maxLines = 1
                )
                // With minLines = 6 and no maxLines, the field starts six lines tall and grows as
                // the message gets longer.
                OutlinedTextField(
                    value = uiState.messageInput,
                    onValueChange = model::onMessageInputChanged,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Test message") },
                    placeholder = { Text("Paste your message here...") },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), // Set IME action to Done
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus() // Clear focus
                            keyboardController?.hide() // Hide keyboard
                        }
                    ),
                    minLines = 6
                )
            }
        },
        bottomBar = {
            Box(
                modifier =
                    Modifier
                        .navigationBarsPadding()
                        .padding(16.dp)
                        .background(MaterialTheme.colorScheme.background),
                contentAlignment = Alignment.TopStart,
            )
            {
                // The enabled check looks only at the message: "   " keeps the button disabled,
                // while an empty phone number still enables it.
                Button(
                    onClick = { model.onTestButtonClicked() },
                    modifier =
                        Modifier
                            .fillMaxWidth(),
                    enabled = uiState.messageInput.isNotBlank(), // Only enable if there's a message
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text(
                        text = "Test Message",
                    )
                }
            }
        },
    )
}
