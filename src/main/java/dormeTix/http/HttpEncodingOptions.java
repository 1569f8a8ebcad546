/*
 * ConnectionConfigurer that reads the whole response body and decodes it to text. The charset
 * comes from the Content-Type header, and the default is used if that charset is unsupported. If
 * the header names none, the decoded text is searched for an HTML meta http-equiv Content-Type
 * tag, whose charset triggers a second decode. The result is kept for getText and printed when
 * logging is on.
 */
package dormeTix.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 实现了一个自动处理文本编码的配置选项
 *
 * {@hide}
 * 
 */
public  class HttpEncodingOptions implements ConnectionConfigurer
{
	private String defaultCharset;
	
	/**
	 * Holds the charset of the last response handled; each response starts again from defaultCharset.
	 */
	protected String charset;
	
	/**
	 * Starts empty and holds the body of the last response after configure.
	 */
	protected String text="";
	
	private boolean logResponse;
	
	private Pattern charsetPattern;
	
	private Pattern metaCharsetPattern;
	
	public HttpEncodingOptions(){
		// Defaults to utf-8 with response logging on.
		this("utf-8");
	}
	
	public HttpEncodingOptions(String defaultCharset){
		this(defaultCharset,true);
	}
		
	public HttpEncodingOptions(String defaultCharset,boolean logResponse)
	{
		this.defaultCharset=defaultCharset;
		this.charset=defaultCharset;
		this.logResponse=logResponse;
		
		charsetPattern=Pattern.compile("charset\\s*=\\s*[^;'\"]+",Pattern.CASE_INSENSITIVE);
		metaCharsetPattern = Pattern.compile("<meta\\s+http-equiv\\s*=\\s*['\"]\\s*Content-Type\\s*['\"][^>]*>", Pattern.CASE_INSENSITIVE);
	}

	public String getText()
	{
		return text;
	}
	
	/**
	 * Synchronized because charset and text are shared between calls on one instance.
	 */
	public synchronized void configure(HttpURLConnection con) throws IOException
	{
		boolean headerCharsetFound=false;
		charset=defaultCharset;
		
		String contentType=con.getContentType();
		if(contentType==null) contentType="";
		Matcher m1=charsetPattern.matcher(contentType);
		if(m1.find()){
			// E.g. "text/html; charset=GBK" yields "GBK".
			String[] s1=m1.group().split("=");
			charset=s1[1];
			headerCharsetFound=true;
		}
		
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		byte[] buffer=new byte[65536];
		InputStream is=con.getInputStream();
		try{
			int len=is.read(buffer);
			// Reads in 64 KiB chunks until read returns -1 at end of stream.
			while(len>0){
				os.write(buffer,0,len);
				len=is.read(buffer);
			}
		}
		finally{
			is.close();
		}
		byte[] result=os.toByteArray();
		
		try{
			//如果charset不合法将抛出异常
			text=new String(result,charset);
		}
		catch(UnsupportedEncodingException ex){
			text=new String(result,defaultCharset);
		}
		
		if(!headerCharsetFound){
			Matcher m=metaCharsetPattern.matcher(text);
			if(m.find()){
				Matcher m2=charsetPattern.matcher(m.group());
				if(m2.find()){
					String[] s2=m2.group().split("=");
					charset=s2[1];
					text=new String(result,charset);
				}
			}
		}
		
		if(logResponse)
		System.out.println(text);
	}
}
