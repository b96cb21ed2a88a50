/*
 * Loads images for list rows and text views, checking an in-memory cache of soft references first
 * and then working on a background thread. The instance loaders return a cached image at once or
 * null, and later pass the result to a callback through a Handler built on the calling thread.
 * loadBitmaFromFileOrUrl also looks up a file recorded in MainDb and, when online, downloads with
 * loadImageFromUrlByType. That method picks a connection mode from the active network, saves the
 * bytes to a file and records url, path and type. Callers must build these loaders on a thread
 * with a Looper, and textHighlight2 colours marked text blue.
 */
package com.cynerel.slidingmenu.who.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.sharedata.WhoConstant;
import com.cynerel.slidingmenu.who.sqlite.MainDb;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;

/*
 * 下載圖片處理的類 
1、參數傳遞ImageView控件，把Url設為ImageView的tag。 
2、當異步處理完成時，調用回調方法，返回Bitmap和url，因為ListView控件會被重用，所以有可能此時返回的是不同一個url的圖片，這時先判斷當前控件tag是否和url相同，
若相同則給控件設置圖片
 */
public class CouponsDownloadimg
{
	  /**
	   * When false, the instance loaders never go to the network: loadBitmaFromFileOrUrl uses only
	   * the file recorded in the DB, and the other two return null with no callback.
	   */
	  private boolean ifOnline=false;
	  private Context context;
	  /**
	   * Gives loadBitmaFromFileOrUrl its url-to-file lookup and is passed on to
	   * loadImageFromUrlByType to record each new download.
	   */
	  private MainDb m_MyDataBaseAdapter=null;
	  public CouponsDownloadimg(boolean ifOnline,Context context,MainDb m_MyDataBaseAdapter)
	  {
		  super();
		  this.ifOnline = ifOnline;
		  this.context=context;
		  this.m_MyDataBaseAdapter=m_MyDataBaseAdapter;
	  }
	   
     //根据当前网络类型选择连接方式下载图片，保存到本地文件并记录到DB
	public   static  Bitmap loadImageFromUrlByType(String url,int type,Context mcontext,MainDb MyDataBaseAdapter,int width)
	{  
		   InputStream i = null;
		   Bitmap originalImage = null;
		   OutputStream stream = null;
		  try {
				URL m = null; 
				
				// The connection mode depends on the active network type; every branch leaves the
				// body stream in i and the URL in m.
				int netstate=YongNetWork.getActiveNet(mcontext);
				switch(netstate)
				{
				case YongNetWork.CMWAP:     //通过10.0.0.172代理，X-Online-Host带原域名
				case YongNetWork.U3GWAP:
				case YongNetWork.UNIWAP:
					// The DB row below keys on the full url, so the stripped form stays local.
					String hostUrl=url.replace("http://", "");
					int hostLen=(hostUrl+"/").indexOf("/");
					String oHost=hostUrl.substring(0,hostLen);
					String newUrl="http://10.0.0.172"+hostUrl.substring(hostLen);
					m = new URL(newUrl);
					HttpURLConnection conn;
					conn=(HttpURLConnection)m.openConnection();  
					// The proxy receives only the path, so the real host travels in this header.
					conn.setRequestProperty("X-Online-Host", oHost);
					conn.connect();
					i = conn.getInputStream();
					break;
				case YongNetWork.CMNET:
				case YongNetWork.WIFY:
				case YongNetWork.U3GNET:
				case YongNetWork.UNINET:
				case YongNetWork.CTNET:
					m = new URL(url);
					i = (InputStream) m.getContent();
					break;
				case YongNetWork.CTWAP:  //通过10.0.0.200:80代理
					Proxy proxy1 = new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
					m = new URL(url);
					conn=(HttpURLConnection)m.openConnection(proxy1);
					conn.connect();
					i = conn.getInputStream();
					break;
				default:
					// For network types not listed above, the system default proxy is used when
					// one is set, otherwise a direct connection.
					String proxyHost = android.net.Proxy.getDefaultHost();
					if (proxyHost!=null)
					{
						int proxyPort = android.net.Proxy.getDefaultPort();
						Proxy proxy2 = new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
						m = new URL(url);
						conn=(HttpURLConnection)m.openConnection(proxy2);
						conn.connect();
						i = conn.getInputStream();
					}
					else
					{
						m = new URL(url);
						i = (InputStream) m.getContent();
					}
					break;
				}
				
			   
	           //指定的文件名
				String fName = m.getFile();
				// Takes the text after the last dot of the URL path as the extension, e.g.
				// /p/q.png gives png; with no dot, lastIndexOf gives -1, so the whole path is
				// used.
				String end=fName.substring(fName.lastIndexOf(".")+1,fName.length());
				// The file is named by the current time in milliseconds and the thread, so two
				// downloads in the same millisecond get their own files; the DB row maps the url to
				// that path.
				long filename=System.currentTimeMillis(); 
				String filepath=WhoConstant.getFilePath(filename+"_"+Thread.currentThread().getId(),end,mcontext);
				//将图片保存到本地文件，并在DB中记录
				if(i!=null)
				{ 
					WhoConstant.creatFile(filepath,mcontext);
			        stream = new FileOutputStream(filepath);
				
			        byte[] buffer = new byte[1024];
			        int len = 0;
					while ((len = i.read(buffer, 0, 1024)) != -1) {
						stream.write(buffer, 0, len);
					}
					// Closing and nulling both streams here leaves the cleanup after the catch
					// blocks to close them only when copying failed part way.
					stream.close();
					stream=null;
					i.close();
					i=null;
					// The row is written only after the whole body is on disk, so a failed copy
					// leaves no DB row for this url and path.
					MyDataBaseAdapter.insertImgFile(url, filepath, filename,type);
				}
				  originalImage=WhoConstant.loadBitmapFromFile(filepath,mcontext,width);
			} catch (OutOfMemoryError e) {
				System.gc();
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		    if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		return originalImage;
	} 
	   
	/**
	 * 在有软引用和sdcard上找图片资源
	 * @param imageUrl
	 * @param imageView
	 * @param imageCallback
	 * @return
	 */
	public Bitmap loadBitmaFromFileOrUrl(HashMap<String, SoftReference<Bitmap>> cache, final String imageUrl, final ImageView imageView, final ImageCallback imageCallback,final int width,final int type) {
		// The tag marks which url this view now wants; the handler compares against it because a
		// reused list view may have been given another url by the time the download ends.
		imageView.setTag(imageUrl);
		//在内存中找，有的话返回
		// Loader threads put into the same map, so every access holds its lock.
		synchronized (cache) {
			// A key whose soft reference has been cleared falls through to a reload instead of
			// counting as a hit.
			if (cache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = cache.get(imageUrl);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		// Built on the calling thread, so the callback runs there; that thread needs a Looper.
		final Handler khandler = new Handler(){
			public void handleMessage(Message message) {
				String tags=(String)imageView.getTag();
				if(imageUrl.equals(tags))
				{ 
					imageCallback.imageLoaded((Bitmap) message.obj, imageView, imageUrl);
				}
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				
				// The DB gives the path of an earlier download, and that file is tried before any
				// network access.
				String filepath=m_MyDataBaseAdapter.queryImgFile(imageUrl);  //先在DB中找线下数据
				Bitmap bitmap=WhoConstant.loadBitmapFromFile(filepath,context,width);
				//本地没有且在线时，下载图片
				if(bitmap==null&&ifOnline)   
				{
					bitmap = loadImageFromUrlByType(imageUrl,type,context,m_MyDataBaseAdapter,width);
				}
				
				// When neither the file nor a download gives a bitmap, no message is sent and the
				// callback never runs.
				if(bitmap!=null)
				{
					if(type!=1) //type为1的图片不做内存缓存
						synchronized (cache) {
							cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						}
					Message message = khandler.obtainMessage(0, bitmap);
					khandler.sendMessage(message);
				}
			}
		}.start();
		
		// Null means the result, if any, comes later through imageCallback.
		return null;
	} 
 /*
  * 另外一種處理的方式，只從内存缓存找，不從DB找，直接從網絡下載
  */
	public Bitmap loadBitmap(final String imageUrl, final ImageView imageView, final ImageCallback imageCallback,final int width) {
		//在内存中找，有的话返回
		synchronized (WhoConstant.CouponsimageCache) {
			if (WhoConstant.CouponsimageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = WhoConstant.CouponsimageCache.get(imageUrl);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
	// Offline, a cache miss returns null and no callback follows.
	if(ifOnline)
	{
		final Handler khandler = new Handler(){
		  public void handleMessage(Message message) 
		  {
			  // Unlike loadBitmaFromFileOrUrl, there is no tag check and the bitmap may be null,
			  // so the callback must handle both.
			  imageCallback.imageLoaded((Bitmap) message.obj, imageView, imageUrl);
		  }
		};
		
		new Thread(){
			@Override
			public void run() {
				
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				synchronized (WhoConstant.CouponsimageCache) {
					// A failed download still stores a reference to null; the cache check above
					// treats it as a miss, so the next call retries.
					WhoConstant.CouponsimageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				Message message = khandler.obtainMessage(0, bitmap);
				khandler.sendMessage(message);
			}
		}.start();
	}
		return null;
	} 
	
	/**
	 * Decodes straight from the network stream with no proxy handling or file copy; returns null
	 * when the url is bad or reading fails.
	 */
	public static  Bitmap loadImageFromUrl(String url)
	{
		InputStream i = null;
		Bitmap originalImage = null;
		try {
		   URL m = new URL(url);
		   
		  i = (InputStream) m.getContent();
		  originalImage = BitmapFactory.decodeStream(i);
		  System.out.println("zzy"+originalImage.getHeight()+""+originalImage.getWidth());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return originalImage;
	} 
	
	/**
	 * Same flow as loadBitmap for drawables shown in a TextView, using the shared drawable cache;
	 * the handler does not read the message code 1.
	 */
	public Drawable loadRealDrawable(final String imageUrl, final TextView imageView, final TextCallback imageCallback,final int width) {
		//在内存中找，有的话返回
		synchronized (WhoConstant.CouponsdrawableCache) {
			if (WhoConstant.CouponsdrawableCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = WhoConstant.CouponsdrawableCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		}
		if(ifOnline)
		{
			final Handler mhandler = new Handler(){
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageView, imageUrl);
				}
			};
			new Thread(){
				@Override
				public void run() {
					Drawable drawable=null;
					drawable = loadDrawableFromUrl(imageUrl);
					synchronized (WhoConstant.CouponsdrawableCache) {
						WhoConstant.CouponsdrawableCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					Message message = mhandler.obtainMessage(1, drawable);
					mhandler.sendMessage(message);
				}
			}.start();
		}
		return null;
	} 
	
   /**
    * Returns null on a bad url or read failure; the stream is closed whenever it was opened, even
    * if decoding threw.
    */
   public static  Drawable loadDrawableFromUrl(String url)
   {
		InputStream i = null;
		Drawable d=null;
		try {
		   URL m = new URL(url);
		  i = (InputStream) m.getContent();
		    d = Drawable.createFromStream(i, "src");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}
   /*
    * start和end为需要标记的起止字符串，其间的文字（含start和end）标为蓝色
    */
	public static void textHighlight2(TextView view, String start, String end) 
	{ 
	  try {
			Spannable sp = (Spannable) view.getText(); 
			String text = view.getText().toString(); 
			int n = 0; 
			while (n < text.length()) 
			{ 
				int s = text.indexOf(start, n); 
				if (s != -1) 
				{ 
				int e = text.indexOf(end, s + start.length()); 
				if (e != -1) 
				e = e + end.length(); 
				else 
				e = text.length(); 
				n = e; 
				sp.setSpan(new ForegroundColorSpan(Color.BLUE), s, e, 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				} 
				else 
				n = text.length(); 
			} 
	      } catch (Exception e) 
		  { 
	    	  e.printStackTrace();
		  } 
    } 
	
    /**
     * Called on the loader's Handler thread with the bitmap, the view it was requested for and the
     * url.
     */
    public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl);
	}
    
    public interface TextCallback {
		public void imageLoaded(Drawable imageDrawable, TextView imageView, String imageUrl);
	} 
}
