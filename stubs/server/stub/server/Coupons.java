/*
 * Plain stand-in for part of the app's backend (see Backend): the paths of one area, answered from
 * seed.json and state kept in memory.
 */
package stub.server;

class Coupons {
	static void register() {
	}
}
