package NorbeRia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

/** Starts the server stand-in (stubs/ErpServer.java) once per test run on a free loopback port. */
final class StandIn {
    private static int port;

    private StandIn() {
    }

    static synchronized int port() throws Exception {
        if (port == 0) {
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            Process process = new ProcessBuilder(java, "stubs/ErpServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.startsWith("listening on ")) {
                throw new IllegalStateException("The stand-in did not start: " + line);
            }
            port = Integer.parseInt(line.substring("listening on ".length()).trim());
        }
        return port;
    }

    /** A driver URL for user admin on the stand-in; later properties in extra override earlier ones. */
    static String url(String extra) throws Exception {
        return "jdbc:acumatica:URL=http://127.0.0.1:" + port() + "/;User=admin;Password=admin123;Company=Company;EndpointVersion=20.200.001;" + extra;
    }
}
