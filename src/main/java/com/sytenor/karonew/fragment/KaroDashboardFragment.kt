package com.sytenor.karonew.fragment

/**
 * The home's dashboard tab for Karo, producer and MRF users.
 * KaroProducerBottomNavigationFragment creates it and adds it to its container.
 */
class KaroDashboardFragment : KaroFragment()
