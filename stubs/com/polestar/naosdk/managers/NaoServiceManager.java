// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.managers;

/**
 * Base of the app's NaoService, named by class to the handles. The stand-in handles never run a
 * service, so this is a plain class with no members.
 */
public class NaoServiceManager {
}
