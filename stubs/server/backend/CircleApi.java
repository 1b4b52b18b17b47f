/*
 * Stand-in for the app's backend: the Find tab's study-circle paths (UrlCircle): posts, likes, comments, answers.
 */
package backend;

public final class CircleApi {
    private CircleApi() {
    }

    public static void register(Backend b) {
    }
}
