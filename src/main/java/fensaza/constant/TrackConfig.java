/*
 * Holds the integer codes shared by the tracking classes: platform codes choose which controller
 * handles an event, and action codes choose which event it sends.
 */
package fensaza.constant;

public class TrackConfig {
	
	public static interface PlatformCode {
		public static final int thirdParty = 100;
		public static final int reyun = 101;
	}
	
	public static interface ActionCode {
		public static final int init = 10001;
		public static final int register = 10002;
		public static final int login = 10003;
		public static final int paymentStart = 10004;
		public static final int payment = 10005;
		public static final int exit = 10006;
	}
}
