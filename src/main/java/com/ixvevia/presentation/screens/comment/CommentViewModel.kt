/*
 * Holds a rating and text for one alert, seeded from the navigation route, and sends them to the
 * server. The screen collects state, changes fields through the two update methods, then calls
 * submitComment. That method records the alert id in the comment store, posts with the user's
 * session token, and on success leaves the screen one second later.
 */
package com.ixvevia.presentation.screens.comment

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.toRoute
import com.ixvevia.data.remote.UserApiService
import com.ixvevia.data.service.WechatService
import com.ixvevia.domain.repository.UserRepository
import com.ixvevia.navigation.CommentRoute
import com.ixvevia.presentation.screens.alerts.LAST_COMMENT_HINT_ID
import com.ixvevia.presentation.screens.alerts.commentStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class CommentViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val context: Context,
    private val wechatService: WechatService,
    private val userRepository: UserRepository,
    private val userApiService: UserApiService
) : ViewModel() {
    /**
     * Decoded from the navigation arguments: name and time seed the state, and alertId is stored
     * on submit.
     */
    val commentRoute: CommentRoute = savedStateHandle.toRoute<CommentRoute>()

    private val _state: MutableStateFlow<CommentState> = MutableStateFlow(
        CommentState(
            ruleName = commentRoute.name,
            alertTime = commentRoute.time,
        )
    )
    val state = _state.asStateFlow()

    /**
     * Each update replaces the whole state with a copy, so collectors of state get a new value.
     */
    fun updateRating(rating: Int) {
        _state.value = _state.value.copy(rating = rating)
    }

    fun updateComment(comment: String) {
        _state.value = _state.value.copy(comment = comment)
    }

    fun submitComment(navController: NavController) {
        // One submission per screen: commented is set only after a successful post, so a failed
        // post can be sent again.
        if (_state.value.pending || _state.value.commented) return
        // Set before the coroutine starts, so a second tap during the post hits the guard above
        // and returns.
        _state.value = _state.value.copy(pending = true)

        viewModelScope.launch {
            val dataStore = context.commentStore
            // The alert id is written before the post and whatever its outcome, so a failed post
            // still leaves it stored.
            dataStore.edit { settings ->
                settings[LAST_COMMENT_HINT_ID] = commentRoute.alertId
            }
            //发送评论
            val user = userRepository.getUser().first()
            try {
                // Rating and text are read from the state at send time, so edits made up to this
                // point are sent.
                userApiService.postComment("Bearer " + user?.sessionToken, _state.value.rating, _state.value.comment)
                _state.value = _state.value.copy(pending = false, commented = true)
                //显示1s成功后返回
                viewModelScope.launch {
                    // The delay runs in a separate coroutine, so the success state stays visible
                    // for one second before navigateUp.
                    delay(1000)
                    navController.navigateUp()
                }
            } catch (e: Exception) {
                // A failed post stays on the screen, so the comment can be sent again.
                Log.e("API ERROR", e.toString())
                // Only pending is cleared, so the screen keeps the entered rating and text.
                _state.value = _state.value.copy(pending = false)
            }
        }
    }
}
