// Stand-in for the remote ParentApp web service (a server that can't be had here): the TLS identity
// of ParentAppServer. A self-signed key pair made with the JDK's keytool at first start, with SAN DNS
// names for the hosts the app's code names, kept in a folder under the working directory's target/
// (or the temp dir): server.p12 holds the key pair, trust.p12 only its certificate, for
// javax.net.ssl.trustStore. Both files are reused while they name every host; the default SSLContext
// reads the trust store once per JVM, so one pair serves every class loader.
package com.prisarel.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

final class StandInCertificate {

    /** The hosts of the app's URLs (http ones too, should any turn https) and of the data's files. */
    static final List<String> HOSTS = Arrays.asList(
            "mobileapi.schoolportal.example", "mobileapi.school-api.example", "mobileapi.school-portal.example",
            "mobileapi.parentportal.example", "api.parent-portal.example", "api.parentportal.example",
            "mobileapi.portal.example", "mobileapi.example", "files.parentportal.example", "localhost");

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
            Path dir = folder();
            StandInCertificate c = new StandInCertificate(dir);
            try (RandomAccessFile lockFile = new RandomAccessFile(dir.resolve("lock").toFile(), "rw");
                 FileChannel channel = lockFile.getChannel()) {
                FileLock lock = channel.lock(); // against another JVM in the same folder
                try {
                    if (!c.usable()) {
                        c.make(dir);
                    }
                } finally {
                    lock.release();
                }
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
            KeyStore ks = load(serverStore);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS set-up failed: " + e, e);
        }
    }

    private static Path folder() throws IOException {
        File target = new File(System.getProperty("user.dir"), "target");
        Path dir = target.isDirectory() ? target.toPath().resolve("parentapp-stub")
                : Paths.get(System.getProperty("java.io.tmpdir"), "parentapp-stub");
        Files.createDirectories(dir);
        return dir;
    }

    /** Both stores load, the certificate is valid for a while yet and names every host. */
    private boolean usable() {
        try {
            if (!Files.isRegularFile(serverStore) || !Files.isRegularFile(trustStore)) {
                return false;
            }
            X509Certificate cert = (X509Certificate) load(serverStore).getCertificate(ALIAS);
            X509Certificate trusted = (X509Certificate) load(trustStore).getCertificate(ALIAS);
            if (cert == null || !cert.equals(trusted)) {
                return false;
            }
            cert.checkValidity(java.util.Date.from(java.time.Instant.now().plus(30, java.time.temporal.ChronoUnit.DAYS)));
            Set<String> names = new HashSet<>();
            Collection<List<?>> sans = cert.getSubjectAlternativeNames();
            if (sans != null) {
                for (List<?> san : sans) {
                    names.add(String.valueOf(san.get(1)));
                }
            }
            return names.containsAll(HOSTS);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes a fresh key pair with keytool in a scratch folder, a trust store holding just its
     * certificate, then moves both into place.
     */
    private void make(Path dir) throws IOException {
        Path scratch = Files.createTempDirectory(dir, "new");
        try {
            Path server = scratch.resolve("server.p12");
            Path trust = scratch.resolve("trust.p12");
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : HOSTS) {
                san.append("dns:").append(host).append(',');
            }
            san.append("ip:127.0.0.1");
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                    "-validity", "3650", "-dname", "CN=ParentApp stand-in", "-ext", san.toString(),
                    "-ext", "EKU=serverAuth", "-keystore", server.toString(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            try {
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry(ALIAS, load(server).getCertificate(ALIAS));
                try (OutputStream out = Files.newOutputStream(trust)) {
                    trusted.store(out, PASSWORD.toCharArray());
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("trust store not written: " + e, e);
            }
            Files.move(server, serverStore, StandardCopyOption.REPLACE_EXISTING);
            Files.move(trust, trustStore, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            File[] left = scratch.toFile().listFiles();
            if (left != null) {
                for (File f : left) {
                    f.delete();
                }
            }
            Files.deleteIfExists(scratch);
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
            output = new String(readAll(in), "UTF-8");
        }
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroy();
                throw new IOException("keytool " + args[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }
}
