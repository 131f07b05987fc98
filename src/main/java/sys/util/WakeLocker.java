/*
 * Holds at most one partial wake lock in a static field, acquired on demand and released on
 * request.
 */
package sys.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Mantem a CPU ativa enquanto as telas de menu/sincronia estao abertas.
 */
public class WakeLocker {

	private static PowerManager.WakeLock wakeLock = null;

	public static void acquire(Context ctx) {
		// A lock already held is reused, so repeated calls do not stack and one release ends it.
		if (wakeLock != null && wakeLock.isHeld())
			return;
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "syscommerce:wakelock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}
}
