package com.uc.caffeine.ui.viewmodel

sealed interface HomeScreenUiEvent {
    data class LogActionCompleted(val message: String) : HomeScreenUiEvent
}

sealed interface AddScreenUiEvent {
    data class DrinkLogged(val drinkName: String) : AddScreenUiEvent
}

/** Where the level is heading over the next quarter hour. */
enum class CaffeineTrend { RISING, STEADY, FALLING }
