package cn.com.obdarix.meos;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in MEOS server (python3 stubs/server/meos_server.py) for the tests, unless
 * something already answers on 127.0.0.1:18480. Its output goes to meos_server.log in the temp dir.
 */
public final class StubServer {
	private static final int PORT = 18480;
	private static Process process;

	private StubServer() {
	}

	/**
	 * synchronized so that callers arriving together launch only one process.
	 */
	public static synchronized void ensureRunning() {
		if (answers()) {
			return;
		}
		try {
			process = new ProcessBuilder("python3", "stubs/server/meos_server.py").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.appendTo(
							new File(System.getProperty("java.io.tmpdir"), "meos_server.log")))
					.start();
		} catch (IOException e) {
			throw new IllegalStateException("cannot start python3 stubs/server/meos_server.py", e);
		}
		final Process started = process;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				started.destroy();
			}
		});
		// Polls every 100 ms for at most 100 rounds, about 10 s, and stops early if the process
		// exits.
		for (int i = 0; i < 100 && started.isAlive() && !answers(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		// A dead process and a timeout both end here and throw.
		if (!answers()) {
			throw new IllegalStateException("the stand-in server did not answer on port " + PORT);
		}
	}

	private static boolean answers() {
		Socket socket = new Socket();
		try {
			// Only a TCP connect is tested, with a 300 ms limit; no HTTP request is sent.
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 300);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to close
			}
		}
	}
}
