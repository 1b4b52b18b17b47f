/*
 * Stand-in for de.innosystec.unrar.exception.RarException (java-unrar), written from this
 * project's callers: a RAR archive could not be read. It carries the error of the served
 * com.github.junrar library, which does the work.
 */
package de.innosystec.unrar.exception;

public class RarException extends Exception {

    public RarException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
