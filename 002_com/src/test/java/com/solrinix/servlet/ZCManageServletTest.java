/*
 * Starts the web application from src/main/webapp in an embedded Jetty server, once for the whole
 * class, and calls it over HTTP. The "service" path is reached in two forms: URL-encoded form
 * fields that return JSON, and headers plus a Java-serialized body that return a serialized
 * ObjectFromServlet. The "upload" path is driven with hand-built multipart bodies. Each test
 * instance has its own cookie-keeping client, so a login holds a session only within that test.
 */
package com.solrinix.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solrinix.client.ObjectFromServlet;
import com.solrinix.purview.data.ModuleStructure;
import com.solrinix.purview.data.UserInfoData;
import com.zaldeza.security.PwdEncryptor;

/**
 * 通过HTTP调用在Jetty中运行的web应用(WEB-INF/web.xml)
 */
class ZCManageServletTest {

    private static Server server;
    private static String base;
    /**
     * The CookieManager keeps the session cookie between calls, so a test must log in through this
     * client before calls that need a session.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets Jetty choose a free port; base is built from the port actually bound.
        server = new Server(0);
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/solrinix");
        // With parent loader priority, the web app resolves classes from the test class path
        // first, so the objects it deserializes and returns are of the same classes the test uses.
        webApp.setParentLoaderPriority(true);
        server.setHandler(webApp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/solrinix/";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** 普通形式：class、method、json参数，返回JSON */
    private HttpResponse<String> plain(int catalog, int opr, String json, String user) throws Exception {
        // class carries the catalog, method the operation and json the URL-encoded argument, with
        // an optional us user name. The tests log in with catalog -1, op 0 and the password as
        // json, and end the session with catalog -2, op 0.
        String form = "class=" + catalog + "&method=" + opr
                + "&json=" + URLEncoder.encode(json, "UTF-8") + (user == null ? "" : "&us=" + user);
        return client.send(HttpRequest.newBuilder(URI.create(base + "service"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Java对象形式：cc/us头及36进制的类别、操作号，序列化的参数和返回值 */
    private ObjectFromServlet javaObject(int catalog, int opr, Object argument) throws Exception {
        // The argument is serialized as the request body. Catalog and operation travel as base-36
        // header text: -1 is sent as "-1", and 36 would be sent as "10".
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(argument);
        HttpResponse<byte[]> res = client.send(HttpRequest.newBuilder(URI.create(base + "service"))
                .header("cc", "usun").header("us", "admin")
                .header("USUN_AS_CATALOG", Integer.toString(catalog, 36))
                .header("USUN_AS_OPR", Integer.toString(opr, 36))
                .header("Content-Type", "application/x-java-object")
                .POST(HttpRequest.BodyPublishers.ofByteArray(bytes.toByteArray())).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        return (ObjectFromServlet) new ObjectInputStream(new ByteArrayInputStream(res.body())).readObject();
    }

    @Test
    void loginChecksThePassword() throws Exception {
        // A wrong password answers status 202 with the JSON string "无效用户". The right one answers
        // 200 with an array whose first object starts with yhm.
        HttpResponse<String> wrong = plain(-1, 0, "wrong", "admin");
        assertEquals(202, wrong.statusCode());
        assertEquals("\"无效用户\"", wrong.body());
        HttpResponse<String> ok = plain(-1, 0, "admin", "admin");
        assertEquals(200, ok.statusCode());
        assertTrue(ok.body().startsWith("[{\"yhm\":\"admin\""), ok.body());
    }

    @Test
    void plainQueryNeedsASessionAndAnswersJson() throws Exception {
        // Without a login this query is refused with "请重新登录". After login, catalog 2 op 1 runs the
        // SQL in json and returns rows as arrays of strings, so sfky 1 comes back as "1". Catalog
        // 9 gives "无效请求".
        HttpResponse<String> refused = plain(2, 1, "SELECT yhm FROM zc_yhxx WHERE yhm='admin'", null);
        assertEquals("\"请重新登录\"", refused.body());

        plain(-1, 0, "admin", "admin");
        HttpResponse<String> res = plain(2, 1, "SELECT yhm,sfky FROM zc_yhxx WHERE yhm='admin'", null);
        assertEquals(200, res.statusCode());
        assertEquals("[[\"admin\",\"1\"]]", res.body());
        assertEquals("\"无效请求\"", plain(9, 1, "", null).body());

        plain(-2, 0, "", null);
        assertEquals("\"请重新登录\"", plain(2, 1, "SELECT 1", null).body());
    }

    @Test
    void javaObjectFormCallsModuleManager() throws Exception {
        // In this form the password is sent as a byte array, and the reply holds a List whose
        // first element is UserInfoData.
        ObjectFromServlet login = javaObject(-1, 0, "admin".getBytes());
        assertTrue(login.isSuccess());
        assertEquals("admin", ((UserInfoData) ((List) login.getReturnedValue()).get(0)).getYhm());

        ObjectFromServlet modules = javaObject(1, 6, null);
        assertTrue(modules.isSuccess());
        assertTrue(modules.getReturnedValue() instanceof ModuleStructure);

        // 只接受本程序及java.lang/util/math/sql中的类
        ObjectFromServlet other = javaObject(-1, 0, new java.awt.Point(1, 2));
        // A java.awt.Point argument is not accepted: the call fails, and the returned value's text
        // contains REJECTED.
        assertFalse(other.isSuccess());
        assertTrue(String.valueOf(other.getReturnedValue()).contains("REJECTED"), String.valueOf(other.getReturnedValue()));
    }

    @Test
    void fileUploaderNeedsThisHoursCode() throws Exception {
        // A plain GET on upload returns the form, which has a fileFrom field.
        HttpResponse<String> form = client.send(HttpRequest.newBuilder(URI.create(base + "upload")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertTrue(form.body().contains("name=\"fileFrom\""));

        // 只能存放到服务程序安装目录(web应用目录)或其子目录
        File dir = Files.createTempDirectory(new File("src/main/webapp").toPath(), "upload").toFile().getCanonicalFile();
        // Both paths are canonical. dir lies under the web app directory and is accepted; outside
        // lies under target and must be refused with nothing written into it.
        File outside = Files.createTempDirectory(new File("target").toPath(), "upload").toFile().getCanonicalFile();
        try {
            // The code is the current hour as yyMMddHH, passed through encyptBySubClass, so it is
            // valid only within that hour.
            String code = new String(PwdEncryptor.encyptBySubClass(
                    new SimpleDateFormat("yyMMddHH").format(new Date()).toCharArray()));
            // Checks run in this order: wrong code, a target in a missing folder, a folder outside
            // the web app, then success. After each refusal the target folder is still empty.
            assertTrue(upload(dir, "wrong").contains("无效密码"));
            assertEquals(0, dir.list().length);
            File missing = new File(dir, "missing/b.txt");
            assertTrue(upload(missing, code).contains("不存在的路径"));
            assertEquals(0, dir.list().length);
            assertTrue(upload(outside, code).contains("为安全起见"));
            assertEquals(0, outside.list().length);
            assertTrue(upload(dir, code).contains("文件上传成功"));
            assertEquals("上传的内容", Files.readString(new File(dir, "a.txt").toPath()));
            // 可以指定不同的文件名
            assertTrue(upload(new File(dir, "b.txt"), code).contains("文件上传成功"));
            assertEquals("上传的内容", Files.readString(new File(dir, "b.txt").toPath()));
        } finally {
            // Only dir is emptied and removed; it holds at most a.txt and b.txt.
            for (File f : dir.listFiles())
                f.delete();
            dir.delete();
        }
    }

    private String upload(File dir, String code) throws Exception {
        String b = "----zcboundary";
        // The body holds the pwd, fileTo and file parts, ending with "--" + b + "--". It is sent
        // as UTF-8, but the reply is decoded as GBK.
        String body = part(b, "pwd", null, code) + part(b, "fileTo", null, dir.getPath())
                + part(b, "fileFrom", "a.txt", "上传的内容") + "--" + b + "--\r\n";
        return client.send(HttpRequest.newBuilder(URI.create(base + "upload"))
                .header("Content-Type", "multipart/form-data; boundary=" + b)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.getBytes(StandardCharsets.UTF_8))).build(),
                HttpResponse.BodyHandlers.ofString(java.nio.charset.Charset.forName("GBK"))).body();
    }

    private static String part(String boundary, String name, String file, String value) {
        // Each part is a boundary line, then Content-Disposition with the name (plus a filename
        // and a text/plain Content-Type for a file), a blank line, the value and CRLF.
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (file == null ? "" : "; filename=\"" + file + "\"\r\nContent-Type: text/plain")
                + "\r\n\r\n" + value + "\r\n";
    }
}
