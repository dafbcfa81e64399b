// Stand-in for the remote ParentApp web service (a server that can't be had here): the TLS identity
// of ParentAppServer. A self-signed key pair made with the JDK's keytool at first start, with SAN DNS
// names for the https hosts the app's code names, kept in a folder under the working directory's
// target/ (or the temp dir): server.p12 holds the key pair, trust.p12 only its certificate, for
// javax.net.ssl.trustStore. Both files are reused while they name every host; the default SSLContext
// reads the trust store once per JVM, so one pair serves every class loader.
package com.prisarel.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

final class StandInCertificate {

    /** The hosts of the app's https URLs. */
    static final List<String> HOSTS = Arrays.asList(
            "mobileapi.schoolportal.example", "mobileapi.school-api.example", "mobileapi.school-portal.example",
            "api.parent-portal.example", "mobileapi.parentportal.example");

    private static final String ALIAS = "parentapp";
    private static final String PASSWORD = "parentapp";
    /** A string literal is one object for the whole JVM, so this locks across class loaders too. */
    private static final String JVM_LOCK = "com.prisarel.stub.StandInCertificate.lock";

    private final Path serverStore;
    private final Path trustStore;

    private StandInCertificate(Path dir) {
        serverStore = dir.resolve("server.p12");
        trustStore = dir.resolve("trust.p12");
    }

    static StandInCertificate get() throws IOException {
        synchronized (JVM_LOCK) {
            File target = new File(System.getProperty("user.dir"), "target");
            Path dir = (target.isDirectory() ? target.toPath() : Paths.get(System.getProperty("java.io.tmpdir")))
                    .resolve("parentapp-stub");
            Files.createDirectories(dir);
            StandInCertificate c = new StandInCertificate(dir);
            if (!c.usable()) {
                c.make();
            }
            return c;
        }
    }

    String trustStorePath() {
        return trustStore.toAbsolutePath().toString();
    }

    String password() {
        return PASSWORD;
    }

    /** Server-side TLS with the key pair, from the first TLS provider (Conscrypt under Robolectric, else SunJSSE). */
    SSLSocketFactory serverSocketFactory() throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(serverStore), PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IOException("TLS set-up failed: " + e, e);
        }
    }

    /** Both stores load and hold the same certificate, which is valid and names every host. */
    private boolean usable() {
        try {
            X509Certificate cert = (X509Certificate) load(serverStore).getCertificate(ALIAS);
            if (!cert.equals(load(trustStore).getCertificate(ALIAS))) {
                return false;
            }
            cert.checkValidity();
            Set<String> names = new HashSet<>();
            for (List<?> san : cert.getSubjectAlternativeNames()) {
                names.add(String.valueOf(san.get(1)));
            }
            return names.containsAll(HOSTS);
        } catch (Exception e) {
            return false;
        }
    }

    /** Makes a fresh key pair with keytool and a trust store holding just its certificate. */
    private void make() throws IOException {
        Files.deleteIfExists(serverStore);
        keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                "-validity", "3650", "-dname", "CN=ParentApp stand-in", "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
                "-ext", "EKU=serverAuth", "-keystore", serverStore.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry(ALIAS, load(serverStore).getCertificate(ALIAS));
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trusted.store(out, PASSWORD.toCharArray());
            }
        } catch (Exception e) {
            throw new IOException("trust store not written: " + e, e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.add("-noprompt");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output;
        try (InputStream in = process.getInputStream()) {
            output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        }
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }
}
