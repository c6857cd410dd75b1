/*
 * Hands out increasing numeric IDs from four independent static counters. Each counter is advanced
 * under the class lock and wraps back to 1 before reaching its type's maximum. Counters start at
 * 0, so the first ID is 1. Constructing an instance resets all four to 1 for every user of the
 * class, so the next ID after that is 2.
 */
package com.talletia.xcap.util;

public class IdGenerator {

	private static long longID;

	private static int intID;

	private static int int6ID;

	private static short shortID;

	public static final int MAX_INT6 = 1000000;

	public IdGenerator() {
		setLongID(1);
		setIntID(1);
		setShortID((short) 1);
		setInt6ID(1);
	}

	public static synchronized int getInt6ID(int userID) {
		int6ID++;
		if (int6ID >= MAX_INT6) {
			int6ID = 1;
		}

		// Places userID above the six low decimal digits: userID 42 with counter 7 gives 42000007.
		// The counter's largest value is 999999, after which it restarts at 1.
		return userID * MAX_INT6 + int6ID;
	}

	public static synchronized int getIntID() {
		intID++;
		if (intID >= Integer.MAX_VALUE) {
			intID = 1;
		}
		return intID;
	}

	public static synchronized long getLongID() {
		longID++;
		if (longID >= Long.MAX_VALUE) {
			longID = 1;
		}
		return longID;
	}

	public static synchronized int getShortID() {
		shortID++;
		if (shortID >= Short.MAX_VALUE) {
			// Keeps results in 1..32766, returned widened to int.
			shortID = 1;
		}
		return shortID;
	}

	private static void setInt6ID(int int6ID) {
		IdGenerator.int6ID = int6ID;
	}

	private static void setIntID(int intID) {
		IdGenerator.intID = intID;
	}

	private static void setLongID(long longID) {
		IdGenerator.longID = longID;
	}

	private static void setShortID(short shortID) {
		IdGenerator.shortID = shortID;
	}
}
