/*
 * Immutable snapshot of everything the home screen draws; the view model replaces it wholesale
 * through copy(), and the defaults describe a logged-out user with no rules, ads or open dialogs.
 */
package com.ixvevia.presentation.screens.home

import com.ixvevia.domain.model.Ad
import com.ixvevia.domain.model.Rule

data class HomeUiState(
    val nickname: String? = null,
    val avatar: String? = null,
    val unionId: String? = null,
    val subscribed: Boolean = false,
    val expired: Boolean = false,
    val expirationTime: String? = null,
    val isServiceEnabled: Boolean = false,
    val unGrantedPermissionsCount: Int = 0,
    val rules: List<Rule> = emptyList(),
    val toDeleteRuleId: Int = -1,
    val showTestModeDialog: Boolean = false,
    val showDeleteConfirmDialog: Boolean = false,
    val showPrivacyPolicyDialog: Boolean = false,
    val showLogoutConfirmDialog: Boolean = false,
    val isLoggingOut: Boolean = false,
    val isRefreshing: Boolean = false,
    val adImage: String? = null,
    val hasEverClickedStart: Boolean = false,
    val ads: Map<String, Ad> = emptyMap(),
) {
    /**
     * True only for a logged-in user who has neither subscribed nor expired, e.g. unionId set,
     * subscribed false, expired false.
     */
    val isNewCustomer: Boolean
        get() = unionId != null && !subscribed && !expired
}
