// Stand-in for the LikeButton library (not served by Maven Central): only the members this app calls.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
