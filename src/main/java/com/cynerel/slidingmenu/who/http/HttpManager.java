/*
 * Wraps one Apache HttpClient, with 20 s connect and 60 s read timeouts, to fetch a response body
 * as a string by GET or POST, plus a static check for any connected network. The one-argument GET
 * and both POSTs return the body decoded as UTF-8 only for status 200, otherwise an empty string.
 * They then call closeConnection, which aborts the pending request and shuts down and nulls the
 * client. An instance therefore serves one such request; the gzip GET leaves the client open.
 */
package com.cynerel.slidingmenu.who.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpManager {
	/**
	 * Set to null by closeConnection, after which the request methods cannot run on this instance.
	 */
	private HttpClient client  =null;
	/**
	 * Kept so closeConnection can abort the last request; each request method replaces it.
	 */
	private HttpGet   requestGet=null;
	private HttpPost  requestPost=null; 
	
	public HttpManager()
	{
		client=new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,20000);  //连接20s超时
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);  //读数据1m超时
	}
	/**
	 * 检查网络是否可用
	 * @return
	 */
	public static boolean checkTheNewwork(Context context)
	{
		 boolean res=false;
		try {
			   ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			   if (cm == null)	return res; 
			   NetworkInfo[] all=cm.getAllNetworkInfo();
			   for(NetworkInfo ni:all)
			   {
				   if(ni.getState()==NetworkInfo.State.CONNECTED)
						{
							res=true;
							break;	
						};
			   }	
			} catch (Exception ex) {
	               ex.printStackTrace();
	        } 
		return res;
	}
	/**
	 * 采用GET方式获得所需要的数据
	 * @param url
	 * @return
	 */
	public String requestForGet(String url) throws IOException ,ClientProtocolException
	{
		StringBuffer str= new StringBuffer("");
		requestGet=new HttpGet(url);
		HttpResponse response=client.execute(requestGet);
		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
		{
			str.append(EntityUtils.toString(response.getEntity(),"UTF-8"));
		}
		closeConnection();
		return str.toString();
	}
	
	/**
	 * Returns an empty string for any status other than 200; a body that is not gzip data makes
	 * GZIPInputStream throw an IOException to the caller.
	 */
	public String requestForGet(String url,String charset) throws IOException ,ClientProtocolException
	{
		requestGet=new HttpGet(url);
		HttpResponse response=client.execute(requestGet);
		StringBuffer buffer=new StringBuffer();
		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
		{
			// Expects a gzip-compressed body; the reader decodes the given charset across chunk
			// ends. Unlike the other requests, this one does not call closeConnection.
			InputStream content= response.getEntity().getContent();
			try {
				Reader ip= new InputStreamReader(new GZIPInputStream(content),charset);
				char[] b = new char[4096];
				// Each pass appends only the i chars just read, so a short last read adds nothing
				// stale from the buffer.
				for (int i = 0; (i = ip.read(b)) != -1;)
				{
					buffer.append(b,0,i);
				}
			} finally {
				content.close();
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Sends the pairs as a UTF-8 form body; the response handling matches the one-argument GET.
	 */
	public  String requestFotPost(String url,List<NameValuePair> lt)throws IOException ,ClientProtocolException
	{
		StringBuffer str= new StringBuffer();
		requestPost=new HttpPost(url);
		requestPost.setEntity(new UrlEncodedFormEntity(lt,HTTP.UTF_8));
		HttpResponse response= client.execute(requestPost);
		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
		{
			str.append(EntityUtils.toString(response.getEntity(),"UTF-8"));
		}
		closeConnection();
		return str.toString();
	}
	/**
	 * Sends the caller's entity unchanged, with the same status check and close as the form POST.
	 */
	public  String  requestFotPost(String url,HttpEntity entity) throws IOException ,ClientProtocolException
	{
		StringBuffer str= new StringBuffer();
		requestPost=new HttpPost(url);
		requestPost.setEntity(entity);
		HttpResponse response= client.execute(requestPost);
		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
		{
			str.append(EntityUtils.toString(response.getEntity(),"UTF-8"));
		}
		closeConnection();
		return str.toString();
	}
	
	
	/**
	 * Synchronized so two callers cannot run it at once; since each field is nulled after use, a
	 * second call does nothing.
	 */
	public synchronized void closeConnection() {
		if(requestGet!=null)
		{
			requestGet.abort();
			requestGet=null;
		}
		if(requestPost!=null)
		{
			requestPost.abort();
			requestPost=null;
		}
		if (client != null) {
			client.getConnectionManager().closeExpiredConnections();
			client.getConnectionManager().shutdown();
			client=null;
		}
	}
	
	/**
	 * Null once closeConnection has run.
	 */
	public HttpClient getClient() {
		return client;
	}
	
	public HttpGet getRequestGet() {
		return requestGet;
	}

	public void setRequestGet(HttpGet requestGet) {
		this.requestGet = requestGet;
	}

}
