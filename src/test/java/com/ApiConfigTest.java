/*
 * Runs ApiConfig's handshake under Robolectric against a local news API server started by AppHost.
 * The first test expects a successful fetch to return null and mark the handshake loaded. It then
 * expects source URLs, a default feed, lookup by id and a search feed built from it. The second
 * test loads once, points newsapi.url at an unreachable port, and expects an empty string while
 * the handshake stays loaded and refreshing ends false.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader4.data.hs.Feed;

/**
 * The handshake, loaded from the stand-in news API that the newsapi.url setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {
    private NewsApiServer server;

    /**
     * Stops any running server and clears the URL property, so one test's setting never reaches
     * the next.
     */
    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void handshakeComesFromTheServerAndNamesItsSources() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);

        assertNull(ApiConfig.fetchHandshake());

        assertTrue(ApiConfig.isHandshakeLoaded());
        // Source 40 maps to /articles and 120 to /search on the server's base URL.
        assertEquals(server.getBaseUrl() + "/articles", ApiConfig.getSourceUrl(40));
        assertEquals(server.getBaseUrl() + "/search", ApiConfig.getSourceUrl(120));
        final Feed feed = ApiConfig.getDefaultFeed();
        assertNotNull(feed);
        assertEquals(feed.getId(), ApiConfig.findFeedById(feed.getId()).getId());
        assertTrue(ApiConfig.buildSearchFeed("moon").getBlocks().size() > 0);
    }

    @Test
    public void unreachableServerKeepsTheStoredHandshake() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        assertNull(ApiConfig.fetchHandshake());
        server.stop();
        // Nulled so that tearDown does not stop the already stopped server again.
        server = null;
        // Port 1 on loopback, so the next fetch cannot reach a server.
        System.setProperty("newsapi.url", "http://127.0.0.1:1");

        assertEquals("", ApiConfig.fetchHandshake());

        assertTrue(ApiConfig.isHandshakeLoaded());
        assertFalse(ApiConfig.refreshing);
    }
}
