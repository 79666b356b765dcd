/*
 * Keeps the current HTTP request per thread so code without a request parameter can reach it. A
 * caller in this package must store it with cacheRequest first; until then the getters give null,
 * or the current time for the timestamp.
 */
package com.solrinix.servlet;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public final class ASService
{
	private static ThreadLocal requestThreadLocal;
	
	private ASService()
	{
	}

	static void cacheRequest(HttpServletRequest pHttpServletRequest)
	{
		requestThreadLocal.set(pHttpServletRequest);
	}
	
	public static HttpServletRequest getCachedRequest()
	{
		Object httpServletRequest = requestThreadLocal.get();
		// An absent value or a value of another type yields null.
		if (!(httpServletRequest instanceof HttpServletRequest))
			httpServletRequest = null;
		return (HttpServletRequest)httpServletRequest;
	}
	
	public static String getUser() 
	{
		Object obj = requestThreadLocal.get();
		if (!(obj instanceof HttpServletRequest))
			return null; 
		else
			return (String)((HttpServletRequest)obj).getAttribute("user");
	}
	
	public static Date getClientRequestTimeStamp()
	{
		Date requestDate = null;
		HttpServletRequest httpServletRequest = getCachedRequest();
		if (httpServletRequest != null)
		{
			String tmp = httpServletRequest.getHeader("requestTS");
			// The header is parsed as hexadecimal milliseconds since the epoch, e.g. "3e8" gives
			// 1000 ms. A malformed value throws NumberFormatException.
			if (tmp != null)
				requestDate = new Date(Long.parseLong(tmp, 16));
		}
		if (requestDate != null)
			return requestDate;
		else
			return new Date();
	}

	static 
	{
		requestThreadLocal = new ThreadLocal();
	}
}
