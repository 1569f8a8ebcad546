/*
 * Tests HttpClient's cookie handling and charset choice against a raw socket server in the same
 * process, plus two AppUtils text rules. The server thread reads each request line and its headers
 * and records the Cookie value per path in cookiesSent. It answers from answers: Set-Cookie lines
 * for a plain path, or a page for a /page path. Tests fill answers before each request, and these
 * two maps are the only link between the tests and the server thread, which is why both are
 * concurrent.
 */
package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvevel.dictationpupil.en.util.AppUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

public class UtilRulesTest {
	/**
	 * The %s is filled with the meta charset. The trailing Chinese text changes if the client
	 * decodes with the wrong charset.
	 */
	private static final String PAGE = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=%s\">听写";
	private static final Map<String, String[]> answers = new ConcurrentHashMap<>();
	private static final Map<String, String> cookiesSent = new ConcurrentHashMap<>();
	private static ServerSocket server;

	/**
	 * A bare HTTP server (header names go out exactly as written): a path gets the Set-Cookie headers put
	 * for it, or, under /page, {content type, meta charset (null: no meta tag), body charset} as a page.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes a free port, with a backlog of 50, bound to loopback only.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread serving = new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					// ISO-8859-1 maps each byte to one char, so header bytes are read unaltered.
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					// The request line reads "METHOD path version", so the second token is the
					// path.
					String path = in.readLine().split(" ")[1];
					// The previous value is cleared first, so a request without a Cookie header
					// leaves no value from an earlier request to the same path.
					cookiesSent.remove(path);
					for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
						// The header name is matched in any case, and its value is what follows
						// the 7 characters of "cookie:".
						if (line.toLowerCase().startsWith("cookie:")) {
							cookiesSent.put(path, line.substring(7).trim());
						}
					}
					String[] answer = answers.getOrDefault(path, new String[0]);
					StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\nConnection: close\r\n");
					byte[] body = new byte[0];
					if (path.startsWith("/page")) {
						head.append("Content-Type: ").append(answer[0]).append("\r\n");
						// The body is encoded in the third charset. A null meta charset sends the
						// bare text with no meta tag.
						body = (answer[1] == null ? "听写" : String.format(PAGE, answer[1])).getBytes(answer[2]);
					} else {
						for (String cookie : answer) {
							head.append("Set-Cookie: ").append(cookie).append("\r\n");
						}
					}
					// Content-Length marks where the body ends, and Connection: close ends the
					// exchange after it.
					s.getOutputStream().write(head.append("Content-Length: ").append(body.length).append("\r\n\r\n").toString()
							.getBytes(StandardCharsets.ISO_8859_1));
					s.getOutputStream().write(body);
				} catch (IOException e) {
					return;
				}
			}
		});
		// As a daemon, the thread does not keep the JVM alive.
		serving.setDaemon(true);
		serving.start();
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.close();
	}

	private static String url(String path) {
		return "http://127.0.0.1:" + server.getLocalPort() + path;
	}

	/**
	 * Sets the Set-Cookie answers for the path, sends a GET, and returns the cookies the client
	 * sent on that request. The header is split on bare semicolons, so the entries match only if
	 * the client joins cookies without spaces.
	 */
	private static Set<String> cookiesOn(HttpClient client, String path, String... setCookies) throws Exception {
		answers.put(path, setCookies);
		client.request(url(path), "GET", null, null, new HttpEncodingOptions("utf8", false));
		String header = cookiesSent.get(path);
		return header == null ? new HashSet<>() : new HashSet<>(Arrays.asList(header.split(";")));
	}

	private static Set<String> set(String... items) {
		return new HashSet<>(Arrays.asList(items));
	}

	@Test
	public void cookiesGoBackByPathUntilExpiredOrDeleted() throws Exception {
		HttpClient client = new HttpClient();
		// sid and token apply to path /. here has no Path, so it applies only to /login. old and
		// olddash have already expired, one written in each date style. keep and keepdash expire
		// in the future.
		cookiesOn(client, "/login", "sid=a1; Path=/", "here=1", "token=YWJj==; path=/",
				"old=x; expires=Sat, 10 Dec 2011 00:00:00 GMT; path=/", "keep=y; expires=Fri, 31 Dec 2099 23:59:59 GMT; path=/",
				"olddash=x; expires=Tue, 29-Dec-2009 14:49:23 GMT; path=/", "keepdash=z; expires=Thu, 31-Dec-2099 23:59:59 GMT; path=/");
		// /other gets the four unexpired path-/ cookies, and /login also gets here.
		assertEquals(set("sid=a1", "token=YWJj==", "keep=y", "keepdash=z"), cookiesOn(client, "/other"));
		assertEquals(set("sid=a1", "token=YWJj==", "keep=y", "keepdash=z", "here=1"), cookiesOn(client, "/login"));
		// The value "deleted" removes sid, and a past expiry removes keep.
		cookiesOn(client, "/logout", "sid=deleted; path=/", "keep=y; expires=Sat, 10 Dec 2011 00:00:00 GMT; path=/");
		assertEquals(set("token=YWJj==", "keepdash=z"), cookiesOn(client, "/other"));
		// A new client starts with no cookies.
		assertEquals(set(), cookiesOn(new HttpClient(), "/other"));
	}

	@Test
	public void textCharsetIsTheHeadersThenTheMetaTagsThenTheDefault() throws Exception {
		// page1: the header's GBK wins over the meta tag's utf-8. page2: with no header charset,
		// the meta tag's GBK is used. page3: the header's charset is not a usable one, and the
		// UTF-8 body decodes with the options' utf8 default rather than the meta tag's GBK.
		answers.put("/page1", new String[] {"text/html; charset=GBK", "utf-8", "GBK"});
		answers.put("/page2", new String[] {"text/html", "GBK", "GBK"});
		answers.put("/page3", new String[] {"text/html; charset=x-none", "GBK", "UTF-8"});
		for (String page : new String[] {"/page1", "/page2", "/page3"}) {
			HttpEncodingOptions text = new HttpEncodingOptions("utf8", false);
			new HttpClient().request(url(page), "GET", null, null, text);
			assertEquals(page, String.format(PAGE, answers.get(page)[1]), text.getText());
		}
		answers.put("/page4", new String[] {"text/html", null, "UTF-8"});
		// One options object serves page1, decoded as GBK, then page4, which has neither header
		// nor meta charset. The page4 text still decodes with the utf8 default, not the GBK used
		// before.
		HttpEncodingOptions reused = new HttpEncodingOptions("utf8", false);
		for (String page : new String[] {"/page1", "/page4"}) {
			new HttpClient().request(url(page), "GET", null, null, reused);
		}
		assertEquals("听写", reused.getText());
	}

	@Test
	public void normalizeTextDropsPunctuationAndExtraSpaceAndLowersCase() {
		// Lower-cases the text, keeps apostrophes, drops other punctuation, and collapses runs of
		// spaces into one while trimming the ends. "Wait...go" becomes "wait go".
		assertEquals("i have a pen", AppUtils.normalizeText("I have a pen."));
		assertEquals("it's a cat", AppUtils.normalizeText("It's a cat."));
		assertEquals("yes i do", AppUtils.normalizeText("  Yes,  I   do!? "));
		assertEquals("wait go", AppUtils.normalizeText("Wait...go"));
	}

	@Test
	public void letterChoicesAreTheVowelsThenTenDistinctConsonantsHoldingTheWords() {
		for (String word : new String[] {"Let's play ball.", "egg", "Noodles"}) {
			// The first five choices are the vowels in order, followed by ten distinct single
			// consonants. Every letter of the lower-cased word must be among the choices. "Let's
			// play ball." needs l, t, s, p, y and b, so four more consonants fill the list to ten.
			List<?> choices = AppUtils.buildLetterChoices(word);
			assertEquals(Arrays.asList("a", "e", "i", "o", "u"), choices.subList(0, 5));
			List<?> consonants = new ArrayList<>(choices.subList(5, choices.size()));
			assertEquals(word, 10, new HashSet<>(consonants).size());
			assertEquals(10, consonants.size());
			for (Object c : consonants) {
				assertTrue(word + choices, "bcdfghjklmnpqrstvwxyz".contains((String) c) && ((String) c).length() == 1);
			}
			for (char c : word.toLowerCase().replaceAll("[^a-z]", "").toCharArray()) {
				assertTrue(word + " " + choices, choices.contains(String.valueOf(c)));
			}
		}
	}
}
