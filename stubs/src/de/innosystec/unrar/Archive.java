/*
 * Stand-in for de.innosystec.unrar.Archive (java-unrar), written from this project's callers: reads
 * a RAR archive entry by entry and extracts an entry into a stream, handing on to the served
 * com.github.junrar Archive.
 */
package de.innosystec.unrar;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.Map;

public class Archive {

    private final com.github.junrar.Archive archive;
    private final Map<FileHeader, com.github.junrar.rarfile.FileHeader> headers =
            new IdentityHashMap<FileHeader, com.github.junrar.rarfile.FileHeader>();

    public Archive(File file) throws RarException, IOException {
        try {
            archive = new com.github.junrar.Archive(file);
        } catch (com.github.junrar.exception.RarException e) {
            throw new RarException(e);
        }
    }

    /** The next entry, or null after the last one. */
    public FileHeader nextFileHeader() {
        com.github.junrar.rarfile.FileHeader header = archive.nextFileHeader();
        if (header == null) {
            return null;
        }
        FileHeader fh = new FileHeader(header);
        headers.put(fh, header);
        return fh;
    }

    public void extractFile(FileHeader fh, OutputStream os) throws RarException {
        try {
            archive.extractFile(headers.get(fh), os);
        } catch (com.github.junrar.exception.RarException e) {
            throw new RarException(e);
        }
    }

    public void close() throws IOException {
        archive.close();
    }
}
