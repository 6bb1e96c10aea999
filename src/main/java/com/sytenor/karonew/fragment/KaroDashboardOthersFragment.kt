package com.sytenor.karonew.fragment

/**
 * The home's "others" tab.
 * KaroProducerBottomNavigationFragment creates it and adds it to its container.
 */
class KaroDashboardOthersFragment : KaroFragment()
