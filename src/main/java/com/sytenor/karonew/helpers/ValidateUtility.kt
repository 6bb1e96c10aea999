package com.sytenor.karonew.helpers

/** Checks on the values the screens read from records and inputs. */
object ValidateUtility {

    /**
     * value itself, or defaultValue when value is null, blank or the text "null" (what optString
     * gives for a JSON null).
     */
    fun checkStringIsEmpty(value: String?, defaultValue: String = ""): String {
        return if (value == null || value.trim().isEmpty() || value.trim() == "null") defaultValue else value
    }
}
