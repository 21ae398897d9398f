package com.ixvevia.presentation.screens.feedback

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.ixvevia.data.remote.UserApiService
import com.ixvevia.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class FeedbackViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userRepository: UserRepository,
    private val userApiService: UserApiService
) : ViewModel() {

    private val _state = MutableStateFlow(FeedbackState())
    val state: StateFlow<FeedbackState> = _state.asStateFlow()

    fun updateFeedback(feedback: String) { _state.value = _state.value.copy(feedback = feedback) }
    fun updateContact(contact: String) { _state.value = _state.value.copy(contact = contact) }

    fun submitFeedback(navController: NavController) {
        // Blocks repeat calls while a request is in flight and after one has succeeded, so each
        // screen posts feedback at most once.
        if (state.value.pending || state.value.submitted) return
        // Set before launching, so a second tap in the same frame already sees pending and
        // returns.
        _state.value = _state.value.copy(pending = true)
        viewModelScope.launch {
            try {
                val user = userRepository.getUser().first()
                val token = "Bearer ${user?.sessionToken}"
                // Feedback and contact are read after the user lookup, so edits made while pending
                // are sent.
                userApiService.postFeedback(
                    token, state.value.feedback, state.value.contact
                )
                // Leave the screen shortly after a successful submission
                _state.value = _state.value.copy(pending = false, submitted = true)
                viewModelScope.launch {
                    // Gives the submitted state one second on screen before navigating up.
                    delay(1000)
                    navController.navigateUp()
                }
            }
            catch (e: Exception) {
                // A failed post stays on the screen, so the feedback can be sent again.
                Log.e("API ERROR", e.toString())
                _state.value = _state.value.copy(pending = false)
            }
        }
    }
}
