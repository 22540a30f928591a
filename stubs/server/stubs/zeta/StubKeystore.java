// Stand-in support for the messaging SDK's servers: makes the self-signed TLS key that the stub HTTPS server serves and the client JVM trusts.
package stubs.zeta;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The key store of the stub servers: one RSA key with a self-signed certificate for every host name
 * the app and the SDK call. The same PKCS12 file is the server's key store and the client's trust
 * store, so no certificate has to be copied anywhere.
 *
 * <p>The file is made with the JDK's keytool rather than with Java code, because the JDK has no
 * public API that writes a certificate.
 */
public final class StubKeystore {

    /** The password of the store and of its key; the client passes it as javax.net.ssl.trustStorePassword. */
    public static final String PASSWORD = "changeit";

    /** The system property that names the key store file instead of the default. */
    public static final String PATH_PROPERTY = "stub.keystore";

    private static final String FILE_NAME = "stub-tls.p12";

    private static final String ALIAS = "stub-tls";

    /** Every host name the stand-ins answer for; the client checks the one it called against this list. */
    private static final String SUBJECT_ALT_NAMES = "SAN=dns:api-us.example,dns:api-eu.example,"
            + "dns:tracker-us.example,dns:tracker-eu.example,dns:storefront.example,dns:localhost";

    private StubKeystore() {
    }

    /**
     * The key store file: the stub.keystore system property when set, else stub-tls.p12 in the
     * module's target folder. That folder is found from where this class was loaded, which is
     * target/classes or a jar in target.
     */
    public static Path path() {
        String configured = System.getProperty(PATH_PROPERTY);
        if (configured != null && !configured.isBlank()) {
            return Path.of(configured).toAbsolutePath();
        }
        // Read through the class file's own URL rather than the protection domain, which a class
        // loader that rewrites classes (Robolectric's) may leave without a code source.
        URL classFile = StubKeystore.class.getResource("StubKeystore.class");
        if (classFile == null) {
            throw new IllegalStateException("Cannot locate the stubs module; set -D" + PATH_PROPERTY);
        }
        String location = classFile.toString();
        Path codeSource;
        try {
            if (location.startsWith("jar:")) {
                // jar:file:/.../target/stubs-1.0-SNAPSHOT.jar!/stubs/zeta/StubKeystore.class
                codeSource = Path.of(new URI(location.substring(4, location.indexOf("!/"))));
            } else {
                // file:/.../target/classes/stubs/zeta/StubKeystore.class, whose third parent is classes
                codeSource = Path.of(classFile.toURI()).getParent().getParent().getParent();
            }
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Cannot locate the stubs module; set -D" + PATH_PROPERTY, e);
        }
        // target/classes and target/stubs-1.0-SNAPSHOT.jar both have target as their parent.
        return codeSource.toAbsolutePath().getParent().resolve(FILE_NAME);
    }

    /**
     * Returns the key store file, making it first when it does not exist. An existing file is kept,
     * because client JVMs that already trust its certificate would not trust a new one.
     */
    public static synchronized Path ensure() throws IOException, InterruptedException {
        Path file = path();
        if (Files.isRegularFile(file)) {
            return file;
        }
        Files.createDirectories(file.getParent());
        List<String> command = new ArrayList<>();
        command.add(keytool());
        command.addAll(List.of(
                "-genkeypair",
                "-alias", ALIAS,
                "-keyalg", "RSA",
                "-keysize", "2048",
                "-validity", "3650",
                "-storetype", "PKCS12",
                "-keystore", file.toString(),
                "-storepass", PASSWORD,
                "-keypass", PASSWORD,
                "-dname", "CN=api-us.example, OU=stubs, O=storefront",
                "-ext", SUBJECT_ALT_NAMES));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int exitCode = process.waitFor();
        if (exitCode != 0 || !Files.isRegularFile(file)) {
            throw new IOException("keytool failed (exit " + exitCode + "): " + output.trim());
        }
        return file;
    }

    /**
     * The keytool of the running JDK, then the one in JAVA_HOME, then whichever is on the PATH. The
     * running JDK comes first so that the store is written in a format this JVM reads.
     */
    private static String keytool() {
        List<String> homes = new ArrayList<>();
        homes.add(System.getProperty("java.home"));
        homes.add(System.getenv("JAVA_HOME"));
        for (String home : homes) {
            if (home == null || home.isBlank()) {
                continue;
            }
            File candidate = new File(home, "bin" + File.separator + "keytool");
            if (candidate.canExecute()) {
                return candidate.getPath();
            }
        }
        return "keytool";
    }

    /** Makes the key store if it is missing and prints its path; the build runs this after compiling. */
    public static void main(String[] args) throws Exception {
        System.out.println(ensure());
    }
}
