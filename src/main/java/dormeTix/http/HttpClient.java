/*
 * A small HTTP/HTTPS client that keeps its own cookie store and Referer between calls. request
 * opens a connection chosen by URL scheme, then sets the method, timeout, User-Agent, custom
 * headers and the previous URL as Referer. It sends the unexpired cookies stored for the host plus
 * request path and for the host plus "/". For POST it writes the body, then files the response's
 * Set-Cookie headers back into the store. The connection is either handed to a
 * ConnectionConfigurer, with null returned, or returned to the caller; cookie and Referer state
 * belong to the instance, while the SSL context and date parser are static.
 */
package dormeTix.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/** 
 * 带cookie管理的简易http客户端
 *
 * {@hide}
 * */
public class HttpClient
{
    // 用于存储cookies
    private Hashtable cookieStore;
    
    /**
     * Sent as User-Agent on each request; set only by the constructor.
     */
    private String userAgent;

    /**
     * URL of the previous request made by this instance; null until the first call, so that call
     * sends no Referer.
     */
    private String referer;

    /**
     * Takes the leading name=value of a Set-Cookie header, e.g. "sid=abc" from "sid=abc; path=/";
     * the value stops at the first semicolon.
     */
    private final static Pattern cookieNameValuePattern = Pattern.compile("^[^=]+=[^;]+");

    /**
     * Finds the path attribute anywhere in the header, matched case-insensitively.
     */
    private final static Pattern cookiePathPattern = Pattern.compile("path=[^;]+",
            Pattern.CASE_INSENSITIVE);

    /**
     * Finds the expires attribute; its value runs to the next semicolon, so the comma inside the
     * date is kept.
     */
    private final static Pattern cookieExpiresPattern = Pattern.compile("expires=[^;]+",
            Pattern.CASE_INSENSITIVE);

    /**
     * Created on the first HTTPS request and then reused by every instance.
     */
    private static SSLContext sslContext;

    /**
     * Shared by all instances to parse cookie expiry dates, with English day and month names.
     */
    private static final SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat
                                                      .getDateInstance(DateFormat.FULL,
                                                              Locale.ENGLISH);
    
    /**
     * The scheme is checked against the raw URL string, ignoring case.
     */
    private static final Pattern httpPattern = Pattern.compile("^http://",Pattern.CASE_INSENSITIVE);
    
    private static final Pattern httpsPattern = Pattern.compile("^https://",Pattern.CASE_INSENSITIVE);

    /**
     * Only the last applied pattern is in effect; a dashed date ("Tue, 29-Dec-2009 ...") is read
     * with it once its dashes become spaces.
     */
    static
    {
        // Tue, 29-Dec-2009 14:49:23 GMT
        dateFormat.applyPattern("E, dd-MMM-yyyy HH:mm:ss z");

        // Sat, 10 Dec 2011 00:00:00 GMT
        dateFormat.applyPattern("E, dd MMM yyyy HH:mm:ss z");
    }

    public HttpClient()
    {
        // Falls back to a fixed browser-style User-Agent string.
        this("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1) ; .NET CLR 2.0.50727; .NET CLR 3.0.04506.648; .NET CLR 3.5.21022; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
    }

    /**
     * 初始化一个新的HttpClient实例
     * 
     * @param userAgent
     *            用户代理标识
     */
    public HttpClient(String userAgent)
    {
        this.userAgent = userAgent;
        // Maps a store key (host followed by a path) to a table of cookie name to Cookie.
        cookieStore = new Hashtable();
    }

    /**
     * Returns the cookie table for a key, e.g. host "h" plus path "/a" gives "h/a", creating and
     * storing an empty table on first use so callers can add to or remove from it directly.
     */
    private Hashtable getCookies(String key)
    {
        Hashtable cookies = (Hashtable) cookieStore.get(key);
        if (cookies == null)
        {
            cookies = new Hashtable();
            cookieStore.put(key, cookies);
        }
        return cookies;
    }

    /**
     * 发送http请求
     * 
     * @param url
     *            要请求的url
     * @param method
     *            要发送的http方法.合法取值为"GET","POST"
     * @param customHeader
     *            客户自定义的头信息.注意:如果有内容长度头信息,请指定正确的值
     * @param postData
     *            post数据,只对post方法起作用
     * @param config
     *            {@link ConnectionConfigurer}的一个实例,用于配置url链接对象和读取
     *            向服务端输出的内容.
     * @return 返回url链接对象;若指定了config则返回null
     * */
    public HttpURLConnection request(String url, String method, Map customHeader, String postData,
            ConnectionConfigurer config) throws IOException
    {
        // Checked exceptions are rethrown unchanged through sneakyThrow.
        try
        {
            // 创建http链接
            HttpURLConnection con;
            // new URL throws MalformedURLException for text it cannot parse; it is rethrown as is
            // below.
            URL u = new URL(url);
            if (httpPattern.matcher(url).find()) {
                con = (HttpURLConnection) u.openConnection();
            }
            else if (httpsPattern.matcher(url).find()) {
                try
                {
                    // Built once; init with null managers takes the platform's default key and
                    // trust managers.
                    if(sslContext==null){
                        sslContext = SSLContext.getInstance("SSL");
                        //使用系统默认的TrustManager
                        sslContext.init(null,null,new SecureRandom());
                    }
                    HttpsURLConnection httpsCon = (HttpsURLConnection) u.openConnection();
                    // Each HTTPS connection uses the shared context's socket factory instead of
                    // the default one.
                    httpsCon.setSSLSocketFactory(sslContext.getSocketFactory());
                    con = httpsCon;
                }
                catch (NoSuchAlgorithmException e) {
                    throw new IOException("无法找到ssl算法", e);
                }
                catch (KeyManagementException e) {
                    throw new IOException("无法初始化ssl", e);
                }
            }
            else {
                // Any scheme other than http or https is rejected before a method is set.
                throw new IllegalArgumentException("不支持的协议，仅支持http,https");
            }
            // The method is matched ignoring case but sent upper-case; any other method throws.
            if (method.equalsIgnoreCase("GET"))
                con.setRequestMethod("GET");
            else if (method.equalsIgnoreCase("POST"))
                con.setRequestMethod("POST");
            else
                throw new IllegalArgumentException(
                        "Invalid http method,legal value is one of GET,POST");

            // Connect timeout is 10000 ms, i.e. 10 seconds; no read timeout is set here.
            con.setConnectTimeout(10000);
            
            //需要一个单独处理USER-AGENT头
            con.setRequestProperty("User-Agent", userAgent);
            //实现动态修改头
            if(customHeader!=null){
                for (Object key:customHeader.keySet()) {
                    // Applied after User-Agent, so a User-Agent key in customHeader replaces it;
                    // keys and values must be Strings or the cast fails.
                    con.setRequestProperty((String)key,(String)customHeader.get(key));
                }
            }
            // 上一次请求的url作为Referer头
            if (referer != null)
                con.setRequestProperty("Referer", referer);
            // Recorded before the request is sent, so the next call uses this URL as its Referer
            // even if this one fails.
            referer = u.toString();

            // 获取cookies
            String cookieHeaderValue = "";

            // First pass: cookies stored for exactly this host and path.
            Hashtable cookies = getCookies(u.getHost() + u.getPath());
            Enumeration keys = cookies.keys();
            String key;
            Cookie cookieValue;
            while (keys.hasMoreElements())
            {
                key = (String) keys.nextElement();
                cookieValue = (Cookie) cookies.get(key);
                long now = Calendar.getInstance().getTimeInMillis();
                // An expires of 0 means none was given, so such cookies are kept; a past date
                // removes the cookie from the store instead of sending it.
                if (cookieValue.getExpires() > 0 && cookieValue.getExpires() < now)
                {
                    cookies.remove(key);
                }
                else
                {
                    // Each cookie adds "name=value;", building e.g. "a=1;b=2;".
                    cookieHeaderValue += key + "=" + cookieValue.getValue() + ";";
                }
            }

            // Second pass: cookies stored with path "/" for this host go with every request to it,
            // while cookies under any other path reach only requests with exactly that path.
            cookies = getCookies(u.getHost() + "/");
            keys = cookies.keys();
            while (keys.hasMoreElements())
            {
                key = (String) keys.nextElement();
                cookieValue = (Cookie) cookies.get(key);
                long now = Calendar.getInstance().getTimeInMillis();
                if (cookieValue.getExpires() > 0 && cookieValue.getExpires() < now)
                {
                    cookies.remove(key);
                }
                else
                {
                    cookieHeaderValue += key + "=" + cookieValue.getValue() + ";";
                }
            }
            // The trailing semicolon is cut, so "a=1;b=2;" is sent as "a=1;b=2"; with no cookies
            // no header is set.
            if (!cookieHeaderValue.equals(""))
                con.setRequestProperty("Cookie", cookieHeaderValue.substring(0,
                        cookieHeaderValue.length() - 1));
            if (con.getRequestMethod().equals("POST"))
            {
                // Output must be enabled before getOutputStream; the body is encoded with the
                // platform default charset, and postData must not be null for POST.
                con.setDoOutput(true);
                con.getOutputStream().write(postData.getBytes());
            }

            // 保存当前url对应的所有cookies
            List cookieHeaders = (List) con.getHeaderFields().get("Set-Cookie");
            String[] nameValue, s;
            String cookieName, cookiePath;
            long cookieExpires;
            // The getHeaderFields call above sends the request if needed and waits for the
            // response headers; the list is null when the response has no Set-Cookie.
            if (cookieHeaders != null)
            {
                // 遍历列表中的cookie
                for (int i = 0; i < cookieHeaders.size(); i++)
                {
                    String cookie = (String) cookieHeaders.get(i);
                    // Each header is parsed on its own; any failure is printed and skipped, so one
                    // bad cookie does not stop the rest.
                    try
                    {
                        // 获取cookie名称
                        Matcher m = cookieNameValuePattern.matcher(cookie);
                        if (m.find())
                        {
                            // Limit 2 keeps later '=' in the value: "a=b=c" gives name "a" and
                            // value "b=c".
                            nameValue = m.group().split("=", 2);
                            cookieName = nameValue[0];
                            // 获取cookie路径
                            cookiePath = u.getPath();
                            // Without a path attribute the cookie is filed under the request path.
                            Matcher m2 = cookiePathPattern.matcher(cookie);
                            if (m2.find())
                                cookiePath = m2.group().split("=")[1];
                            // 获取cookie的过期时间(expires)
                            cookieExpires = 0;
                            m2 = cookieExpiresPattern.matcher(cookie);
                            if (m2.find())
                            {
                                s = m2.group().split("=");
                                // A date that fails to parse throws here and the whole cookie is
                                // skipped; without expires the value stays 0 and the cookie never
                                // expires.
                                cookieExpires = dateFormat.parse(s[1].replace('-', ' ')).getTime();
                            }
                            // Filed under the connection URL's host plus the cookie path, the same
                            // key form the next request looks up.
                            cookies = getCookies(con.getURL().getHost() + cookiePath);
                            // A value of "deleted" removes any stored cookie of that name instead
                            // of storing one.
                            if (nameValue[1].equals("deleted"))
                                cookies.remove(cookieName);
                            else
                                cookies.put(cookieName, new Cookie(cookieName, nameValue[1], con
                                        .getURL().getHost(), cookiePath, cookieExpires));
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        System.err.println("处理Set-Cookie头部时出错");
                    }
                }
            }
            if (config != null)
            {
                // The configurer reads the response; the caller then gets null and never sees the
                // connection.
                config.configure(con);
                return null;
            }
            else
                return con;
        }
        catch (MalformedURLException ex)
        {
            // sneakyThrow always throws, so this return is never reached; it is there only because
            // Java requires a return on every path.
            sneakyThrow(ex);
            return null;
        }
        catch (IOException ex)
        {
            sneakyThrow(ex);
            return null;
        }
    }

    //取消异常的编译报错
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so the checked exception leaves as is, neither
        // declared nor wrapped.
        throw (T) t;
    }
}
