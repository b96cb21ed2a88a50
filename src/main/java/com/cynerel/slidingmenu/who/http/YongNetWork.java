/*
 * Detects the active network kind from the connection's extra info, maps it to a proxy choice, and
 * runs HTTP requests through one Apache HttpClient that is built on first use and then shared.
 * executePost and executeGet are synchronized on the instance. Each stores its live request in
 * httppost or httpGet so that close_Current_Http on another thread can abort it, and sets
 * ifstoppost or ifstopget, which the retry handler and the final result check both read. A reply
 * with a wml Content-Type, or a body holding both "<wml>" and "onenterforward", causes the same
 * request to be sent again. executeGetByUrl is a static path that uses HttpURLConnection and needs
 * no instance.
 */
package com.cynerel.slidingmenu.who.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class YongNetWork {
	/**
	 * Labels indexed by the int codes below, so STRNETMODE[WIFY] is "wify"; the array order must
	 * match the constants 0 to 10.
	 */
	public final static String[] STRNETMODE = {
		"error","cmwap","cmnet","wify","3gnet","3gwap","uninet","uniwap","ctnet","ctwap","other"
	};
	public final static int NETERROR=0;
    public final static int CMWAP=1;
    public final static int CMNET=2;
    public final static int WIFY=3;
    public final static int U3GNET=4;
    public final static int U3GWAP=5;
    
    public final static int UNINET=6;
    public final static int UNIWAP=7;
    public final static int CTNET=8;
    public final static int CTWAP=9;
    public final static int OTHER=10;
    
    /**
     * Coarse kinds returned by getCurNetType: each wap code maps to wap, each net code to net, and
     * WIFY to wify.
     */
    public final static String net="net";
    public final static String wap="wap";
    public final static String wify="wify";
    
    private Context context;
    /**
     * Built on first use by getHttpClient and kept until shutdownHttpClient sets it back to null.
     */
    private DefaultHttpClient httpClient=null;
    /**
     * The request in flight, kept so a close call from another thread can abort it;
     * closeCurrentHttpInside clears it when executePost finishes.
     */
    private HttpPost httppost = null;
    private HttpGet httpGet = null;
    /**
     * Set by close_Current_Http when a stop aborts a live request. The retry handler reads it to
     * stop retrying, and executePost/executeGet read it to change their result; executePost resets
     * ifstoppost at its start, while executeGet resets ifstopget only after its network check.
     */
    private boolean ifstoppost=false;
    private boolean ifstopget=false;
    public YongNetWork(Context context){
        this.context = context;
    }
    /**
     * Picks the first matching substring of the lowercased extra info in the order shown, so
     * "3GNET" lowers to "3gnet" and gives U3GNET. An active network with null extra info counts as
     * WIFY, and no manager or no active network gives NETERROR.
     */
    public static int getActiveNet(Context context){
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (cm != null){
    		 NetworkInfo ni = cm.getActiveNetworkInfo();
    		 if (ni != null){
    			 String net=ni.getExtraInfo(); 
    				if (net != null){
    					String lownet=net.toLowerCase();
    					if (lownet.indexOf("cmwap") >=0){
    						return CMWAP;
    					}else if (lownet.indexOf("cmnet") >=0){
    						return CMNET;
    					}else if (lownet.indexOf("3gnet") >=0){
    						return U3GNET;
    					}else if (lownet.indexOf("3gwap") >=0){
    						return U3GWAP;
    					}else if (lownet.indexOf("uninet") >=0){
    						return UNINET;
    					}else if (lownet.indexOf("uniwap") >=0){
    						return UNIWAP;
    					}else if (lownet.indexOf("ctnet") >=0){
    						return CTNET;
    					}else if (lownet.indexOf("ctwap") >=0){
    						return CTWAP;
    					}else{
    						return OTHER;
    					}
    				}else{
    					return WIFY;
    				}
    		 }
    	}
		return NETERROR;
    }
    /**
     * The switch cases return directly; only NETERROR and OTHER reach the system proxy check,
     * which gives wap when a default proxy host is set and net otherwise.
     */
    public static String getCurNetType(Context context){
    	switch(getActiveNet(context)){
    	case CMWAP:
    		return wap;
    	case U3GWAP:
    		return wap;
    	case UNIWAP:
    		return wap;
    	case CTWAP:
    		return wap;
    	case CMNET:
    		return net;
    	case U3GNET:
    		return net;
    	case UNINET:
    		return net;
    	case CTNET:
    		return net;
    	case WIFY:
    		return wify;
    	}
    	if(Proxy.getDefaultHost()!=null){
    		return wap;
    	}
    	return net;
    }
    /**
     * Returns true as soon as any listed network is CONNECTED, whatever its extra info, and false
     * when none is or when the manager or the list is null.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {

                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (info[i].getExtraInfo() != null)
                            return true;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Uses a ThreadSafeClientConnManager so the one client can serve calls from several threads;
     * http is registered on port 80 and https on port 443.
     */
    private DefaultHttpClient createHttpClient() {
        Log.i("zzy","Create HttpClient...createHttpClient");
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(params, schReg);

        return new DefaultHttpClient(connMgr, params);       
    }
    /**
     * Shutting down the connection manager closes its connections, and nulling the field makes the
     * next getHttpClient build a fresh client.
     */
    public void shutdownHttpClient() {
    	if(httpClient != null && httpClient.getConnectionManager() != null) {
            System.out.println("shutdownHttpClient");
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }
    /**
     * Timeouts of 40*1000 = 40000 ms for connect and read, and the retry handler, are set only
     * when the client is built, so changing them only takes effect after shutdownHttpClient.
     */
    public HttpClient getHttpClient() {
    	if (httpClient == null){
    		httpClient = createHttpClient();
    		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 40*1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 40*1000);
            httpClient.setHttpRequestRetryHandler(requestRetryHandler);//自动重连
    	}
        return httpClient;
    }
    /**
     * Entry point for a stop. close_Current_Http sets the stop flag before aborting, so the
     * waiting executePost/executeGet sees it; exceptions are printed, not thrown.
     */
    public void closeCurrentHttp(){
    	System.out.println("closeCurrentHttp");
    	try{
    		close_Current_Http();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	if (httpClient != null){
    		try{
    			httpClient.getConnectionManager().closeExpiredConnections();
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * Called from the finally blocks of executePost/executeGet; unlike closeCurrentHttp it leaves
     * the stop flags untouched, so a normal end is not reported as a stop.
     */
    public void closeCurrentHttpInside(){
    	System.out.println("closeCurrentHttpInside");
    	try{
    		close_Current_HttpInside();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	if (httpClient != null){
    		try{
    			httpClient.getConnectionManager().closeExpiredConnections();
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    public void close_Current_HttpInside(){
    	if (httppost != null){
    		System.out.println("httppost.abort");
    		httppost.abort();
    		httppost=null;
    	}
    	if (httpGet != null){
    		System.out.println("httpGet.abort");
    		httpGet.abort();
    		httpGet=null;
    	}
    }
    /**
     * A flag is set only when its request is still live; aborting makes the blocked execute call
     * throw, and the flag then tells the caller it was a stop rather than a network failure.
     */
    public void close_Current_Http(){
    	if (httppost != null){
    		ifstoppost=true;
    		System.out.println("httppost.abort ifstoppost" +ifstoppost);
    		httppost.abort();
    		httppost=null;
    	}
    	if (httpGet != null){
    		ifstopget=true;
    		System.out.println("httpGet.abort ifstopget" +ifstopget);
    		httpGet.abort();
    		httpGet=null;
    	}
    }
    /**
     * Sets or removes the client's DEFAULT_PROXY by network code and returns whether a proxy was
     * set. Wap codes get a fixed host on port 80 (CTWAP a different one), net codes and WIFY clear
     * it, and NETERROR or OTHER fall back to the system default proxy when one exists. The params
     * belong to the shared client, so this must run before each execute or an earlier call's proxy
     * carries over.
     */
    public boolean setHttpHost(HttpClient client,int netstate){
    	boolean ifproxy=false;
		switch(netstate){
    	case CMWAP:
			HttpHost proxy=new HttpHost("10.0.0.172",80);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
			ifproxy=true;
			break;
    	case CMNET:
    		   client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    		   break;
    	case U3GNET:
    		   client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    		   break;
    	case U3GWAP:
    		   // proxy was declared in the CMWAP case; all switch cases share one scope, so here
    		   // it is only reassigned.
    		   proxy=new HttpHost("10.0.0.172",80);
    		   client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
    		   ifproxy=true;
    		   break;
    	case UNINET:
    		   client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    		   break;
    	case UNIWAP:
    		   proxy=new HttpHost("10.0.0.172",80);
    		   client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
    		   ifproxy=true;
    		   break;
    	case CTNET:
			   client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			   break;
    	case CTWAP:
    		   proxy=new HttpHost("10.0.0.200",80);
    		   client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
    		   ifproxy=true;
    		   break;
		case WIFY:
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			break;
			
		default:
			 if (Proxy.getDefaultHost() != null){
				    String defaultproxy=Proxy.getDefaultHost();
				    int defaultport=Proxy.getDefaultPort();
				    proxy=new HttpHost(defaultproxy, defaultport);
				    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
				    ifproxy=true;
			 }else{
    		    client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			 }
		}
		return ifproxy;
    }
    /**
     * Reads the charset parameter of the first Content-Type element, so "text/html; charset=gbk"
     * gives "gbk"; returns null when there is no Content-Type or no charset parameter.
     */
    private String getContentCharSet(final HttpEntity entity) throws ParseException {
    	if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }
        return charset;
    }
    /**
     * Resends hget when the body holds "<wml>" anywhere and "onenterforward" past position 0. A
     * 200 reply is decoded with its own charset, or gb2312/utf-8 chosen by ifgb; any other status
     * gives null, and a body without both markers is returned unchanged.
     */
    private String ifReConToGet(HttpClient client,String rtsrc,String urlhead,HttpGet hget,boolean ifgb) throws Exception {
    	String backrsf
    	   =rtsrc;
    	// rtsrc must be non-null; lowercasing makes the markers case-insensitive, so "<WML>" also
    	// matches.
    	String lowstr=rtsrc.toLowerCase();
    	int ck=lowstr.indexOf("<wml>");
    	int ck2=lowstr.indexOf("onenterforward");
    	if (ck>=0 && ck2 > 0){
    		 HttpResponse httpResponse=null;
    		 httpResponse=client.execute(hget);
		     if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    	 String charset=getContentCharSet( httpResponse.getEntity());
		    	 if (charset==null || charset.equals("")){
		    		 if (ifgb){
		    			 charset="gb2312";
		    		 }else{
		    	         charset="utf-8";
		    		 }
		    	 }
		         backrsf=EntityUtils.toString(httpResponse.getEntity(),charset);
		    	}else{
		    		backrsf=null;
		    	}
    	}
    	return backrsf;
    }
    /**
     * Same check and resend as the ifgb form, but a reply with no charset is decoded with the
     * given defaulechart.
     */
    private String ifReConToGet(HttpClient client,String rtsrc,String urlhead,HttpGet hget,String defaulechart) throws Exception {
    	String backrsf
    	   =rtsrc;
    	String lowstr=rtsrc.toLowerCase();
    	int ck=lowstr.indexOf("<wml>");
    	int ck2=lowstr.indexOf("onenterforward");
    	if (ck>=0 && ck2 > 0){
    		 HttpResponse httpResponse=null;
    		 httpResponse=client.execute(hget);
		     if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    	 String charset=getContentCharSet( httpResponse.getEntity());
		    	 if (charset==null || charset.equals("")){
		    		 charset=defaulechart;
		    	 }
		         backrsf=EntityUtils.toString(httpResponse.getEntity(),charset);
		    	}else{
		    		backrsf=null;
		    	}
    	}
    	return backrsf;
    }
   
    /**
     * Same as the GET form with ifgb, except that "onenterforward" may also sit at position 0.
     */
    private String ifReConToPost(HttpClient client,String rtsrc,String urlhead,HttpPost hpost,boolean ifgb) throws Exception {
    	String backrsf
    	   =rtsrc;
    	String lowstr=rtsrc.toLowerCase();
    	int ck=lowstr.indexOf("<wml>");
    	int ck2=lowstr.indexOf("onenterforward");
    	if (ck>=0 && ck2 >=0){
    		 HttpResponse httpResponse=null;
    		 httpResponse=client.execute(hpost);
		     if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    	 String charset=getContentCharSet( httpResponse.getEntity());
		    	 if (charset==null || charset.equals("")){
		    		 if (ifgb){
		    			 charset="gb2312";
		    		 }else{
		    	         charset="utf-8";
		    		 }
		    	 }
		         backrsf=EntityUtils.toString(httpResponse.getEntity(),charset);
		    	}else{
		    		backrsf=null;
		    	}
    	}
    	return backrsf;
    }
    /**
     * POST form that falls back to the given defaulechart when the reply names no charset.
     */
    private String ifReConToPost(HttpClient client,String rtsrc,String urlhead,HttpPost hpost,String defaulechart) throws Exception {
    	String backrsf
    	   =rtsrc;
    	String lowstr=rtsrc.toLowerCase();
    	int ck=lowstr.indexOf("<wml>");
    	int ck2=lowstr.indexOf("onenterforward");
    	if (ck>=0 && ck2 >=0){
    		 HttpResponse httpResponse=null;
    		 httpResponse=client.execute(hpost);
		     if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    	 String charset=getContentCharSet( httpResponse.getEntity());
		    	 if (charset==null || charset.equals("")){
		    		 charset=defaulechart;
		    	 }
		         backrsf=EntityUtils.toString(httpResponse.getEntity(),charset);
		    	}else{
		    		backrsf=null;
		    	}
    	}
    	return backrsf;
    }
    /**
     * 
     * @param param 参数对象
     * @param type  泛型类型,可以为null
     * @param actionUrl  执行URL
     * @param ifentity   true 不发送请求体,false 由param生成json字符串作为请求体
     * @param defaultchart   默认字符串编码,用于返回数据无法识别编码
     * @param ifgb            true代表gb2312,false 代表utf-8
     * @param errorstr         错误或异常时返回字符串
     * @param regularExpression   替换正则表达式
     * @param replacement         替换成的字符串
     * @return   
     */
	public synchronized  String executePost(Object param,Type type,String actionUrl,boolean ifentity,String defaultchart,boolean ifgb,String errorstr
			                                    ,String regularExpression,String replacement) {
		// Reset first, so a stop left from an earlier call does not turn this result into
		// "servererror".
		ifstoppost=false;
		// With no active network it returns null before any request, which callers can tell apart
		// from errorstr.
		int netstate=getActiveNet(context);
		if (netstate==NETERROR){
			return null;
		}
	    //返回数据
		String backrs=null;
		try{
			HttpClient client=getHttpClient();
			// Runs on every call because the proxy lives in the shared client's params.
			setHttpHost(client,netstate);
			// Stored in the field before execute, so closeCurrentHttp on another thread can abort
			// it.
			httppost = new HttpPost(actionUrl);	         	
			// With ifentity true the POST carries no body; otherwise Gson serializes param, using
			// type when given (needed for generic objects), and the JSON is sent as UTF-8.
			if (!ifentity){
				GsonBuilder builder=new GsonBuilder();
				Gson gson = builder.create();
				String send;
				if (type==null){
				    send=gson.toJson(param);
				}else{
					send=gson.toJson(param,type);
				}
				StringEntity se = new StringEntity(send, "UTF-8");
				httppost.setEntity(se);
			}
			HttpResponse response=client.execute(httppost);
			Header[] header = response.getHeaders("Content-Type");
			if (header!=null && header.length > 0){
				for(int i=0;i<header.length;i++){
					Log.i("zzy",header[i].getName()+":"+header[i].getValue());
					// Only the first wml Content-Type header causes a resend; break stops any
					// further one.
					if (header[i].getName().equals("Content-Type") && header[i].getValue().indexOf("vnd.wap.wml") >= 0 ){
						Log.i("zzy","resend");
						// The first reply is read to its end so its connection goes back to the pool.
						response.getEntity().consumeContent();
				        response=client.execute(httppost);
				        break;
					}
				}
			}
		    // When the reply names no charset: a defaultchart of "" gives ISO-8859-1, any other
		    // non-null defaultchart is used as given, and a null defaultchart picks gb2312 or
		    // utf-8 by ifgb.
		    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				  String charset=getContentCharSet( response.getEntity());
				  if (charset==null || charset.equals("")){
					  if (defaultchart!=null){
						  if (defaultchart.equals("")){
							  charset="ISO-8859-1"; 
						  }else{
						      charset=defaultchart;
						  }
					  }else{
						  if (ifgb){
							  charset="gb2312"; 
						  }else{
						      charset="utf-8";
						  }
				  	  }
				  }
				  String backrsf=EntityUtils.toString(response.getEntity(),charset);
				  // The same charset rule is handed on, so a body-triggered resend is decoded the
				  // same way.
				  if (defaultchart!=null){
					  if (defaultchart.equals("")){
					      backrsf=ifReConToPost(client, backrsf,"",httppost,"ISO-8859-1");
					  }else{
					      backrsf=ifReConToPost(client, backrsf,"",httppost,defaultchart);
					  }
				  }else{
					  backrsf=ifReConToPost(client, backrsf,"",httppost,ifgb);
				  }
				  // replacement follows String.replaceAll rules, so "$1" inserts the first
				  // captured group.
				  backrs=backrsf.replaceAll(regularExpression, replacement);
			   }else{
				  // A non-200 reply gives errorstr without reading the body.
				  backrs=errorstr;
			   }       	
		}catch (ClientProtocolException e) {
       	    backrs=errorstr;
		    e.printStackTrace();
		} catch (UnknownHostException e) {
			backrs=errorstr;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			backrs=errorstr;
			e.printStackTrace();
		} catch (InterruptedIOException e) {
			// A connect timeout lands here too; a stop is reported below whatever backrs holds.
			backrs=errorstr;
		} catch (IOException e) {
			backrs=errorstr;
			e.printStackTrace();
		}catch (Exception e){
			// Also a resent wml request that is refused: ifReConToPost then gives null.
			backrs=errorstr;
			e.printStackTrace();
		}finally { 
			// Aborts and clears the request field whether the call succeeded or not, so the next
			// call starts with no live request.
			closeCurrentHttpInside();;
		} 
		System.out.println("executePost ifstoppost"+ifstoppost);
		// A stop overrides any outcome, even a successful one, with the fixed "servererror".
		if (ifstoppost){
			return "servererror";
		}
		return backrs;
	}
	public synchronized String executeGet(String actionURL,String defaultchart,boolean ifgb,String errorstr
            ,String regularExpression,String replacement) {
		// Unlike executePost, the stop flag is reset only after the network check, and a stop
		// yields errorstr rather than "servererror".
		int netstate=getActiveNet(context);
		if (netstate==NETERROR){
			return null;
		}
		ifstopget=false;
		// Set before the try, so closeCurrentHttp can abort it while execute blocks.
		httpGet = new HttpGet(actionURL);	         	
		 //返回数据
		String backrs=null;
		try{	  
			 HttpClient client=getHttpClient();
			 setHttpHost(client,netstate);
			 HttpResponse httpResponse=client.execute(httpGet);

			 if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				 // Here the wml Content-Type check runs only on a 200 reply, and the resent reply
				 // is decoded without a status check of its own.
				 Header[] header = httpResponse.getHeaders("Content-Type");
				 if (header!=null && header.length > 0){
						for(int i=0;i<header.length;i++){
							Log.i("zzy",header[i].getName()+":"+header[i].getValue());
							if (header[i].getName().equals("Content-Type") && header[i].getValue().indexOf("vnd.wap.wml") >= 0 ){
								Log.i("zzy","resend");
								httpResponse.getEntity().consumeContent();
						        httpResponse=client.execute(httpGet);
						        break;
							}
						}
			     }
				 String charset=getContentCharSet(httpResponse.getEntity());
				 if (charset==null || charset.equals("")){
					  if (defaultchart!=null){
						  if (defaultchart.equals("")){
							  charset="ISO-8859-1"; 
						  }else{
						      charset=defaultchart;
						  }
					  }else{
						  if (ifgb){
							  charset="gb2312"; 
						  }else{
						      charset="utf-8";
						  }
				  	  }
				  }
				 String backrsf=EntityUtils.toString(httpResponse.getEntity(),charset);
				  if (defaultchart!=null){
					  if (defaultchart.equals("")){
					      backrsf=ifReConToGet(client, backrsf,"",httpGet,"ISO-8859-1");
					  }else{
					      backrsf=ifReConToGet(client, backrsf,"",httpGet,defaultchart);
					  }
				  }else{
					  backrsf=ifReConToGet(client, backrsf,"",httpGet,ifgb);
				  }
				backrs=backrsf.replaceAll(regularExpression, replacement);          	
		     }else{
		    	backrs=errorstr;
		     }  
		     // Reads out whatever body remains so the connection can go back to the pool; this
		     // also runs for a non-200 reply.
		     httpResponse.getEntity().consumeContent();
		}catch (ClientProtocolException e) {
			backrs=errorstr;
		    e.printStackTrace();
		} catch (UnknownHostException e) {
			backrs=errorstr;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			backrs=errorstr;
			e.printStackTrace();
		 } catch (InterruptedIOException e) {
			backrs=errorstr;
		 } catch (IOException e) {
			backrs=errorstr;
			e.printStackTrace();
		 }catch (Exception e){
			backrs=errorstr;
		    e.printStackTrace();
		 }finally { 
			 closeCurrentHttpInside();
		 }
		System.out.println("executeGet ifstopget"+ifstopget);
		// A stop replaces any result with errorstr.
		if (ifstopget){
			backrs=errorstr;
		}
		return backrs;
	}
	
	/**
	 * 不能关闭网络,可以自动识别网络
	 */
    public static String executeGetByUrl(Context context,String actionURL) {
        
    	// Static path on HttpURLConnection rather than the shared client, so closeCurrentHttp
    	// cannot stop it. No connected network gives null, and any exception gives "servererror".
    	if (!isNetworkAvailable(context)){
           return null;
        }
          StringBuffer back = new StringBuffer();
   		  java.io.InputStream i = null;
          String url = actionURL;
	   	  try{
                
 	   		 int netstate=getActiveNet(context);
		   	 // Net codes and WIFY connect directly; the other codes choose a proxy route below.
		   	 if (netstate!=CMNET && netstate!=U3GNET && netstate!=WIFY && netstate!=UNINET && netstate!=CTNET){
					   if (netstate==CMWAP || netstate==UNIWAP || netstate==U3GWAP){
		   	               url = url.replace("http://", "");
		   	               int len = (url + "/").indexOf("/");
		   	               String oHost = url.substring(0, len);
		   	               String Url = "http://10.0.0.172" + url.substring(len);
		   	               HttpURLConnection httpURLConnection = (HttpURLConnection)(new URL(Url).openConnection());
		               	   httpURLConnection.setRequestProperty("X-Online-Host",oHost);
		               	   httpURLConnection.connect();
		               	   i = httpURLConnection.getInputStream(); 
					   }else if (netstate==CTWAP){
		                   // CTWAP goes through a standard HTTP proxy on port 80 instead of the
		                   // host-header rewrite.
		                   java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress("10.0.0.200", 80));
		                   URL uUrl = new URL(url);
		                   HttpURLConnection httpConnection = (HttpURLConnection)uUrl.openConnection(proxy);
		                   httpConnection.connect();
		                   i = httpConnection.getInputStream();
					   }else{
			        	   // NETERROR or OTHER: use the system default proxy when one is set,
			        	   // otherwise connect directly.
			        	   if (Proxy.getDefaultHost() != null){
			        		    String defaultproxy=Proxy.getDefaultHost();
			        		    int defaultport=Proxy.getDefaultPort();
			        			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress(defaultproxy, defaultport));
			        			URL uUrl = new URL(url);
			        			HttpURLConnection httpConnection = (HttpURLConnection)uUrl.openConnection(proxy);
			                    httpConnection.connect();
			                    i = httpConnection.getInputStream();
		                  }else{
		                      i = (java.io.InputStream)(new URL(url).getContent());
		                  }
		           } 
		   	 }else{
			    	i = (java.io.InputStream)(new URL(url).getContent());
		     }
	 	   	 String backs=inStream2String(i);
             back.append(backs);
 
	   	  } catch (Exception e) {
			   e.printStackTrace();
			   // Any partial text is dropped, so the caller sees only the marker string.
			   back.delete(0, back.length());
			   back.append("servererror");
		  }finally{
			   if(i != null)
					try {
						 i.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		  }
	      return back.toString();
    }

	/**
	 * Reads to the end of the stream in 1024-byte chunks and decodes with the platform default
	 * charset, so none of the charset rules of executeGet apply.
	 */
	private static String inStream2String(InputStream is) throws Exception{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = is.read(buf)) != -1) {
		      baos.write(buf, 0, len);
	    }
        return new String(baos.toByteArray());
    }
	/**
	 * Serves every request of the shared client, so a set stop flag from either method ends
	 * retries at once. Otherwise it allows retries while executionCount is at most 3: a
	 * NoHttpResponseException always retries and an SSLHandshakeException never does.
	 */
	private HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

        public synchronized boolean retryRequest(IOException exception, int executionCount,
                HttpContext context) {

            if (ifstoppost) {
            	 System.out.println("requestRetryHandler 1");
                return false;// 不重试
            } else if (ifstopget){
            	 System.out.println("requestRetryHandler 2");
                return false;
            }else{
            	 System.out.println("requestRetryHandler 3+"+executionCount);
            // 设置恢复策略，在发生异常时候将自动重试3次
                 if (executionCount <= 3) {
                    if (exception instanceof NoHttpResponseException) {
                        // Retry if the server dropped connection on us
                          return true;
                    } else if (exception instanceof SSLHandshakeException) {
                       // Do not retry on SSL handshake exception
                        return false;
                    }
                    // Any other exception retries only when the request is not entity-enclosing,
                    // such as executeGet's HttpGet; executePost's HttpPost falls through to false.
                    HttpRequest request = (HttpRequest) context.getAttribute(
                            ExecutionContext.HTTP_REQUEST);
                    boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
                    if (!idempotent) {
                       return true;// Retry if the request is considered idempotent
                    }
                   }
                return false;
            }
          }
      };
}
