/*
 * Stand-in for Android's part when an app kills its own process (android.os.Process.killProcess
 * with its own pid, as ACRA does after a crash report): on a device the call never returns, since
 * the process is gone. Here the calling thread stops there for good instead, so what the app would
 * do next (ACRA goes on to System.exit) is never reached and the test JVM lives on. Robolectric's
 * record of the kill stays: ShadowProcess.wasKilled(pid).
 */
package standin;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(Process.class)
public class ProcessEnd extends ShadowProcess {
	@Implementation
	protected static void killProcess(int pid) {
		ShadowProcess.killProcess(pid);
		while (pid == Process.myPid()) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException stillGone) {
			}
		}
	}
}
