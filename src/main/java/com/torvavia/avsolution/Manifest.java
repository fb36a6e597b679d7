/*
 * Exposes two permission name strings as constants grouped in a nested permission class.
 */
package com.torvavia.avsolution;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.torvavia.avsolution.gcm.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.ves.sfa.view.activities.permission.MAPS_RECEIVE";
	}
}
