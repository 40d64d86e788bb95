package com.uc.caffeine.data

import com.uc.caffeine.ui.onboarding.MedicationEffect

/**
 * What the onboarding answers make of the caffeine model: the user's half-life times one plain factor per answer.
 *
 * The factors are rough, round estimates of how each answer changes caffeine breakdown in the liver (CYP1A2),
 * not a medical model:
 * - a medication that inhibits the breakdown doubles the half-life; one that induces it (as smoking does) shortens
 *   it to 0.7 of the usual;
 * - a fast CYP1A2 genotype 0.8, a slow one 1.3; a high-activity AHR genotype 0.9, a low one 1.1;
 * - oral contraceptives 1.8; pregnancy 2.5.
 * Body weight changes how concentrated caffeine is, not how fast it goes: the model counts milligrams, so weight
 * is not a factor.
 */
class DerivedOnboardingProfile(settings: UserSettings) {
    /** Each answer's factor: medication, CYP1A2 genotype, AHR genotype, hormonal status. */
    val factors: List<Double> = listOf(
        medicationFactor.getValue(settings.medicationEffect),
        cyp1a2Factor.getValue(settings.cyp1a2Genotype),
        ahrFactor.getValue(settings.ahrGenotype),
        hormonalFactor.getValue(settings.hormonalStatus),
    )
    val halfLifeMinutes: Double = settings.halfLifeMinutes * factors.reduce(Double::times)

    private companion object {
        val medicationFactor = mapOf(MedicationEffect.None to 1.0, MedicationEffect.Inhibitor to 2.0, MedicationEffect.Inducer to 0.7)
        val cyp1a2Factor = mapOf(Cyp1a2Genotype.NOT_SET to 1.0, Cyp1a2Genotype.FAST to 0.8, Cyp1a2Genotype.SLOW to 1.3)
        val ahrFactor = mapOf(AhrGenotype.NOT_SET to 1.0, AhrGenotype.HIGH to 0.9, AhrGenotype.LOW to 1.1)
        val hormonalFactor = mapOf(HormonalStatus.NONE to 1.0, HormonalStatus.ORAL_CONTRACEPTIVES to 1.8, HormonalStatus.PREGNANT to 2.5)
    }
}
