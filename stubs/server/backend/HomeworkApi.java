/*
 * Stand-in for the app's backend: the homework paths of UrlSchool: subjects, textbooks, chapters, questions, assigning and checking homework.
 */
package backend;

public final class HomeworkApi {
    private HomeworkApi() {
    }

    public static void register(Backend b) {
    }
}
