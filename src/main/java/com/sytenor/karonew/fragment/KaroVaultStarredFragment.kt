package com.sytenor.karonew.fragment

/**
 * The vault's starred tab. KaroVaultFragment only creates it and adds it to its container.
 */
class KaroVaultStarredFragment : KaroFragment()
