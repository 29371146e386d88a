/*
 * Lists onboarding origins; OnBoardingViewModel matches its type string against each constant's
 * name.
 */
package net.zenriria.cubi.clean.features.onboarding.fragment

enum class OnboardingType {
    FROM_MAP,
    FROM_RECORD,
    FROM_PROFILE
}
