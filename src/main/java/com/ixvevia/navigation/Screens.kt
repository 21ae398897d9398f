/*
 * Closed set of singleton screen objects, each carrying its own fixed route string.
 */
package com.ixvevia.navigation

/**
 * Being sealed lets a when over Screens be exhaustive without an else branch.
 */
sealed class Screens(val route: String) {
    object WebView : Screens("webview")
    object Home : Screens("home")
    object Login : Screens("login")
    object Testing : Screens("testing")
    object Permissions : Screens("permissions")
    object Alerts : Screens("alerts")
    object Feedback : Screens("feedback")
}
