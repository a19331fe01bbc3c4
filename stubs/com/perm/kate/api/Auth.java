// Stand-in for the Kate VK API library's Auth (no registry serves the library): there is no VK sign-in,
// so the login URL is the redirect URL carrying an error, and no redirect yields a token.
package com.perm.kate.api;

public final class Auth {
    public static final String redirect_url = "about:blank";

    private Auth() {
    }

    public static String getSettings() {
        return "";
    }

    public static String getUrl(String appId, String settings) {
        return redirect_url + "#error=unavailable";
    }

    public static String[] parseRedirectUrl(String url) throws Exception {
        throw new KException("No VK sign-in in this build");
    }
}
