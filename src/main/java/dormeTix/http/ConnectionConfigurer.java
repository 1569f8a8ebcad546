/*
 * Callback that HttpClient.request hands the opened connection to, after cookies are stored.
 */
package dormeTix.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 配置Http链接的接口
 * 
 */
public interface ConnectionConfigurer {
    public abstract void configure(HttpURLConnection con) throws IOException;
}
