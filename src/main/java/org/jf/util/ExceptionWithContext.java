/*
 * Unchecked exception whose printed stack trace is followed by its context text, for both
 * PrintStream and PrintWriter output.
 */
package org.jf.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ExceptionWithContext extends RuntimeException {
    /**
     * Starts empty, so a trace with no added context ends with a blank line.
     */
    private StringBuffer context = new StringBuffer();

    @Override
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        out.println(context);
    }

    @Override
    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        out.println(context);
    }
}
