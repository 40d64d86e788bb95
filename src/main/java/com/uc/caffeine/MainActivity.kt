/*
 * Starts the app: the activity builds the database and view model, launches a catalog sync in its
 * lifecycle scope, and hands the view model to CaffeineApp. CaffeineApp shows onboarding until it
 * is done, then drives a Navigation 3 back stack of Route keys under a bottom bar. The bar's items
 * replace the whole stack with one route. Scanner is pushed from the Add screen instead. A scanned
 * barcode travels through the scannedCode state: the scanner sets it and pops itself, and
 * AddScreen receives it and clears it through its callback.
 */
package com.uc.caffeine

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Insights
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.ui.NavDisplay
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.HealthConnectManager
import com.uc.caffeine.data.OpenFoodFacts
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.ui.scanner.BarcodeScanner
import com.uc.caffeine.ui.screens.AddScreen
import com.uc.caffeine.ui.screens.settings.SettingsScreen
import com.uc.caffeine.ui.onboarding.OnboardingScreen
import com.uc.caffeine.ui.screens.HomeScreen
import com.uc.caffeine.ui.screens.analytics.AnalyticsScreen
import com.uc.caffeine.ui.theme.CaffeineTheme
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.launch

/** The app's screens, as Navigation 3 keys. */
sealed interface Route {
    data object Home : Route
    data object Add : Route
    /**
     * Scanner has no bar item: in this code it is only pushed by AddScreen's callback and popped
     * by the scanner itself.
     */
    data object Scanner : Route
    data object Settings : Route
    data object Analytics : Route
}

/** The screens of the navigation bar, in its order. */
private val topLevel: List<Triple<Route, Int, ImageVector>> = listOf(
    Triple(Route.Home, R.string.nav_home, Icons.Rounded.Home),
    Triple(Route.Add, R.string.nav_add, Icons.Rounded.Add),
    Triple(Route.Settings, R.string.nav_settings, Icons.Rounded.Settings),
    Triple(Route.Analytics, R.string.nav_analytics, Icons.Rounded.Insights),
)

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getDatabase returns one instance per process, so a recreated activity reuses the same
        // database.
        val database = CaffeineDatabase.getDatabase(this)
        // viewModels keeps one CaffeineViewModel across configuration changes; the initializer
        // runs only when none exists yet.
        val viewModel: CaffeineViewModel by viewModels {
            viewModelFactory {
                initializer { CaffeineViewModel(applicationContext, database, SettingsRepository(applicationContext), HealthConnectManager(applicationContext)) }
            }
        }
        // A catalog newer than the one the database was filled from is merged in once.
        lifecycleScope.launch { OpenFoodFacts.syncIfNeeded(applicationContext, database.drinkPresetDao(), database.drinkUnitDao()) }
        setContent { CaffeineApp(viewModel) }
    }
}

@Composable
fun CaffeineApp(viewModel: CaffeineViewModel) {
    val settings by viewModel.userSettings.collectAsState()
    val onboardingDone by viewModel.onboardingDone.collectAsState()
    CaffeineTheme(settings.themeMode) {
        // Onboarding until it is done (null: the stored settings are not read yet, so neither shows).
        if (onboardingDone == false) OnboardingScreen(settings) { viewModel.updateSettings(it) }
        // Returning early keeps the remembered back stack and scanned code out of the composition,
        // so whenever onboardingDone stops being true they are dropped, and they restart at Home
        // with no code.
        if (onboardingDone != true) return@CaffeineTheme
        // The last element is the screen shown; the bar's selected item is the one equal to it.
        val backStack = remember { mutableStateListOf<Route>(Route.Home) }
        var scannedCode by remember { mutableStateOf<String?>(null) }
        Scaffold(bottomBar = {
            if (topLevel.size > 1) NavigationBar {
                // A tap clears the stack and pushes one route, so tabs never stack up. For
                // example, Home, then Add, then Settings leaves just [Settings].
                for ((route, label, icon) in topLevel) NavigationBarItem(
                    selected = backStack.last() == route,
                    onClick = { backStack.clear(); backStack.add(route) },
                    icon = { Icon(icon, contentDescription = null) },
                    label = { Text(stringResource(label)) },
                )
            }
        }) { padding ->
            NavDisplay(backStack, Modifier.padding(padding), onBack = { backStack.removeLastOrNull() }, entryProvider = { route ->
                NavEntry(route) {
                    // Route is sealed, so this when must cover every route; a new Route needs a
                    // branch here.
                    when (route) {
                        Route.Home -> HomeScreen(viewModel)
                        // AddScreen gets the pending code, a callback that clears it once used,
                        // and one that pushes Scanner.
                        Route.Add -> AddScreen(viewModel, scannedCode, { scannedCode = null }, { backStack.add(Route.Scanner) })
                        Route.Scanner -> BarcodeScanner(
                            onBarcodeScanned = { scannedCode = it; backStack.removeLastOrNull() },
                            onClose = { backStack.removeLastOrNull() },
                            modifier = Modifier.fillMaxSize(),
                        )
                        Route.Settings -> SettingsScreen(viewModel, onRedoOnboarding = viewModel::redoOnboarding)
                        Route.Analytics -> AnalyticsScreen(viewModel)
                    }
                }
            })
        }
    }
}
