package com.sytenor.karonew.fragment

/**
 * Base of KaroProducerBottomNavigationFragment, the home fragment.
 */
open class KaroAppUpdateFragment : KaroFragment()
