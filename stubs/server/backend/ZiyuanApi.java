/*
 * Stand-in for the app's backend: the resource-library paths of UrlSchool.
 */
package backend;

public final class ZiyuanApi {
    private ZiyuanApi() {
    }

    public static void register(Backend b) {
    }
}
