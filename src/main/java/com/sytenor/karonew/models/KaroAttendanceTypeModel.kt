/*
 * Mutable holder of a code, a name and a selection flag.
 */
package com.sytenor.karonew.models

class KaroAttendanceTypeModel {

    var typeCode: String = ""
    var typeName: String = ""
    var isSelected: Boolean = false

}
