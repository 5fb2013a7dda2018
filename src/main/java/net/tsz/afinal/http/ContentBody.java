package net.tsz.afinal.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The definition of a single body part of an entity.
 */
public interface ContentBody extends ContentDescriptor {

    /**
     * Writes the content body to the given output stream.
     *
     * @param out the output stream to write to.
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * For file body parts, returns the name of the file.
     *
     * @return file name or <code>null</code>
     */
    String getFilename();

}
