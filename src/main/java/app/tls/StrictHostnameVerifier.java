package app.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * A HostnameVerifier that matches the host against the certificate's subject alternative names.
 */
public final class StrictHostnameVerifier implements HostnameVerifier {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final StrictHostnameVerifier INSTANCE = new StrictHostnameVerifier();

    private StrictHostnameVerifier() {
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // Only the first certificate in the peer chain is matched. SSLPeerUnverifiedException
            // is an SSLException, so an unverified peer yields false.
            return verifyHost(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    /**
     * Returns true if {@code certificate} matches {@code hostname}.
     */
    public boolean verifyHost(String host, X509Certificate certificate) {
        // A true result from Util.verifyAsIpAddress checks only iPAddress entries; otherwise only dNSName
        // entries are checked. The two kinds never cross.
        return Util.verifyAsIpAddress(host)
                ? verifyIpAddress(host, certificate)
                : verifyDnsName(host, certificate);
    }

    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        for (String altName : getSubjectAltNamesOfType(certificate, 7 /* iPAddress */)) {
            // Compared as text with no parsing, so different spellings of one address, such as
            // "::1" and "0:0:0:0:0:0:0:1", do not match.
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyDnsName(String hostname, X509Certificate certificate) {
        // Locale.US avoids locale-specific case mappings such as the Turkish dotless i.
        String hostnameAscii = hostname.toLowerCase(Locale.US);
        for (String altName : getSubjectAltNamesOfType(certificate, 2 /* dNSName */)) {
            if (matchesHostname(hostnameAscii, altName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if {@code hostname} matches the domain name {@code pattern}.
     *
     * @param hostname the lowercase hostname we want to match
     * @param pattern  the domain name pattern from certificate. May be a wildcard pattern such as
     *                 {@code *.android.com}.
     */
    public boolean matchesHostname(String hostname, String pattern) {
        // Basic sanity checks
        if (hostname == null || hostname.length() == 0 || hostname.startsWith(".") ||
                hostname.endsWith("..")) {
            // Invalid domain name
            return false;
        }
        // An empty, null or malformed pattern never matches, so such SAN entries are simply
        // skipped.
        if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") ||
                pattern.endsWith("..")) {
            // Invalid pattern/domain name
            return false;
        }

        // Normalize hostname and pattern by adding trailing dot if it is not present.
        if (!hostname.endsWith(".")) {
            // With both names ending in a dot, "example.com" and "example.com." compare equal.
            hostname += ".";
        }
        if (!pattern.endsWith(".")) {
            pattern += ".";
        }
        // Only the pattern is lowercased here, so callers must pass a lowercase hostname, as
        // verifyDnsName does.
        pattern = pattern.toLowerCase(Locale.US);
        // Hostname and pattern are now absolute (in a DNS sense) domain name.

        if (!pattern.contains("*")) {
            // Not a wildcard pattern. After normalizing both hostname and pattern, just compare
            //  for equality.
            return hostname.equals(pattern);
        }
        // Wildcard pattern

        // WILDCARD PATTERN RULES
        // 1. Asterisk (*) is only permitted in the left-most domain name label and must be the
        //    only character in that label (i.e., must match the whole left-most label).
        //    For example, *.example.com is permitted, while *a.example.com, a*.example.com,
        //    a*b.example.com, a.*.example.com are not permitted.
        // 2. Asterisk (*) cannot match across domain name labels.
        //    For example, *.example.com matches test.example.com but does not match
        //    sub.test.example.com.
        // 3. Wildcard patterns for single-label domain names are not permitted.

        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
            // Asterisk (*) is only permitted in the left-most domain name label and must be the only
            // character in that label
            return false;
        }

        // Check whether hostname is too short to match the pattern. hostname must be at
        // least as long as the pattern because asterisk must match the whole left-most label and
        // hostname starts with a non-empty label. Thus, asterisk has to match one or more characters.
        if (hostname.length() < pattern.length()) {
            // hostname too short
            return false;
        }

        // A bare "*" entry has become "*." after normalization and is rejected here.
        if ("*.".equals(pattern)) {
            // Wildcard pattern for single-label domain name
            return false;
        }

        // Perform single-label left-most wildcard matching. This is not the same as simple substring
        // match because asterisk (*) does not match dot (.).
        String hostnameSuffix = pattern.substring(1);
        // Example: pattern "*.example.com." gives suffix ".example.com." (13 chars).
        // "test.example.com." (17 chars) puts the asterisk at index 4, and "test" holds no dot, so
        // it matches. "sub.test.example.com." gives index 8, and the dot at 3 rejects it.
        if (!hostname.endsWith(hostnameSuffix)) {
            // hostname does not end with the suffix
            return false;
        }

        int asteriskIndexInHostname = hostname.length() - hostnameSuffix.length();
        return (
                asteriskIndexInHostname <= 0 ||
                        // Asterisk does not match dot as dot is the character separating domain labels and
                        // asterisk (*) is only permitted in the left-most label
                        hostname.lastIndexOf('.', asteriskIndexInHostname - 1) == -1);
    }

    /**
     * Returns a list containing all of {@code certificate}'s subject alternative IP addresses
     * followed by its subject alternative DNS names.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> subjectAltIpAddresses =
                StrictHostnameVerifier.getSubjectAltNamesOfType(certificate, 7);
        List<String> subjectAltDnsNames =
                StrictHostnameVerifier.getSubjectAltNamesOfType(certificate, 2);

        // IP addresses come first, then DNS names. The list is presized to their total.
        List<String> data = new ArrayList<>(subjectAltIpAddresses.size() + subjectAltDnsNames.size());
        data.addAll(subjectAltIpAddresses);
        data.addAll(subjectAltDnsNames);

        return data;
    }

    /**
     * Returns a list containing all of {@code certificate}'s subject alternative names with type
     * {@code nameType}. The {@code nameType} is 2 for DNS names or 7 for IP addresses.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int nameType) {

        List<String> result = new ArrayList<>();
        Collection<List<?>> subjectAltNames;
        try {
            subjectAltNames = certificate.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            // An unparseable extension yields an empty list, so verification fails instead of
            // throwing.
            return Collections.emptyList();
        }
        if (subjectAltNames == null) {
            return Collections.emptyList();
        }
        for (List<?> subjectAltName : subjectAltNames) {
            // Entries need at least a type and a value; shorter or null entries are skipped.
            if (subjectAltName == null || subjectAltName.size() < 2) {
                continue;
            }
            Integer type = (Integer) subjectAltName.get(0);
            if (type == null || type != nameType) {
                continue;
            }
            // The String cast is reached only for the requested type. Types 2 and 7 are returned
            // as strings, while some other types come back as byte arrays.
            String altName = (String) subjectAltName.get(1);
            if (altName != null) {
                result.add(altName);
            }
        }
        return result;
    }

}
