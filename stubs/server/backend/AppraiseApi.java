/*
 * Stand-in for the app's backend: the appraisal and notice paths of UrlSchool.
 */
package backend;

public final class AppraiseApi {
    private AppraiseApi() {
    }

    public static void register(Backend b) {
    }
}
