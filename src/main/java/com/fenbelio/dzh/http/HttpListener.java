/*
 * HttpHandler reports delivered responses through completed, and failures or timeouts through
 * exception.
 */
package com.fenbelio.dzh.http;

public interface HttpListener {
	public void completed( Response resp );
	
	public void exception( Exception excpt,HttpHandler handler );
}
