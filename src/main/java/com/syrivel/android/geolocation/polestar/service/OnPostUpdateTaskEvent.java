/*
 * Package-private empty event that NaoPostUpdateTask posts after an update is applied.
 */
package com.syrivel.android.geolocation.polestar.service;

class OnPostUpdateTaskEvent
{
}
