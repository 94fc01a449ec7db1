package PrireDex.PeakPerformance;

import static org.junit.Assert.assertTrue;

import PrireDex.PeakPerformance.Supervisor.API.ISender;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PeakPerformanceTest {

	/**
	 * The start runs the AMQ connectivity of the test config (topic TEST.START) and logs what it
	 * queues.
	 */
	@Test
	public void startLogsEachQueuedMessage() throws Exception {
		String l_expected = "application=APP1 equipment=EQP01 : queued " + TestSupport.TABLE;
		ByteArrayOutputStream l_log = new ByteArrayOutputStream();
		PrintStream l_stdout = System.out;
		System.setOut(new PrintStream(l_log, true));
		try {
			Thread l_main = new Thread() {
				public void run() {
					try {
						PeakPerformance.main(new String[0]);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			l_main.setDaemon(true);
			l_main.start();
			ISender l_in = TestSupport.sender("TEST.START");
			// Sent until the listener, started in the other thread, has taken one.
			for (int i = 0; i < 50 && !l_log.toString().contains(l_expected); i++) {
				l_in.send(TestSupport.TABLE);
				Thread.sleep(200);
			}
		}
		finally {
			System.setOut(l_stdout);
		}
		assertTrue(l_log.toString(), l_log.toString().contains(l_expected));
	}
}
