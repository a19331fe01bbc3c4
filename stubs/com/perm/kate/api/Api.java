// Stand-in for the Kate VK API library's Api (no registry serves the library): every call fails with an
// IOException, as when VK cannot be reached.
package com.perm.kate.api;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class Api {
    public Api(String accessToken, String appId) {
    }

    public long createWallPost(long ownerId, String text, Collection<String> attachments, String export,
            boolean friendsOnly, boolean fromGroup, boolean signed, String lat, String lon, Long publishDate,
            Long postId) throws IOException {
        throw new IOException("No VK API in this build");
    }

    public List<User> getProfiles(Collection<Long> uids, Collection<String> domains, String fields,
            String nameCase, String captchaKey, String captchaSid) throws IOException {
        throw new IOException("No VK API in this build");
    }
}
