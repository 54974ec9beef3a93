/*
 * Checks the request parameters that ParamsImpl builds from a Config. These are the common app and
 * device parameters, a uid that persists, and per-provider parameters for provider numbers 1 to 4,
 * including their signatures. Each provider check sets the provider on the test's Config and
 * builds a fresh ParamsImpl. The test recomputes each signature as lowercase hex of a
 * host-secret-timestamp string, taking the timestamp the params themselves carry.
 */
package com.vivo.httpdns.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParamsImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Config config = new Config();

    /**
     * JUnit makes a new instance for each test, so every test starts from this account, secret
     * "k", token and data version. Changes such as clearing the secret or turning on https stay
     * within that one test.
     */
    @Before
    public void configure() {
        config.setAccountId("42");
        config.setSecret("k");
        config.setToken("tok");
        config.setDataVersion("3");
    }

    /**
     * Zero-pads the hex to two characters per byte. BigInteger alone would drop leading zeros, so
     * a digest starting with byte 0x0a would print as "a…" and fail the comparison.
     */
    private static String hex(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }

    /**
     * The provider is set on the shared config before construction so that the new ParamsImpl sees
     * it.
     */
    private Map<String, String> providerParams(int provider, DnsRequest request) {
        config.setProvider(provider);
        return new ParamsImpl(context, null, config).getProviderParams(request);
    }

    @Test
    public void deviceAndCommonParamsWithAUidKeptAcrossInstances() {
        // The overridden system property is expected to show up as strVivoModel in the common
        // params.
        ShadowSystemProperties.override("ro.vivo.product.model", "PD2049");
        ParamsImpl params = new ParamsImpl(context, null, config);
        Map<String, String> common = params.getCommonParams();
        assertEquals("cn.selmeza.flavors", common.get("strAppPackage"));
        assertEquals("1", common.get("nAppVersion"));
        assertEquals("1800", common.get("nHttpDnsVersion"));
        assertEquals("PD2049", common.get("strVivoModel"));
        assertFalse(common.containsKey("strCountryCode"));
        assertEquals("BC1011", common.get("code"));
        assertEquals("3", common.get("dataVersion"));
        assertEquals("aes", common.get("encrypt"));

        String uid = params.getUid();
        assertEquals(uid, common.get("uid"));
        // A second instance with another package name returns the same uid, and that value is
        // stored under "local-uid" in shared preferences, so the uid lasts across instances.
        assertEquals(uid, new ParamsImpl(context, "other.pkg", config).getUid());
        assertEquals(uid, context.getSharedPreferences("local-uid", Context.MODE_PRIVATE).getString("uid", null));
    }

    @Test
    public void vhsSignsWithSha256AndFollowsTheQueryType() throws Exception {
        // With query type 0 and flag true, account_id and forceHttp are present and query is
        // absent. With type 1 and flag false, query is "4" and both of the others are absent.
        Map<String, String> p = providerParams(1, new DnsRequest("a.com", 0, true));
        assertEquals("42", p.get("account_id"));
        assertFalse(p.containsKey("query"));
        // The signed text is host, secret and timestamp joined by dashes, hashed with SHA-256. For
        // example "a.com-k-" is followed by the timestamp param.
        assertEquals(hex("SHA-256", "a.com-k-" + p.get("timestamp")), p.get("sign"));
        assertEquals("true", p.get("forceHttp"));
        assertEquals("cn.selmeza.flavors", p.get("from"));

        p = providerParams(1, new DnsRequest("a.com", 1, false));
        assertEquals("4", p.get("query"));
        assertFalse(p.containsKey("account_id"));
        assertFalse(p.containsKey("forceHttp"));
    }

    @Test
    public void aliyunAndBaiduSignWithMd5() throws Exception {
        // Providers 2 and 4 sign the same host-secret-timestamp text, but with MD5. Provider 2
        // uses keys s and t, and provider 4 uses sign and t.
        Map<String, String> aliyun = providerParams(2, new DnsRequest("a.com", 0, false));
        assertEquals("a.com", aliyun.get("host"));
        assertEquals(hex("MD5", "a.com-k-" + aliyun.get("t")), aliyun.get("s"));

        Map<String, String> baidu = providerParams(4, new DnsRequest("a.com", 0, false));
        assertEquals("42", baidu.get("account_id"));
        assertEquals("a.com", baidu.get("dn"));
        assertEquals(hex("MD5", "a.com-k-" + baidu.get("t")), baidu.get("sign"));
    }

    @Test
    public void tencentSendsHostAndTokenOnlyOverHttps() {
        Map<String, String> plain = providerParams(3, new DnsRequest("a.com", 0, false));
        // Without https, provider 3 sends exactly two parameters, one of them alg. The dn and
        // token entries appear only once https is set on the config.
        assertEquals(2, plain.size());
        assertEquals("aes", plain.get("alg"));
        config.setHttps(true);
        Map<String, String> https = providerParams(3, new DnsRequest("a.com", 0, false));
        assertEquals("a.com", https.get("dn"));
        assertEquals("tok", https.get("token"));
    }

    @Test
    public void withoutASecretNothingIsSigned() {
        // Once the secret is set to an empty string, none of providers 1, 2 and 4 adds its
        // signature key, though provider 4 still carries its timestamp t.
        config.setSecret("");
        assertFalse(providerParams(1, new DnsRequest("a.com", 0, false)).containsKey("sign"));
        assertFalse(providerParams(2, new DnsRequest("a.com", 0, false)).containsKey("s"));
        assertTrue(providerParams(4, new DnsRequest("a.com", 0, false)).containsKey("t"));
        assertFalse(providerParams(4, new DnsRequest("a.com", 0, false)).containsKey("sign"));
    }
}
