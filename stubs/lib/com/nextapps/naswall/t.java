// Stand-in for the NAS offerwall SDK (see NASWall): the campaign join listener.
package com.nextapps.naswall;

public interface t {
	/** Joined: the link to open. */
	void a(v ad, String link);

	/** Could not join. */
	void a(v ad, int errorCode);
}
