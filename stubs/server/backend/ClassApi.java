/*
 * Stand-in for the app's backend: the class-management paths of UrlSchool: schools, classes, members, joining by code.
 */
package backend;

public final class ClassApi {
    private ClassApi() {
    }

    public static void register(Backend b) {
    }
}
