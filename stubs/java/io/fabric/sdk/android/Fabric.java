// Stand-in for Fabric, which starts crash reporting kits: it starts none here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	/**
	 * Returns the argument as is, whereas the real Fabric.with also sets up the shared instance
	 * and starts its kits.
	 */
	public static Fabric with(Fabric fabric) {
		return fabric;
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder kits(Object... kits) {
			return this;
		}

		public Fabric build() {
			return new Fabric();
		}
	}
}
