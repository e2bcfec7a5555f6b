// Stand-in for the NAS offerwall SDK (see NASWall): the campaign list listener.
package com.nextapps.naswall;

import java.util.ArrayList;

public interface r {
	/** The list could not be loaded. */
	void a(int errorCode);

	/** The campaigns (v). */
	void a(ArrayList items);
}
