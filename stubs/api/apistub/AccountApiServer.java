/*
 * Stand-in for the app's account API: an in-memory HTTP server on this machine. SMS codes are
 * printed instead of sent; a phone's second code onward needs an image captcha.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public class AccountApiServer {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsOutbox = new HashMap<>();
    private final Map<String, Integer> smsSent = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> bound = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new AccountApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String phone) {
        return smsOutbox.get(phone);
    }

    public synchronized String captchaAnswer(String token) {
        return captchas.get(token);
    }

    public synchronized String boundAccount(String phone) {
        return bound.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        InputStream in = exchange.getRequestBody();
        for (String pair : new String(in.readAllBytes(), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String phone = form.get("telephone");
        String path = exchange.getRequestURI().getPath();
        String reply;
        if (path.equals("/sms/send")) {
            if (smsSent.containsKey(phone) && !solved(form)) {
                reply = answer(1001, form.get("imgVerificationCode") == null ? "请输入图形验证码" : "图形验证码错误", captcha());
            } else {
                smsOutbox.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                System.out.println("SMS code for " + phone + ": " + smsOutbox.get(phone));
                smsSent.merge(phone, 1, Integer::sum);
                reply = answer(0, "验证码已发送", null);
            }
        } else if (path.equals("/captcha/check")) {
            reply = answer(0, "", smsSent.containsKey(phone) ? captcha().replace("{", "{\"need\":true,") : "{\"need\":false}");
        } else if (path.equals("/phone/registered")) {
            reply = answer(0, bound.containsKey(phone) ? "" : "该手机号未注册", "{\"registered\":" + bound.containsKey(phone) + "}");
        } else if (path.equals("/bind/union") || path.equals("/bind/email")) {
            String account = path.equals("/bind/union") ? form.get("unionLoginId") : form.get("email");
            if (phone == null || !phone.matches("\\d{8,11}") || account == null) {
                reply = answer(1, "参数错误", null);
            } else if (!form.getOrDefault("verificationCode", "").equals(smsOutbox.get(phone))) {
                reply = answer(1, "短信验证码错误", null);
            } else if (bound.containsKey(phone)) {
                reply = answer(1, "该手机号已绑定其他帐号", null);
            } else {
                smsOutbox.remove(phone);
                bound.put(phone, account);
                reply = answer(0, "绑定成功", null);
            }
        } else {
            reply = answer(404, "not found", null);
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean solved(Map<String, String> form) {
        String expected = captchas.remove(form.getOrDefault("imgVerificationCodeToken", ""));
        return expected != null && expected.equals(form.get("imgVerificationCode"));
    }

    private String answer(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":" + data + "}";
    }

    /** A new four-digit captcha as {"image":base64 PNG,"token":...}. */
    private String captcha() throws IOException {
        String text = String.valueOf(1000 + random.nextInt(9000));
        String token = UUID.randomUUID().toString();
        captchas.put(token, text);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(text, 14, 30);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return "{\"image\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\",\"token\":\"" + token + "\"}";
    }
}
