/*
 * Stand-in for the app's backend: the live-course paths of UrlSchool.
 */
package backend;

public final class LiveApi {
    private LiveApi() {
    }

    public static void register(Backend b) {
    }
}
