package com.sytenor.karonew.fragment

/**
 * The home's dashboard tab for seller users (bulk consumers, aggregators, EPs, ULBs, RWAs,
 * e-waste pickers, repair shops). KaroProducerBottomNavigationFragment creates it and adds it to
 * its container.
 */
class KaroSellerDashboardFragment : KaroFragment()
