/*
 * Checks the sign that MKBaseRequset.getSignWith adds to a parameter map. initGame runs first so
 * the SDK config that supplies the API key is loaded.
 */
package com.mk.sdk.models.request;

import static org.junit.Assert.assertTrue;

import com.telvavan.nofland.mk.AppTestBase;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class MKBaseRequsetTest extends AppTestBase {
    // MK sign: md5 of key=value joined in key order, null values skipped, then the config's mk_api_key
    @Test
    public void signsSortedPairsWithApiKey() throws Throwable {
        initGame();
        // LinkedHashMap keeps insertion order b, c, a. The expected sign therefore matches only if
        // getSignWith sorts the keys itself and drops c's null value.
        Map<String, String> m = new LinkedHashMap<>();
        m.put("b", "2");
        m.put("c", null);
        m.put("a", "1");
        String p = new MKBaseRequset().getSignWith(m).toString();
        assertTrue(p, p.contains("sign=" + "7a356db7d883ddeb58a310fcc69d23ac")); // md5("a=1b=2mk-demo-api-key")
    }
}
