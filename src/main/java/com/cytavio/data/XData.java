/*
 * Pairs a request's ID, text and object with the response text and parsed object.
 */
package com.cytavio.data;

public class XData {

	/*
	 * request 
	 */
	public int requestID;

	public String requestStr;

	public XRequest request;

	/*
	 * response
	 */
	public String responseStr;

	public XResponse response;

}
