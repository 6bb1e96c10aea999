package com.sytenor.karonew.fragment

/**
 * The home's dashboard tab for recycler users.
 * KaroProducerBottomNavigationFragment creates it and adds it to its container.
 */
class KaroRecyclerDashboardFragment : KaroFragment()
