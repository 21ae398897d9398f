/*
 * Builds the app's navigation host: each destination is registered with the screen it shows and a
 * pair of enter and exit animations, and the same controller and modifier are passed to every
 * screen (WebViewScreen gets only the controller). Screens move between destinations by calling
 * that shared controller, so the back stack lives in this one host. Most destinations use the same
 * 300 ms horizontal slide, with EaseIn when entering and EaseOut when leaving. Home instead uses a
 * short slide combined with a fade, and WebView slides vertically. RuleRoute and CommentRoute are
 * registered by type parameter instead of a route string, so callers navigate to them with route
 * objects rather than strings.
 */
package com.ixvevia.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.ixvevia.presentation.screens.alerts.AlertScreen
import com.ixvevia.presentation.screens.comment.CommentScreen
import com.ixvevia.presentation.screens.feedback.FeedbackScreen
import com.ixvevia.presentation.screens.home.HomeScreen
import com.ixvevia.presentation.screens.login.LoginScreen
import com.ixvevia.presentation.screens.permissions.PermissionsScreen
import com.ixvevia.presentation.screens.rule.RuleSettingScreen
import com.ixvevia.presentation.screens.testing.TestingScreen
import com.ixvevia.presentation.screens.webview.WebViewScreen

//定义导航路由主图
@Composable
fun AppNavGraph(
    modifier: Modifier = Modifier,
    controller: NavHostController = rememberNavController(),
    startDestination: String = Screens.Home.route,
) {
    // The host's graph is built from the string routes and route types registered below, and
    // startDestination has to match one of them. It defaults to Home's route. A caller that
    // supplies its own controller also receives every navigation call the screens make, because
    // that same instance is forwarded to each screen.
    NavHost(
        navController = controller,
        startDestination = startDestination,
        modifier = modifier,
    ) {

        // 其余页面使用统一的水平滑动动画，返回动画沿用进入/退出动画
        composable(
            Screens.Feedback.route,
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) { FeedbackScreen(modifier, controller) }

        // Without an offset lambda, slideIntoContainer and slideOutOfContainer use their default
        // offset of the full container width. On a 1080 px wide container, the Testing page
        // therefore starts and ends 1080 px away, unlike Home, which moves only 180 px (1080 / 6).
        // The `+` in Home's transitions runs the slide and the fade together over the same 300 ms,
        // so Home's shorter move is softened by the fade rather than read as a full page swap.
        composable(
            Screens.Testing.route,
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) { TestingScreen(modifier, controller) }

        // 首页
        composable(
            route = Screens.Home.route,
            // 基础滑动+淡入淡出动画
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn),
                    initialOffset = { fullWidth -> fullWidth / 6 } // 起始偏移：1/6 屏幕宽度
                ) + fadeIn(
                    animationSpec = tween(durationMillis = 300, easing = EaseIn))
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut),
                    targetOffset = { fullWidth -> fullWidth / 6 }// 目标偏移：1/6 屏幕宽度
                ) + fadeOut(
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) { HomeScreen(modifier, navController = controller) }

        // This block is identical to the Feedback and Testing blocks except for the screen it
        // shows. Each destination declares its own lambdas, so changing the duration or easing for
        // all horizontal pages means editing every block, including the type-safe RuleRoute and
        // CommentRoute ones. Otherwise the screens would no longer animate alike.
        composable(
            route = Screens.Permissions.route,
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) { PermissionsScreen(modifier, navController = controller) }

        // 规则设置
        composable<RuleRoute>(
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) { RuleSettingScreen(modifier, navController = controller) }

        // 评论页面
        composable<CommentRoute>(
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) { CommentScreen(modifier, controller) }

        // 拦截记录
        composable(
            route = Screens.Alerts.route,
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) { AlertScreen(modifier, controller) }

        // 登录
        composable(
            route = Screens.Login.route,
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut)
                )
            }
        ) {
            // LoginScreen receives the shared controller, so whatever LoginScreen does after
            // signing in, such as pushing or popping a destination, acts on this host's back
            // stack. When Login is popped, its exit slide runs toward End over 300 ms, the same as
            // the other horizontal pages.
            LoginScreen(modifier, controller)
        }

        // The "?uri={uri}" suffix makes uri a query parameter, so callers navigate to the WebView
        // route followed by "?uri=" and the value. A value containing characters such as & or #
        // has to be URL-encoded first, or the query is split and only part of it is delivered. For
        // the Up and Down directions the offset lambda receives the container height. The page
        // therefore starts 1/6 of the height away: on a 2400 px tall container that is 400 px.
        composable(
            route = Screens.WebView.route+"?uri={uri}",
            arguments = listOf(navArgument("uri") { type = NavType.StringType }),
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Up,
                    animationSpec = tween(durationMillis = 300, easing = EaseIn),
                    initialOffset = { fullHeight -> fullHeight / 6 } // 起始偏移：1/6 屏幕高度（向上）
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Down,
                    animationSpec = tween(durationMillis = 300, easing = EaseOut),
                    targetOffset = { fullHeight -> fullHeight / 6 }// 目标偏移：1/6 屏幕高度（向下）
                )
            },
        ) {backStackEntry ->
            val uri = backStackEntry.arguments?.getString("uri") ?: ""
            // If the WebView route is opened without a "?uri=" query, or the entry has no
            // arguments bundle, the elvis operator hands WebViewScreen an empty string instead of
            // null. WebViewScreen must therefore cope with a blank address. It is the only screen
            // here that is not given the shared modifier, so layout modifiers passed to
            // AppNavGraph do not reach it.
            WebViewScreen(controller, uri)
        }
    }
}
