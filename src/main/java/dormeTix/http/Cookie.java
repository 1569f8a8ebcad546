/*
 * Holds one cookie's name, value, host, path and expiry as set at construction; only the value and
 * the expiry can be read from outside.
 */
package dormeTix.http;

/**
 * 一个cookie：名称、值、所属的主机和路径，以及过期时间(毫秒，0为不过期)
 *
 * {@hide}
 * */
public class Cookie
{
    private String name;

    private String value;

    private String host;

    private String path;

    private long expires;

    public Cookie(String name, String value, String host, String path, long expires)
    {
        this.name = name;
        this.value = value;
        this.host = host;
        this.path = path;
        this.expires = expires;
    }

    public String getValue()
    {
        return value;
    }

    public long getExpires()
    {
        return expires;
    }
}
