package com.sytenor.karonew.fragment

/**
 * The home's dashboard tab for logistics users.
 * KaroProducerBottomNavigationFragment creates it and adds it to its container.
 */
class KaroLspDashboardFragment : KaroFragment()
