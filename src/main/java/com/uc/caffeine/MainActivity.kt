package com.uc.caffeine

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.ui.NavDisplay
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.HealthConnectManager
import com.uc.caffeine.data.OpenFoodFacts
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.ui.screens.HomeScreen
import com.uc.caffeine.ui.theme.CaffeineTheme
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.launch

/** The app's screens, as Navigation 3 keys. */
sealed interface Route {
    data object Home : Route
}

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val database = CaffeineDatabase.getDatabase(this)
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
    CaffeineTheme(settings.themeMode) {
        val backStack = remember { mutableStateListOf<Route>(Route.Home) }
        NavDisplay(backStack, onBack = { backStack.removeLastOrNull() }, entryProvider = { route ->
            NavEntry(route) {
                when (route) {
                    Route.Home -> HomeScreen(viewModel)
                }
            }
        })
    }
}
