package com.sytenor.karonew.fragment

/**
 * The impact page of the whole country: the state page's layout and overlay, which
 * KaroImpactBottomSheetFragment shows and hides through showOverlay() and hideOverlay().
 */
class KaroDashboardIndiaDetailFragment : KaroDashboardStateDetailFragment()
