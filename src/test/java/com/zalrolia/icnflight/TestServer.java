package com.zalrolia.icnflight;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Starts stubs/server on port 80 for the tests when nothing listens there yet (the hosts the app
 * calls resolve to this machine through stubs/hosts).
 */
public final class TestServer {
	private static Process process;

	public static synchronized void ensureRunning() throws Exception {
		if (listening()) {
			return;
		}
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/StubServer.java", "80").redirectErrorStream(true)
				.redirectOutput(new File("target/stub-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
