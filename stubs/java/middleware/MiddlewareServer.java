// Stand-in for the bank's middleware server: the HTTPS endpoint, the envelope and the dispatch.
package middleware;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import app.util.FragmentNavigator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's single endpoint, POST https://middleware.example:7444/mobilityMiddleware/services/request.
 *
 * <p>The body is {data1, data2, entityId, mobileNo, appVersion, deviceId}; data1 (the inner
 * request) and data2 (login parameters) are encrypted with FragmentNavigator.encrypt under the key
 * deriveKey(stageSecret, deviceId). The server tries, in order, the live sessions of (mobileNo,
 * deviceId), the mobile number, the app signature hash, and last the ended sessions (so that a
 * late request can be told "09"). A body no key opens is refused with HTTP 400. Otherwise the
 * reply is {"data": encrypt(reply, the key that opened the request)}.
 *
 * <p>A request that carries a sessionId that is unknown, ended, or not this mobile's gets status
 * "09". Everything else goes to the @Handles method for its (action, subAction), once the checks
 * its @Handles asks for (a live session, a known customer) and its class's (Checked) have passed;
 * a check it shares with others (Records.ownAccount, Records.checkPin) refuses by Reply.Refusal.
 *
 * <p>Files come from the directory in -Dmiddleware.dir (default "stubs"): bank.json,
 * app-signature.der, middleware.p12. The port is -Dmiddleware.port (default 7444).
 */
public final class MiddlewareServer {

    public static final String PATH = "/mobilityMiddleware/services/request";

    private static MiddlewareServer running;

    public final Bank bank;
    public final int port;
    private final HttpsServer http;
    private final Map<String, Handler> handlers = new HashMap<>();

    private static final class Handler {
        final Object target;
        final Method method;

        Handler(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }

    /** A handler class whose every action must first pass its check (after the session and customer checks). */
    public interface Checked {
        /** The refusal of the request, or null when the handler may answer it. */
        Reply refusal(Call call);
    }

    /** A key that could open requests, and what it stands for. */
    private static final class Candidate {
        final String secret;
        final Call.Stage stage;
        final Bank.Session session;

        Candidate(String secret, Call.Stage stage, Bank.Session session) {
            this.secret = secret;
            this.stage = stage;
            this.session = session;
        }
    }

    /**
     * Loads the bank from dir, registers the @Handles methods of the handler objects, binds the
     * address the hosts file gives middleware.example (127.0.0.1 where it gives none) and port.
     */
    public MiddlewareServer(Path dir, int port, Object... handlerObjects) throws Exception {
        this.bank = new Bank(dir);
        for (Object target : handlerObjects) {
            for (Method method : target.getClass().getMethods()) {
                Handles handles = method.getAnnotation(Handles.class);
                if (handles != null) {
                    String sub = handles.subAction().isEmpty() ? handles.action() : handles.subAction();
                    handlers.put(handles.action() + "/" + sub, new Handler(target, method));
                }
            }
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("middleware.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        http = HttpsServer.create(new InetSocketAddress(address(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext(PATH, this::exchange);
        this.port = http.getAddress().getPort();
    }

    private static InetAddress address() {
        try {
            return InetAddress.getByName("middleware.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Starts the shared server (fresh bank from the seed) unless it runs already; returns it. */
    public static synchronized MiddlewareServer start() throws Exception {
        if (running == null) {
            Path dir = Paths.get(System.getProperty("middleware.dir", "stubs"));
            int port = Integer.parseInt(System.getProperty("middleware.port", "7444"));
            running = new MiddlewareServer(dir, port, new Actions(), new StartActions(), new DashboardActions(),
                    new GuestActions(), new DepositActions(), new AccountActions(), new TransferActions(), new BbpsActions(), new ServiceActions(), new RequestActions());
            running.http.start();
            System.out.println("[middleware] listening on https://middleware.example:" + running.port + PATH);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The OTP side channel: the last one-time password issued to the mobile number, or null. */
    public static synchronized String lastOtp(String mobileNo) {
        return running == null ? null : running.bank.lastOtp(mobileNo);
    }

    /**
     * The mobile network's hand-over of an SMS the phone fromMobile sent to toNumber (null if not
     * known): the bank keeps it as the device's verification when it is the app's (see
     * Enrolment.receiveSms). Returns whether it was kept.
     */
    public static synchronized boolean receiveSms(String fromMobile, String toNumber, String text) {
        return running != null && running.bank.enrolment.receiveSms(fromMobile, toNumber, text);
    }

    /** The running server's bank, or null. */
    public static synchronized Bank bank() {
        return running == null ? null : running.bank;
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stop();
            stopped.countDown();
        }));
        stopped.await();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, refusal());
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject answer = answer(body);
            send(exchange, answer == null ? 400 : 200, answer == null ? refusal() : answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, refusal());
        } finally {
            exchange.close();
        }
    }

    /** The body to send back, or null when the request cannot be opened. */
    private JsonObject answer(String body) {
        JsonObject wrapper = parseObject(body);
        String data1 = wrapper == null ? null : Call.string(wrapper, "data1");
        if (data1 == null) {
            log("refused: no data1");
            return null;
        }
        String mobileNo = Call.string(wrapper, "mobileNo");
        // The app builds the key as deriveKey(secret, deviceId); with no deviceId that is secret + "null".
        String deviceId = String.valueOf(Call.string(wrapper, "deviceId"));

        for (Candidate candidate : candidates(mobileNo, deviceId)) {
            String key = FragmentNavigator.deriveKey(candidate.secret, deviceId);
            JsonObject inner = open(data1, key);
            String data2 = Call.string(wrapper, "data2");
            JsonObject login = data2 == null ? new JsonObject() : open(data2, key);
            if (inner != null && login != null) {
                Reply reply = handle(wrapper, inner, login, deviceId, candidate);
                JsonObject out = new JsonObject();
                out.addProperty("data", FragmentNavigator.encrypt(reply.toJson().toString(), key));
                return out;
            }
        }
        log("refused: no key opens the request (mobileNo=" + mobileNo + ")");
        return null;
    }

    private List<Candidate> candidates(String mobileNo, String deviceId) {
        List<Candidate> live = new ArrayList<>();
        List<Candidate> ended = new ArrayList<>();
        if (mobileNo != null) {
            for (Bank.Session session : bank.sessionsOf(mobileNo, deviceId)) {
                (bank.isLive(session) ? live : ended).add(new Candidate(session.id, Call.Stage.SESSION, session));
            }
            live.add(new Candidate(mobileNo, Call.Stage.MOBILE, null));
        }
        live.add(new Candidate(bank.signatureHash, Call.Stage.SIGNATURE, null));
        live.addAll(ended);
        return live;
    }

    /** Applies the session rule, then the handler. */
    private Reply handle(JsonObject wrapper, JsonObject inner, JsonObject login, String deviceId, Candidate opened) {
        Bank.Session session = opened.session;
        String carried = Call.string(inner, "sessionId");
        boolean valid = session == null || bank.isLive(session);
        if (carried != null) {
            Bank.Session named = bank.session(carried);
            valid = valid && named != null && bank.isLive(named)
                    && named.mobileNo.equals(Call.string(wrapper, "mobileNo"))
                    && (session == null || session == named);
            session = named;
        }
        Call call = new Call(bank, wrapper, inner, login, deviceId, opened.stage, valid ? session : null);
        Reply reply;
        if (!valid) {
            reply = Reply.fail("09", bank.text("sessionEnded"));
        } else {
            if (session != null) {
                bank.touch(session);
            }
            reply = dispatch(call);
        }
        log(call.action + "/" + call.subAction + " stage=" + call.stage + " mobileNo=" + call.mobileNo
                + " status=" + reply.status() + (reply.status().equals("00") ? "" : " msg=" + reply.toJson().get("msg")));
        return reply;
    }

    private Reply dispatch(Call call) {
        Handler handler = handlers.get(call.action + "/" + call.subAction);
        if (handler == null) {
            return Reply.fail("99", bank.text("unknownAction", call.action, call.subAction));
        }
        Handles handles = handler.method.getAnnotation(Handles.class);
        if (call.session == null && handles.session()) {
            return Reply.fail("09", bank.text("sessionEnded"));
        }
        if (handles.customer() && call.customer() == null) {
            return Reply.fail("01", bank.text("notCustomer", String.valueOf(call.mobileNo)));
        }
        try {
            synchronized (bank) {
                Reply refusal = handler.target instanceof Checked ? ((Checked) handler.target).refusal(call) : null;
                return refusal != null ? refusal : (Reply) handler.method.invoke(handler.target, call);
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            if (cause instanceof Reply.Refusal) {
                return ((Reply.Refusal) cause).reply;
            }
            cause.printStackTrace();
            return Reply.fail("99", bank.text("serverError", call.action, String.valueOf(cause)));
        }
    }

    /** The decrypted JSON object, or null when this key does not open the text. */
    private static JsonObject open(String text, String key) {
        try {
            return parseObject(FragmentNavigator.decrypt(text, key));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject refusal() {
        JsonObject out = new JsonObject();
        out.addProperty("status", "99");
        out.addProperty("msg", bank.text("refused"));
        return out;
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String line) {
        System.out.println("[middleware] " + line);
    }
}
