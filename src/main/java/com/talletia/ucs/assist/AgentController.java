/*
 * Loads the engine's base native library, zxinos.
 */
package com.talletia.ucs.assist;

/**
 * Java side of the engine's operating-system layer, the first native library the engine needs.
 */
public class AgentController
{
	/**
	 * SessionManager loads it before every other engine library, which link against it.
	 */
	public static void loadZxinOSLibrary()
	{
		// Java resolves the name to the platform's file name; repeat loads of an already loaded
		// library are ignored.
		System.loadLibrary("zxinos");
	}
}
