package com.sytenor.karonew.filters

/**
 * The target screens' financial-year sheet is the dashboard's: the same layout, year list, reuse
 * with "SelObj", and {"FY", "FY_Name"} answer through mApplyListener.
 */
typealias KaroTargetDetailFilterFragment = KaroDashboardFYFilterFragment
