/*
 * Stand-in for the learning server, which can't be had: the JSON API the app calls at
 * https://learnserver.example:3000 and the media it downloads from
 * https://learnserver.example/RESOURCES_PATH_ID/<path> (port 443), both over HTTPS with the key in
 * stubs/server/server.jks (src/main/res/raw/cert is its certificate). Accounts, tokens, sign-language
 * registrations, unlocked levels and lessons, medals and wrong-word tallies live in memory; the
 * catalogue is read from stubs/server/catalogue.txt and the media are solid .jpg images drawn for
 * the catalogue entry a path names. Paths are relative to the project folder (run it from there).
 *
 * Start it alone:  java -Djdk.net.hosts.file=stubs/server/hosts -cp target/test-classes server.LearningServer   (port 443 needs root)
 * Tests and the app's start command call LearningServer.start(), which does it once per JVM.
 * LearningServer.stop() stops listening (a server out of reach) until the next start().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LearningServer {

    static final String DIR = "stubs/server/";

    // The texts the app's parsers match exactly (typo included).
    static final String LOGIN_FAILED = "Error! Correo o constraseña incorrecta";
    static final String USER_EXISTS = "El usuario que está tratando de registrar ya existe";
    static final String MAIL_ALREADY_SENT = "Un correo ya fue enviado al correo ingresado";
    static final String NO_SUCH_MAIL = "Correo no existente";

    private static boolean started;
    /** The running instance (its state outlives stop() and start()) and its two listeners. */
    private static LearningServer instance;
    private static HttpsServer api, media;

    private static final class Account {
        final String email;
        final String fullName;
        /** Kept as the app sends it, already through its TextEncryptor; null for Google accounts. */
        final String password;
        final String bornCountry;
        final Set<String> tokens = new HashSet<>();
        boolean resetMailSent;
        /** Registrations by sign-language id, and the one chosen last. */
        final Map<Long, Registration> registrations = new HashMap<>();
        Registration current;
        /** Wrong answers by word id. */
        final Map<Long, Long> wrongWords = new TreeMap<>();

        Account(String email, String fullName, String password, String bornCountry) {
            this.email = email;
            this.fullName = fullName;
            this.password = password;
            this.bornCountry = bornCountry;
        }
    }

    /** A user's choice of a sign language, with the progress in it. */
    private static final class Registration {
        final long id;
        final Account account;
        final Catalogue.Language language;
        final Set<Long> levels = new HashSet<>();
        final Set<Long> lessons = new HashSet<>();
        /** Fewest lives lost in a completion, by lesson id. */
        final Map<Long, Long> medals = new HashMap<>();

        Registration(long id, Account account, Catalogue.Language language) {
            this.id = id;
            this.account = account;
            this.language = language;
        }
    }

    /** A request the server turns down with a text, answered {status:false, message:text}. */
    private static final class Refusal extends RuntimeException {
        Refusal(String text) {
            super(text);
        }
    }

    private final Catalogue catalogue;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Long, Registration> registrations = new HashMap<>();

    private LearningServer(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** Starts the server unless it already runs (in this JVM, or alone). */
    public static synchronized void start() {
        if (started || onTheClassPathsCopy("start")) {
            return;
        }
        try {
            if (instance == null) {
                instance = new LearningServer(Catalogue.read(Paths.get(DIR + "catalogue.txt")));
            }
            LearningServer server = instance;
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(DIR + "server.jks")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);

            InetAddress host = InetAddress.getByName("learnserver.example"); // where the hosts file points it
            api = HttpsServer.create(new InetSocketAddress(host, 3000), 0);
            media = HttpsServer.create(new InetSocketAddress(host, 443), 0);
            api.setHttpsConfigurator(new HttpsConfigurator(ssl));
            media.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // No executor: each server handles its requests one at a time on its own thread, so
            // the state needs no locks (only the API server touches it).
            api.createContext("/", server::api);
            media.createContext("/", server::media);
            api.start();
            media.start();
        } catch (BindException e) {
            System.out.println("LearningServer: port taken, taking it as already running (" + e.getMessage() + ").");
        } catch (Exception e) {
            throw new IllegalStateException("The learning server stand-in failed to start", e);
        }
        started = true;
    }

    /** Stops listening (as an unreachable server); start() listens again with the same accounts and progress. */
    public static synchronized void stop() {
        if (onTheClassPathsCopy("stop")) {
            return;
        }
        if (api != null) {
            api.stop(0);
            media.stop(0);
            api = media = null;
        }
        started = false;
    }

    /**
     * Robolectric loads this class anew in each of its sandboxes (one for each graphics mode):
     * a sandbox's copy runs the method on the class path's own copy, so the JVM has one server,
     * one state, and stop() stops whichever sandbox started it. False on the class path's copy.
     */
    private static boolean onTheClassPathsCopy(String method) {
        ClassLoader classPath = ClassLoader.getSystemClassLoader();
        if (LearningServer.class.getClassLoader() == classPath) {
            return false;
        }
        try {
            Class.forName(LearningServer.class.getName(), true, classPath).getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The learning server stand-in failed to " + method, e);
        }
        return true;
    }

    public static void main(String[] args) {
        start();
        System.out.println("LearningServer: https://learnserver.example:3000 (API) and https://learnserver.example (media).");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> reply(boolean status, Object message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    private static long number(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).longValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> message(Map<String, Object> request) {
        return (Map<String, Object>) request.get("message");
    }

    // ---- API (port 3000): every call is a POST of a JSON object ----

    @SuppressWarnings("unchecked")
    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        Map<String, Object> reply;
        try {
            Map<String, Object> request = (Map<String, Object>) Json.parse(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = route(path, request);
            if (reply == null) {
                code = 404;
                reply = reply(false, "Servicio no existente");
            }
        } catch (Refusal e) {
            reply = reply(false, e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = reply(false, "Solicitud inválida");
        }
        System.out.println("LearningServer: " + exchange.getRequestMethod() + " " + path + " -> " + code + " " + reply.get("status"));
        send(exchange, code, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> route(String path, Map<String, Object> request) {
        Map<String, Object> message = message(request);
        switch (path) {
            case "/loginCheck/checkUser":
                return checkUser(request);
            case "/registerUsers/register":
                return register(message);
            case "/registerUsers/googleRegister":
                return googleRegister(message);
            case "/forgotMy/forgotRegister":
                return forgotPassword(request);
            case "/whichLanguage/userCountryRegistration":
                return registerLanguage(account(request), message);
            case "/letsLearn/getLevels":
                return levels(registration(account(request), number(message, "ri")));
            case "/letsLearn/getLections":
                return lessons(registration(account(request), number(message, "ri")), number(message, "li"));
            case "/letsLearn/getWordsLections":
                return words(account(request), number(message, "li"));
            case "/letsLearn/getMasterWords":
                return phrases(account(request), number(message, "li"));
            case "/progress/levelLectionProgress":
                return progress(registration(account(request), number(message, "register_id")), message);
            case "/progress/wrongWords":
                return wrongWords(registration(account(request), number(message, "ri")), message);
            default:
                return null;
        }
    }

    /** The account of a call that carries {usertoken, useremail} beside its message. */
    private Account account(Map<String, Object> request) {
        Account account = accounts.get((String) request.get("useremail"));
        if (account == null || !account.tokens.contains((String) request.get("usertoken"))) {
            throw new Refusal("Sesión no válida");
        }
        return account;
    }

    private Map<String, Object> checkUser(Map<String, Object> request) {
        Account account = accounts.get((String) request.get("useremail"));
        if (account == null || account.password == null || !account.password.equals(request.get("userpass"))) {
            return reply(false, LOGIN_FAILED);
        }
        Map<String, Object> message = signedIn(account);
        // The parser needs both: a user with no sign language yet gets "" and 0.
        message.put("countryShortId", account.current == null ? "" : account.current.language.code);
        message.put("registerId", account.current == null ? 0 : account.current.id);
        return reply(true, message);
    }

    /** A new token for the account (each device keeps its own), in a {usertoken} message. */
    private static Map<String, Object> signedIn(Account account) {
        String token = UUID.randomUUID().toString();
        account.tokens.add(token);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("usertoken", token);
        return message;
    }

    private Map<String, Object> register(Map<String, Object> message) {
        String email = (String) message.get("email");
        String password = (String) message.get("password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return reply(false, "Datos incompletos");
        }
        if (accounts.containsKey(email)) {
            return reply(false, USER_EXISTS);
        }
        Account account = new Account(email, (String) message.get("fullname"), password, (String) message.get("borncountry"));
        accounts.put(email, account);
        return reply(true, signedIn(account));
    }

    /** Signs a Google user in, making the account on first use. */
    private Map<String, Object> googleRegister(Map<String, Object> message) {
        String email = (String) message.get("email");
        if (email == null || email.isEmpty()) {
            return reply(false, "Datos incompletos");
        }
        Account account = accounts.computeIfAbsent(email, e -> new Account(e, (String) message.get("fullname"), null, null));
        Map<String, Object> reply = signedIn(account);
        if (account.current != null) {
            reply.put("countryShortId", account.current.language.code);
            reply.put("registerId", account.current.id);
        }
        return reply(true, reply);
    }

    /** No mail goes out from here: the request is only recorded, once per account. */
    private Map<String, Object> forgotPassword(Map<String, Object> request) {
        Account account = accounts.get((String) request.get("useremail"));
        if (account == null) {
            return reply(false, NO_SUCH_MAIL);
        }
        if (account.resetMailSent) {
            return reply(false, MAIL_ALREADY_SENT);
        }
        account.resetMailSent = true;
        return reply(true, "Se envió un correo para restablecer la contraseña");
    }

    /** Registers the user to a sign language ("ci"); a repeat gets the same register id back. */
    private Map<String, Object> registerLanguage(Account account, Map<String, Object> message) {
        Catalogue.Language language = catalogue.languages.get(number(message, "ci"));
        if (language == null) {
            throw new Refusal("Lenguaje no existente");
        }
        Registration registration = account.registrations.get(language.id);
        if (registration == null) {
            registration = new Registration(registrations.size() + 1, account, language);
            registrations.put(registration.id, registration);
            account.registrations.put(language.id, registration);
            unlock(registration, language.levels.get(0));
        }
        account.current = registration;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("register", registration.id);
        return reply(true, reply);
    }

    private Registration registration(Account account, long registerId) {
        Registration registration = registrations.get(registerId);
        if (registration == null || registration.account != account) {
            throw new Refusal("Registro no existente");
        }
        return registration;
    }

    /** Unlocks a level and its first lesson; false when the level was unlocked already. */
    private static boolean unlock(Registration registration, Catalogue.Level level) {
        if (!registration.levels.add(level.id)) {
            return false;
        }
        if (!level.lessons.isEmpty()) {
            registration.lessons.add(level.lessons.get(0).id);
        }
        return true;
    }

    private Map<String, Object> levels(Registration registration) {
        List<Object> levels = new ArrayList<>();
        for (Catalogue.Level level : registration.language.levels) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("level_id", level.id);
            item.put("level_order", level.order);
            item.put("level_shortID", level.shortId);
            item.put("level_name", level.name);
            item.put("level_master_level", level.master ? 1 : 0);
            item.put("assigned_material_unblocked", registration.levels.contains(level.id) ? 1 : 0);
            levels.add(item);
        }
        return reply(true, levels);
    }

    private Catalogue.Level level(Registration registration, long levelId) {
        Catalogue.Level level = catalogue.levels.get(levelId);
        if (level == null || level.language != registration.language) {
            throw new Refusal("Nivel no existente");
        }
        return level;
    }

    /** The lessons of a level; a medal is the fewest lives lost in a completion, -1 before one. */
    private Map<String, Object> lessons(Registration registration, long levelId) {
        List<Object> lessons = new ArrayList<>();
        for (Catalogue.Lesson lesson : level(registration, levelId).lessons) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("lection_id", lesson.id);
            item.put("lection_order", lesson.order);
            item.put("lection_shortID", lesson.shortId);
            item.put("lection_name", lesson.name);
            item.put("assigned_level_lection_unblocked", registration.lessons.contains(lesson.id) ? 1 : 0);
            item.put("assigned_level_lection_medal", registration.medals.getOrDefault(lesson.id, -1L));
            lessons.add(item);
        }
        return reply(true, lessons);
    }

    private static Map<String, Object> items(List<Catalogue.Item> items) {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Item word : items) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("word_id", word.id);
            item.put("word_order", word.order);
            item.put("word_shortID", word.shortId);
            item.put("word_name", word.name);
            item.put("word_extension", word.extension);
            list.add(item);
        }
        return reply(true, list);
    }

    /** The words of a lesson, for a user who has it unlocked in that lesson's sign language. */
    private Map<String, Object> words(Account account, long lessonId) {
        Catalogue.Lesson lesson = catalogue.lessons.get(lessonId);
        if (lesson == null) {
            throw new Refusal("Lección no existente");
        }
        Registration registration = account.registrations.get(lesson.level.language.id);
        if (registration == null || !registration.lessons.contains(lesson.id)) {
            throw new Refusal("Lección bloqueada");
        }
        return items(lesson.words);
    }

    /** The phrases of a master level, for a user who has it unlocked. */
    private Map<String, Object> phrases(Account account, long levelId) {
        Catalogue.Level level = catalogue.levels.get(levelId);
        if (level == null || !level.master) {
            throw new Refusal("Nivel no existente");
        }
        Registration registration = account.registrations.get(level.language.id);
        if (registration == null || !registration.levels.contains(level.id)) {
            throw new Refusal("Nivel bloqueado");
        }
        return items(level.phrases);
    }

    /**
     * A completed lesson (or master level): keeps the fewest lives lost ("performance") as the
     * lesson's medal and unlocks the next lesson, or after a level's last lesson (or a master
     * level) the next level. refresh tells whether something new was unlocked.
     */
    private Map<String, Object> progress(Registration registration, Map<String, Object> message) {
        Catalogue.Level level = level(registration, number(message, "level_id"));
        if (!registration.levels.contains(level.id)) {
            throw new Refusal("Nivel bloqueado");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("refresh", false);
        if (!level.master) {
            Catalogue.Lesson lesson = catalogue.lessons.get(number(message, "lection_id"));
            if (lesson == null || lesson.level != level) {
                throw new Refusal("Lección no existente");
            }
            if (!registration.lessons.contains(lesson.id)) {
                throw new Refusal("Lección bloqueada");
            }
            if (message.get("performance") != null) {
                registration.medals.merge(lesson.id, number(message, "performance"), Math::min);
            }
            Catalogue.Lesson next = Catalogue.lessonAfter(lesson);
            if (next != null) {
                if (registration.lessons.add(next.id)) {
                    reply.put("refresh", true);
                    reply.put("unblocked_level", false);
                    reply.put("level_id", level.id);
                    reply.put("lection_id", next.id);
                }
                return reply(true, reply);
            }
        }
        // A master level or a level's last lesson: the next level.
        Catalogue.Level next = Catalogue.levelAfter(level);
        if (next != null && unlock(registration, next)) {
            reply.put("refresh", true);
            reply.put("unblocked_level", true);
            reply.put("level_id", next.id);
            reply.put("lection_id", next.lessons.isEmpty() ? null : next.lessons.get(0).id);
        }
        return reply(true, reply);
    }

    /** Adds each {word_id, errors} to the user's tally; answers the new totals of those words. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> wrongWords(Registration registration, Map<String, Object> message) {
        List<Map<String, Object>> wrongWords = (List<Map<String, Object>>) message.get("wrongWords");
        for (Map<String, Object> wrongWord : wrongWords) {
            if (!catalogue.words.containsKey(number(wrongWord, "word_id"))) {
                throw new Refusal("Palabra no existente");
            }
        }
        List<Object> totals = new ArrayList<>();
        for (Map<String, Object> wrongWord : wrongWords) {
            long wordId = number(wrongWord, "word_id");
            Map<String, Object> total = new LinkedHashMap<>();
            total.put("word_id", wordId);
            total.put("errors", registration.account.wrongWords.merge(wordId, number(wrongWord, "errors"), Long::sum));
            totals.add(total);
        }
        return reply(true, totals);
    }

    // ---- Media (port 443): GET /RESOURCES_PATH_ID/<language>/<level>/[<lesson>/]<name><ext> ----

    private void media(HttpExchange exchange) throws IOException {
        // The app only turns spaces into %20; the JDK's client then sends other non-ASCII as raw
        // UTF-8 bytes, which the server reads as ISO-8859-1: undo that, then decode the %xx.
        String rawPath = exchange.getRequestURI().getRawPath().replace("+", "%2B");
        String path = URLDecoder.decode(new String(rawPath.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        String prefix = "/RESOURCES_PATH_ID/";
        Catalogue.Item item = null;
        if (exchange.getRequestMethod().equals("GET") && path.startsWith(prefix)) {
            item = mediaItem(path.substring(prefix.length()).split("/"));
        }
        System.out.println("LearningServer: " + exchange.getRequestMethod() + " " + path + " -> " + (item == null ? 404 : 200));
        if (item == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Archivo no existente".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", image(item));
        }
    }

    /**
     * The word (language name/level/lesson/word, as UpdateWordsTask builds it) or the phrase
     * (language code/level/phrase, as PhraseUpsertTask builds it) a path names, or null. The
     * language segment may be its code or its name, in any case.
     */
    private Catalogue.Item mediaItem(String[] parts) {
        if (parts.length < 3 || parts.length > 4) {
            return null;
        }
        for (Catalogue.Language language : catalogue.languages.values()) {
            if (!parts[0].equalsIgnoreCase(language.code) && !parts[0].equalsIgnoreCase(language.name)) {
                continue;
            }
            for (Catalogue.Level level : language.levels) {
                if (!level.shortId.equals(parts[1])) {
                    continue;
                }
                if (parts.length == 3) {
                    return named(level.phrases, parts[2]);
                }
                for (Catalogue.Lesson lesson : level.lessons) {
                    if (lesson.shortId.equals(parts[2])) {
                        return named(lesson.words, parts[3]);
                    }
                }
            }
        }
        return null;
    }

    private static Catalogue.Item named(List<Catalogue.Item> items, String fileName) {
        for (Catalogue.Item item : items) {
            if ((item.name.toLowerCase() + item.extension).equals(fileName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A small .jpg placeholder of the item's own: a solid colour for its place in its lesson or
     * level (the golden ratio's steps keep neighbours' hues apart), with the bits of its id, unique
     * in the catalogue, as white squares on an 8 x 8 grid.
     */
    private static byte[] image(Catalogue.Item item) throws IOException {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(item.order * 0.618034f % 1, 0.6f, 0.85f));
        graphics.fillRect(0, 0, 128, 128);
        graphics.setColor(Color.WHITE);
        for (int bit = 0; bit < 64; bit++) {
            if ((item.id >>> bit & 1) == 1) {
                graphics.fillRect(bit % 8 * 16 + 2, bit / 8 * 16 + 2, 12, 12);
            }
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
