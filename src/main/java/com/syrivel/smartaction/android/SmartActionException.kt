/*
 * A RuntimeException carrying a detail message, which the smart actions log on invalid input.
 */
package com.syrivel.smartaction.android

class SmartActionException(detail: String) : RuntimeException(detail)
