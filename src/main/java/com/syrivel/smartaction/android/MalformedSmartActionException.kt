package com.syrivel.smartaction.android

import android.content.Intent

/**
 * Thrown for a smart action intent that carries no data URI, so no action can be resolved.
 */
class MalformedSmartActionException(intent: Intent) : RuntimeException("Smart action intent without URI: $intent")
