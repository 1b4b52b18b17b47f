/*
 * Stand-in for the app's backend: the messages and contacts paths (UrlMessage): friends, friend requests, group rooms, personal pages.
 */
package backend;

public final class MessageApi {
    private MessageApi() {
    }

    public static void register(Backend b) {
    }
}
