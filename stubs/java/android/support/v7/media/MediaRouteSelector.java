/*
 * Stand-in for the support library's media route selector (android.support.v7.media), for this
 * app's host, where that library is not available. Own code, written from the app's callers.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The control categories a MediaRouter callback wants to hear about, such as
 * "android.media.intent.category.LIVE_AUDIO".
 */
public final class MediaRouteSelector {
    final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = controlCategories;
    }

    /**
     * Collects control categories.
     */
    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<String>();

        public Builder() {
        }

        public Builder addControlCategory(String category) {
            mControlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(mControlCategories));
        }
    }
}
