/*
 * Stand-in for the app's backend: the cloud-classroom and micro-lesson paths of UrlSchool.
 */
package backend;

public final class CloudApi {
    private CloudApi() {
    }

    public static void register(Backend b) {
    }
}
