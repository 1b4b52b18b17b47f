/*
 * Stand-in for de.innosystec.unrar.rarfile.FileHeader (java-unrar), written from this project's
 * callers: one entry of a RAR archive, handed on to the served com.github.junrar FileHeader.
 */
package de.innosystec.unrar.rarfile;

public class FileHeader {

    private final com.github.junrar.rarfile.FileHeader header;

    /** Made by Archive for each entry it reads. */
    public FileHeader(com.github.junrar.rarfile.FileHeader header) {
        this.header = header;
    }

    public boolean isUnicode() {
        return header.isUnicode();
    }

    public String getFileNameW() {
        return header.getFileNameW();
    }

    public String getFileNameString() {
        return header.getFileNameString();
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }
}
