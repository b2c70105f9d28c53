package com.obtaren.msms;

import java.io.InputStream;

/**
 * Turns the text of one response into a result of type E.
 */
public interface ResponseHandler<E>
{
	E handleResponse(InputStream response);
}
