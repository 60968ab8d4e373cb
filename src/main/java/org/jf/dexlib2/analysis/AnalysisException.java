/*
 * Unchecked exception type with no state of its own, inheriting context printing from
 * ExceptionWithContext.
 */
package org.jf.dexlib2.analysis;

import org.jf.util.ExceptionWithContext;

public class AnalysisException extends ExceptionWithContext {
}
