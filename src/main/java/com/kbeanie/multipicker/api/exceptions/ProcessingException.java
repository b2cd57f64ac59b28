/*
 * Checked exception for failed file processing, built either from a message or by wrapping the
 * IOException that caused it.
 */
package com.kbeanie.multipicker.api.exceptions;

import java.io.IOException;

public final class ProcessingException extends Exception
{

    public ProcessingException(String s)
    {
        super(s);
    }

    public ProcessingException(IOException ioexception)
    {
        super(ioexception);
    }
}
