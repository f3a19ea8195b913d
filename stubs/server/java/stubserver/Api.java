/*
 * Replacement server (test stand-in): the app's endpoints, the settings node, sign-in, short links
 * and the served files. Seed data is read once from the data folder; all changes stay in memory.
 * Handlers run one at a time (synchronized).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Req;

final class Api {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String OK = "successfull";
    private static final String MC = "/master/api/MasterController/", QC = "/master/api/QuizController/",
            TC = "/master/api/TestSeriesController/";

    // seed data
    private final JsonObject settings;
    private final JsonArray categories, books, packages, news, testSeries, tests, exams;
    private final JsonObject quizzes, compPrep, home;
    // state
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> tokens = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();      // book id -> user ids
    private final Map<String, List<JsonObject>> reviews = new HashMap<>(); // book id -> reviews
    private final Map<String, Set<String>> library = new HashMap<>();    // user id -> application ids
    private final Map<String, String> shortLinks = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, Assessment> assessments = new LinkedHashMap<>();
    private final Map<String, JsonObject> results = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1, nextReview = 1;

    /** A started test: stored answers (question id -> {answer, status}), pause time, result. */
    private static final class Assessment {
        final String id, testId, userId;
        String status = "started", remaining, resultId;
        final Map<String, String[]> answers = new HashMap<>();
        long activeSince = System.currentTimeMillis(), elapsedMs;

        Assessment(String id, String testId, String userId) {
            this.id = id;
            this.testId = testId;
            this.userId = userId;
        }
    }

    Api(Path dir) throws IOException {
        settings = read(dir, "notifications.json").getAsJsonObject();
        categories = read(dir, "categories.json").getAsJsonArray();
        books = read(dir, "books.json").getAsJsonArray();
        packages = read(dir, "packages.json").getAsJsonArray();
        news = read(dir, "news.json").getAsJsonArray();
        quizzes = read(dir, "quizzes.json").getAsJsonObject();
        JsonObject t = read(dir, "tests.json").getAsJsonObject();
        testSeries = t.getAsJsonArray("test_series");
        tests = t.getAsJsonArray("tests");
        compPrep = read(dir, "comp_prep.json").getAsJsonObject();
        exams = compPrep.getAsJsonArray("exams");
        home = read(dir, "home.json").getAsJsonObject();
        Files.makeImages();
        for (JsonElement e : read(dir, "users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "id"), u);
            tokens.computeIfAbsent(s(u, "id"), k -> new LinkedHashSet<>()).add(s(u, "token"));
            nextUser = Math.max(nextUser, Integer.parseInt(s(u, "id")) + 1);
        }
        for (JsonObject b : each(books)) {
            Set<String> liked = new LinkedHashSet<>();
            b.getAsJsonArray("liked_by").forEach(x -> liked.add(x.getAsString()));
            likes.put(s(b, "id"), liked);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : each(b.getAsJsonArray("reviews"))) {
                list.add(review(s(r, "user_id"), s(r, "review"), s(r, "rating"), s(r, "created")));
            }
            reviews.put(s(b, "id"), list);
        }
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        return JsonParser.parseString(java.nio.file.Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
    }

    // ---- routing ----

    synchronized Reply handle(Req r) {
        String p = r.path().length() > 1 && r.path().endsWith("/") ? r.path().substring(0, r.path().length() - 1) : r.path();
        if (r.host().equals("links.publisher.example")) return p.equals("/shortLinks") ? shortLink(r) : resolveLink(p);
        Reply reply = switch (p) {
            case "/firebase/Notifications.json" -> Reply.json(settings);
            case MC + "login" -> login(r);
            case MC + "booklist" -> bookList(b -> true);
            case MC + "trending_books" -> bookList(b -> b.get("trending").getAsBoolean());
            case "/master/api/getcategory" -> categoryList();
            case MC + "getebook" -> ebooksOfCategory(r.p("catid"));
            case MC + "getsubcategory", TC + "getsubcategory" -> subCategories(r.p("catid"));
            case MC + "increase_view_count" -> viewCount(r.p("application_id"));
            case MC + "bookdetails" -> bookDetails(r.p("bookid"), r.p("user_id"));
            case MC + "relatedbook" -> bookList(b -> s(b, "categoryid").equals(r.p("catid")));
            case MC + "packagelist" -> packageList();
            case MC + "check_subscription_status" -> subscription(r.p("user_id"));
            case MC + "like_ebook" -> like(r.p("application_id"), r.p("user_id"));
            case MC + "add_library" -> addLibrary(r.p("application_id"), r.p("user_id"));
            case MC + "add_review" -> addReview(r);
            case MC + "demopdf" -> demoPdf(r.p("book_id"));
            case MC + "get_reviews" -> getReviews(r.p("application_id"));
            case MC + "homebanner" -> ok("message", OK, "data", home.get("banners"));
            case MC + "upcomingexam" -> upcomingExams();
            case MC + "previouspaper" -> ok("message", OK, "data", filter(home.getAsJsonArray("papers"), "cat_id", r.p("catid")));
            case QC + "getquestion" -> chapterQuestions(r.p("ch_id"), r.p("sub_id"));
            case QC + "dailyquiz" -> dailyQuizzes();
            case QC + "dailyquizquestion" -> dailyQuizQuestions(r.p("dailyquizid"));
            case QC + "dailynews" -> dailyNews();
            case QC + "dailynewsdetails" -> dailyNewsDetails(r.p("newsid"));
            case QC + "getsubject" -> subjects(r.p("application_id"));
            case QC + "getchapter" -> chapters(r.p("subid"));
            case QC + "getsubchapter" -> subChapters(r.p("chapter_id"));
            case QC + "reportissue" -> reportIssue(r);
            case QC + "getquiz" -> categoryQuizzes(r.p("catid"));
            case TC + "get_test_list" -> testList(r.p("cat_id"), r.p("user_id"));
            case TC + "get_result" -> result(r.p("id"));
            case TC + "gettestseries" -> testSeriesOf(r.p("catid"));
            case "/api/create-assessment.php" -> createAssessment(r.p("test_id"), r.p("user_id"));
            case "/api/get-assessment.php" -> getAssessment(r.p("id"));
            case "/api/get-question-list.php" -> questionList(r.p("test_id"), r.p("assessment_id"));
            case "/api/pause-test.php" -> pauseTest(r);
            case "/api/submit-test.php" -> submitTest(r);
            case "/api/get-finished-tests.php" -> myTests(r.p("user_id"), "finished");
            case "/api/get-paused-tests.php" -> myTests(r.p("user_id"), "paused");
            case "/master/api/comp-prep-exam-list" -> examList();
            case "/Frontend_controller/book_pdf" -> bookPdf(r);
            case "/Frontend_controller/chapter_pdf" -> chapterPdf(r);
            case "/Frontend_controller/page_image" -> pageImage(r);
            default -> null;
        };
        if (reply != null) return reply;
        String last = p.substring(p.lastIndexOf('/') + 1);
        if (p.startsWith("/Frontend_controller/get_book_chapter/")) return bookChapters(last);
        if (p.startsWith("/master/api/comp-prep-ebook-list/")) return examBooks(last);
        if (p.startsWith("/master/api/comp-prep-testseries-list/")) return examPart(last, "testseries");
        if (p.startsWith("/master/api/comp-prep-quiz-list/")) return examPart(last, "quizes");
        if (p.startsWith("/master/api/comp-prep-question-list/")) return prepQuestions(last);
        if (p.startsWith("/master/api/comp-prep-video-list/")) return videos(last);
        if (p.startsWith("/assets/demo/") && p.endsWith(".pdf")) return demoPdfFile(last.replace(".pdf", ""));
        if (p.startsWith("/master/uploads/papers/") && p.endsWith(".pdf")) return paperPdf(last.replace(".pdf", ""));
        boolean noFile = r.path().endsWith("/") || last.equals("null"); // an image path that names no file
        if (!noFile && (p.matches("(?i).*\\.(png|jpe?g|gif|webp)$") || p.startsWith("/admin/images/") || p.startsWith("/assets/cover_image/")
                || p.startsWith("/master/uploads/") || p.startsWith("/vi/") || r.host().startsWith("quiz"))) {
            return new Reply(200, "image/png", Files.png(p, 64, 64));
        }
        return Reply.json(404, obj("status", "false", "message", "Not found: " + p));
    }

    // ---- sign-in, settings, links ----

    private Reply login(Req r) {
        String email = r.p("email").toLowerCase(Locale.ROOT);
        if (email.isEmpty()) return Reply.json(obj("status", "false", "message", "Enter your email"));
        JsonObject user = users.values().stream().filter(u -> s(u, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
        if (user == null) {
            String id = String.valueOf(nextUser++);
            String name = r.p("name").isEmpty() ? email.replaceFirst("@.*", "") : r.p("name");
            user = obj("id", id, "name", name, "email", email, "token", "");
            users.put(id, user);
        }
        String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        user.addProperty("token", token);
        tokens.computeIfAbsent(s(user, "id"), k -> new LinkedHashSet<>()).add(token);
        return Reply.json(obj("status", "true", "message", "Login successfull", "data", user.deepCopy()));
    }

    private Reply shortLink(Req r) {
        String longLink = r.p("longDynamicLink");
        if (longLink.isEmpty()) return Reply.json(400, obj("error", "longDynamicLink is required"));
        String code = shortLinks.entrySet().stream().filter(e -> e.getValue().equals(longLink)).map(Map.Entry::getKey)
                .findFirst().orElse(null);
        if (code == null) {
            code = "s" + Integer.toString(1000 + shortLinks.size(), 36);
            shortLinks.put(code, longLink);
        }
        String link = "https://links.publisher.example/" + code;
        return Reply.json(obj("shortLink", link));
    }

    private Reply resolveLink(String path) {
        String longLink = shortLinks.get(path.substring(1));
        return longLink == null ? Reply.json(404, obj("error", "Unknown link")) : Reply.json(obj("longDynamicLink", longLink));
    }

    private boolean authorised(Req r) {
        Set<String> t = tokens.get(r.p("user_id"));
        return t != null && t.contains(r.p("token"));
    }

    // ---- ebooks (E, D) ----

    private JsonObject bookRow(JsonObject b) {
        JsonObject row = new JsonObject();
        for (String k : new String[] {"id", "book_name", "cover_img", "description", "application_id", "demo_pdf_path",
                "categoryid", "view_count", "pdf_url", "book_key"}) {
            row.add(k, b.get(k));
        }
        List<JsonObject> rv = reviews.get(s(b, "id"));
        row.addProperty("likes", String.valueOf(likes.get(s(b, "id")).size()));
        row.addProperty("reviews", String.valueOf(rv.size()));
        double sum = rv.stream().mapToDouble(x -> Double.parseDouble(s(x, "rating"))).sum();
        row.addProperty("rating", String.format(Locale.ROOT, "%.1f", rv.isEmpty() ? 0 : sum / rv.size()));
        return row;
    }

    private Reply bookList(Predicate<JsonObject> which) {
        JsonArray data = new JsonArray();
        each(books).stream().filter(which).forEach(b -> data.add(bookRow(b)));
        return ok("message", OK, "data", data);
    }

    private Reply categoryList() {
        JsonArray data = new JsonArray();
        for (JsonObject c : each(categories)) data.add(obj("id", c.get("id"), "name", c.get("name"), "has_subcat", c.get("has_subcat")));
        return ok("message", OK, "data", data);
    }

    /** The books of a category, or of a sub-category when catid is a sub-category's id. */
    private Reply ebooksOfCategory(String catId) {
        JsonArray data = new JsonArray();
        each(books).stream().filter(b -> s(b, "categoryid").equals(catId) || catId.equals(s(b, "subcategoryid")))
                .forEach(b -> data.add(bookRow(b)));
        if (data.isEmpty()) return ok("status", "false", "message", "No books found", "data", data);
        return ok("status", "true", "message", OK, "data", data);
    }

    private Reply subCategories(String catId) {
        JsonObject c = find(categories, "id", catId);
        return ok("status", "true", "message", OK, "data", c == null ? new JsonArray() : c.get("subcategories"));
    }

    private JsonObject bookByAppId(String applicationId) {
        return find(books, "application_id", applicationId);
    }

    private JsonObject bookByIdOrKey(String idOrKey) {
        JsonObject b = find(books, "id", idOrKey);
        return b != null ? b : find(books, "book_key", idOrKey);
    }

    private Reply viewCount(String applicationId) {
        JsonObject b = bookByAppId(applicationId);
        if (b == null) return ok("message", "Book not found");
        b.addProperty("view_count", String.valueOf(Integer.parseInt(s(b, "view_count")) + 1));
        return ok("message", "View count updated", "view_count", b.get("view_count"));
    }

    private Reply bookDetails(String bookId, String userId) {
        JsonObject b = find(books, "id", bookId);
        if (b == null) return ok("message", "No book found");
        JsonObject data = bookRow(b);
        data.add("no_of_pages", b.get("no_of_pages"));
        data.add("new", b.get("new"));
        data.addProperty("liked", String.valueOf(likes.get(bookId).contains(userId)));
        return ok("message", OK, "data", data);
    }

    private Reply packageList() {
        return ok("message", OK, "data", packages);
    }

    private Reply subscription(String userId) {
        if (userId.isEmpty()) return ok("status", "false", "message", "user_id is required");
        LocalDate since = ReplacementServer.subscribedSince(userId);
        if (since == null) return ok("status", "true", "message", "No active subscription", "data", obj("status", "inactive"));
        JsonObject pkg = packages.get(0).getAsJsonObject();
        LocalDate expiry = since.plusMonths(Long.parseLong(s(pkg, "months")));
        return ok("status", "true", "message", "Subscription found", "data", obj("status", "active",
                "packagename", pkg.get("name"), "amount", pkg.get("price"), "purchase_date", since.toString(),
                "expiry_date", expiry.toString(), "remaining_days", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), expiry))));
    }

    private Reply like(String applicationId, String userId) {
        JsonObject b = bookByAppId(applicationId);
        if (b == null || userId.isEmpty()) return ok("message", "Book or user not found");
        Set<String> set = likes.get(s(b, "id"));
        boolean nowLiked = set.add(userId) || !set.remove(userId);
        return ok("message", nowLiked ? "Liked successfully" : "Unliked successfully", "likes", String.valueOf(set.size()));
    }

    private Reply addLibrary(String applicationId, String userId) {
        if (bookByAppId(applicationId) == null || userId.isEmpty()) return ok("status", "false", "message", "Book or user not found");
        if (!library.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(applicationId)) {
            return ok("status", "false", "message", "Already added in library");
        }
        return ok("status", "true", "message", "Added in library");
    }

    private JsonObject review(String userId, String text, String rating, String created) {
        JsonObject u = users.get(userId);
        return obj("id", String.valueOf(nextReview++), "user_id", userId, "review", text, "rating", rating, "created", created,
                "modified", created, "user_name", u == null ? "User " + userId : s(u, "name"), "user_email", u == null ? "" : s(u, "email"));
    }

    private Reply addReview(Req r) {
        JsonObject b = bookByAppId(r.p("application_id"));
        if (b == null || r.p("user_id").isEmpty()) return ok("status", "false", "message", "Book or user not found");
        if (r.p("review").isEmpty()) return ok("status", "false", "message", "Write a review");
        double rating;
        try {
            rating = Double.parseDouble(r.p("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating <= 0 || rating > 5) return ok("status", "false", "message", "Give a rating from 1 to 5");
        reviews.get(s(b, "id")).add(review(r.p("user_id"), r.p("review"), String.format(Locale.ROOT, "%.1f", rating),
                LocalDateTime.now().format(STAMP)));
        return ok("status", "true", "message", "Review added successfully");
    }

    private Reply demoPdf(String bookId) {
        JsonObject b = find(books, "id", bookId);
        return b == null ? ok("message", "No book found") : ok("message", OK, "data", obj("demo_pdf_path", b.get("demo_pdf_path")));
    }

    private Reply getReviews(String applicationId) {
        JsonObject b = bookByAppId(applicationId);
        if (b == null || reviews.get(s(b, "id")).isEmpty()) return ok("message", "No record found", "data", new JsonArray());
        JsonArray data = new JsonArray();
        for (JsonObject rv : reviews.get(s(b, "id"))) {
            JsonObject row = rv.deepCopy();
            row.remove("user_id");
            data.add(row);
        }
        return ok("message", "record found", "data", data);
    }

    private Reply bookChapters(String bookId) {
        JsonObject b = find(books, "id", bookId);
        return ok("data", b == null ? new JsonArray() : b.get("chapters"));
    }

    // ---- files ----

    /** The PDF password: the settings' "application" for book_key <= 1605, else "new_application". */
    private String password(JsonObject book) {
        return Integer.parseInt(s(book, "book_key")) <= 1605 ? s(settings, "application") : s(settings, "new_application");
    }

    private static List<String> pages(String prefix, int from, int toExclusive) {
        List<String> lines = new ArrayList<>();
        for (int i = from; i < toExclusive; i++) lines.add(prefix + " - page " + i);
        return lines;
    }

    private static Reply pdf(byte[] bytes) {
        return new Reply(200, "application/pdf", bytes);
    }

    private Reply bookPdf(Req r) {
        if (!authorised(r)) return Reply.text(403, "Forbidden");
        JsonObject b = bookByIdOrKey(r.p("book_id"));
        if (b == null) return Reply.text(404, "No such book");
        int n = Integer.parseInt(s(b, "no_of_pages"));
        return pdf(Files.pdf(pages(s(b, "book_name"), 1, n + 1), password(b), "book-" + s(b, "id")));
    }

    private Reply chapterPdf(Req r) {
        if (!authorised(r)) return Reply.text(403, "Forbidden");
        JsonObject b = bookByIdOrKey(r.p("book_key"));
        JsonObject ch = b == null ? null : find(b.getAsJsonArray("chapters"), "id", r.p("chapter_id"));
        if (ch == null) return Reply.text(404, "No such chapter");
        List<String> lines = pages(s(b, "book_name") + ", " + s(ch, "title"),
                Integer.parseInt(s(ch, "start_page")), Integer.parseInt(s(ch, "end_page")));
        return pdf(Files.pdf(lines, password(b), "chapter-" + s(ch, "id")));
    }

    private Reply pageImage(Req r) {
        if (!authorised(r)) return Reply.text(403, "Forbidden");
        JsonObject b = bookByIdOrKey(r.p("book_id"));
        int page;
        try {
            page = Integer.parseInt(r.p("page_no"));
        } catch (NumberFormatException e) {
            page = -1;
        }
        if (b == null || page < 1 || page > Integer.parseInt(s(b, "no_of_pages"))) return Reply.text(404, "No such page");
        return new Reply(200, "image/png", Files.png(s(b, "id") + "/" + page, 120, 160));
    }

    private Reply demoPdfFile(String bookId) {
        JsonObject b = find(books, "id", bookId);
        if (b == null) return Reply.text(404, "No such book");
        return pdf(Files.pdf(pages(s(b, "book_name") + " (demo)", 1, 11), null, "demo-" + bookId));
    }

    private Reply paperPdf(String paperId) {
        JsonObject p = find(home.getAsJsonArray("papers"), "id", paperId);
        if (p == null) return Reply.text(404, "No such paper");
        return pdf(Files.pdf(pages(s(p, "title") + " " + s(p, "year"), 1, 4), null, "paper-" + paperId));
    }

    // ---- quizzes, daily content (Q) ----

    private JsonArray quizQuestions(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject q = find(quizzes.getAsJsonArray("questions"), "id", id.getAsString());
            if (q != null) out.add(q);
        }
        return out;
    }

    private Reply chapterQuestions(String chId, String subId) {
        JsonObject sets = quizzes.getAsJsonObject("sets");
        JsonArray ids = new JsonArray();
        String key = chId + "/" + (subId.isEmpty() ? "0" : subId);
        if (sets.has(key)) {
            ids = sets.getAsJsonArray(key);
        } else if (key.endsWith("/0")) { // a chapter with sub-chapters: all of their questions
            for (Map.Entry<String, JsonElement> e : sets.entrySet()) if (e.getKey().startsWith(chId + "/")) ids.addAll(e.getValue().getAsJsonArray());
        }
        JsonArray data = quizQuestions(ids);
        return ok("msg", data.isEmpty() ? "no_data" : "data_success", "data", data);
    }

    private Reply dailyQuizzes() {
        JsonArray data = new JsonArray();
        for (JsonObject q : each(quizzes.getAsJsonArray("daily_quizzes"))) data.add(obj("id", q.get("id"), "name", q.get("name"), "application_id", q.get("application_id")));
        return ok("message", OK, "data", data);
    }

    private Reply dailyQuizQuestions(String id) {
        JsonObject q = find(quizzes.getAsJsonArray("daily_quizzes"), "id", id);
        return q == null ? ok("message", "No quiz found", "data", new JsonArray()) : ok("message", OK, "data", quizQuestions(q.getAsJsonArray("questions")));
    }

    private Reply dailyNews() {
        JsonArray data = new JsonArray();
        for (JsonObject n : each(news)) {
            data.add(obj("id", n.get("id"), "title", n.get("title"), "description", n.get("description"),
                    "ImagePath", n.get("ImagePath"), "ShortDescription", n.get("ShortDescription")));
        }
        return ok("status", "true", "data", data);
    }

    private Reply dailyNewsDetails(String id) {
        JsonObject n = find(news, "id", id);
        if (n == null) return ok("status", "false", "message", "No details");
        return ok("status", "true", "data", obj("id", n.get("id"), "title", n.get("title"), "description", n.get("description"),
                "created_at", n.get("created_at"), "ImagePath", n.get("ImagePath")));
    }

    private Reply subjects(String applicationId) {
        JsonArray data = new JsonArray();
        for (JsonObject sub : each(quizzes.getAsJsonArray("subjects"))) {
            if (sub.getAsJsonArray("application_ids").contains(new JsonPrimitive(applicationId))) {
                data.add(obj("sub_id", sub.get("sub_id"), "sub_name", sub.get("sub_name"), "sub_name_hi", sub.get("sub_name_hi")));
            }
        }
        return ok("message", data.isEmpty() ? "No subject found" : OK, "data", data);
    }

    private Reply chapters(String subId) {
        JsonObject sub = find(quizzes.getAsJsonArray("subjects"), "sub_id", subId);
        if (sub == null) return ok("message", "No chapter found", "has_sub_chapter", "0", "data", new JsonArray());
        JsonArray data = new JsonArray();
        for (JsonObject c : each(sub.getAsJsonArray("chapters"))) data.add(obj("id", c.get("id"), "name", c.get("name"), "name_hi", c.get("name_hi")));
        return ok("message", OK, "has_sub_chapter", sub.get("has_sub_chapter"), "data", data);
    }

    private Reply subChapters(String chapterId) {
        for (JsonObject sub : each(quizzes.getAsJsonArray("subjects"))) {
            JsonObject c = find(sub.getAsJsonArray("chapters"), "id", chapterId);
            if (c != null) return ok("message", OK, "data", c.get("subchapters"));
        }
        return ok("message", "No sub-chapter found", "data", new JsonArray());
    }

    private Reply reportIssue(Req r) {
        if (r.p("issue").isEmpty()) return ok("status", "false", "message", "Write the problem");
        reports.add(obj("qid", r.p("qid"), "user_id", r.p("user_id"), "issue", r.p("issue"), "created", LocalDateTime.now().format(STAMP)));
        return ok("status", "true", "message", "Report submitted");
    }

    private Reply categoryQuizzes(String catId) {
        JsonObject cat = find(categories, "id", catId);
        JsonArray data = new JsonArray();
        for (JsonObject q : each(quizzes.getAsJsonArray("category_quizzes"))) {
            if (cat == null || !s(q, "cat_id").equals(catId)) continue;
            JsonObject sub = find(cat.getAsJsonArray("subcategories"), "subcategoryid", s(q, "subcategoryid"));
            data.add(obj("id", q.get("id"), "name", q.get("name"), "application_id", q.get("application_id"),
                    "subcategoryname", sub == null ? "" : s(sub, "subcategory")));
        }
        return ok("message", OK, "data", data);
    }

    private Reply upcomingExams() {
        JsonArray data = new JsonArray();
        for (JsonObject u : each(home.getAsJsonArray("upcoming"))) {
            JsonObject row = u.deepCopy();
            row.addProperty("total_books", String.valueOf(each(books).stream().filter(b -> s(b, "categoryid").equals(s(u, "cat_id"))).count()));
            data.add(row);
        }
        return ok("message", OK, "data", data);
    }

    // ---- complete preparation (C) ----

    private int videoCount(JsonObject exam) {
        int n = 0;
        JsonObject videos = compPrep.getAsJsonObject("videos");
        for (JsonElement bookId : exam.getAsJsonArray("books")) {
            for (JsonObject ch : each(find(books, "id", bookId.getAsString()).getAsJsonArray("chapters"))) {
                if (videos.has(s(ch, "id"))) n += videos.getAsJsonArray(s(ch, "id")).size();
            }
        }
        return n;
    }

    private Reply examList() {
        JsonArray data = new JsonArray();
        for (JsonObject e : each(exams)) {
            data.add(obj("id", e.get("id"), "name", e.get("name"), "thumnail", e.get("thumnail"),
                    "total_ebooks", String.valueOf(e.getAsJsonArray("books").size()), "total_videos", String.valueOf(videoCount(e)),
                    "total_quizs", String.valueOf(e.getAsJsonArray("quizzes").size())));
        }
        return ok("status", "true", "exams", data);
    }

    private Reply examBooks(String examId) {
        JsonObject e = find(exams, "id", examId);
        if (e == null) return ok("status", "false", "message", "No exam found", "books", new JsonArray());
        JsonArray data = new JsonArray();
        for (JsonElement id : e.getAsJsonArray("books")) data.add(bookRow(find(books, "id", id.getAsString())));
        return ok("status", "true", "books", data);
    }

    /** An exam's test series (key "testseries", rows from the test series) or quizzes (key "quizes", rows from the category quizzes). */
    private Reply examPart(String examId, String key) {
        JsonObject e = find(exams, "id", examId);
        if (e == null) return ok("status", "false", "message", "No exam found", key, new JsonArray());
        boolean series = key.equals("testseries");
        JsonArray source = series ? testSeries : quizzes.getAsJsonArray("category_quizzes");
        JsonArray data = new JsonArray();
        for (JsonElement id : e.getAsJsonArray(series ? "testseries" : "quizzes")) {
            JsonObject x = find(source, "id", id.getAsString());
            data.add(obj("id", x.get("id"), "name", x.get("name"), "application_id", x.get("application_id")));
        }
        return ok("status", "true", key, data);
    }

    private Reply prepQuestions(String chapterId) {
        JsonObject all = compPrep.getAsJsonObject("chapter_questions");
        if (!all.has(chapterId)) return ok("status", "false", "message", "No questions found", "questions", new JsonArray());
        return ok("status", "true", "questions", all.get(chapterId));
    }

    private Reply videos(String chapterId) {
        JsonObject all = compPrep.getAsJsonObject("videos");
        return ok("status", "true", "videos", all.has(chapterId) ? all.get(chapterId) : new JsonArray());
    }

    // ---- tests (T, R, S) ----

    private JsonObject test(String id) {
        return find(tests, "id", id);
    }

    private static int marks(JsonObject t) {
        return Integer.parseInt(s(t, "mark")) * t.getAsJsonArray("questions").size();
    }

    private static String length(JsonObject t) {
        int m = Integer.parseInt(s(t, "total_time"));
        return String.format("%02d:%02d:00", m / 60, m % 60);
    }

    /** A test starts at 09:00:00 by the clock and ends its length later. */
    private static String endTime(JsonObject t) {
        int m = 540 + Integer.parseInt(s(t, "total_time"));
        return String.format("%02d:%02d:00", m / 60, m % 60);
    }

    /** A category's or series' tests; a locked test is "purchased" for a user whose subscription is active. */
    private Reply testList(String catOrSeriesId, String userId) {
        JsonArray data = new JsonArray();
        boolean subscribed = ReplacementServer.subscribedSince(userId) != null;
        for (JsonObject t : each(tests)) {
            if (!s(t, "cat_id").equals(catOrSeriesId) && !s(t, "series_id").equals(catOrSeriesId)) continue;
            String status = subscribed && s(t, "status").equals("locked") ? "purchased" : s(t, "status");
            data.add(obj("id", t.get("id"), "name", t.get("name"), "cat_id", t.get("cat_id"), "series_id", t.get("series_id"),
                    "total_questions", String.valueOf(t.getAsJsonArray("questions").size()), "total_marks", String.valueOf(marks(t)),
                    "total_time", t.get("total_time"), "status", status, "instruction", t.get("instruction"),
                    "declaration", t.get("declaration"), "price", t.get("price"), "type", t.get("type")));
        }
        return ok("status", "true", "message", data.isEmpty() ? "No test found" : "Test list", "data", data);
    }

    private Reply testSeriesOf(String catId) {
        JsonObject cat = find(categories, "id", catId);
        JsonArray data = new JsonArray();
        for (JsonObject s : each(testSeries)) {
            if (cat != null && s(s, "cat_id").equals(catId)) {
                data.add(obj("id", s.get("id"), "name", s.get("name"), "application_id", s.get("application_id"),
                        "master_cat_id", catId, "master_cat_name", cat.get("name")));
            }
        }
        return ok("message", "Successfull", "data", data);
    }

    private Reply createAssessment(String testId, String userId) {
        JsonObject t = test(testId);
        if (t == null || userId.isEmpty()) return ok("status", false, "message", "Test or user not found");
        Assessment a = new Assessment(String.valueOf(assessments.size() + 1), testId, userId);
        assessments.put(a.id, a);
        return ok("status", true, "message", "Assessment created", "data", obj("id", a.id, "test_id", testId, "test_name", t.get("name")));
    }

    private Reply getAssessment(String id) {
        Assessment a = assessments.get(id);
        if (a == null) return ok("status", false, "message", "Assessment not found");
        if (a.activeSince < 0 && !a.status.equals("finished")) a.activeSince = System.currentTimeMillis(); // resumed
        JsonObject t = test(a.testId);
        return ok("status", true, "message", "Assessment data", "data", obj("id", a.id, "test_id", a.testId, "test_name", t.get("name"),
                "user_id", a.userId, "start_time", "09:00:00", "end_time", endTime(t), "remaining_time", a.remaining, "status", a.status));
    }

    private JsonArray questionsWithAnswers(JsonObject t, String assessmentId) {
        Assessment a = assessments.get(assessmentId);
        JsonArray out = new JsonArray();
        for (JsonObject q : each(t.getAsJsonArray("questions"))) {
            String[] ans = a == null ? null : a.answers.get(s(q, "id"));
            JsonObject row = q.deepCopy();
            row.add("answer", obj("id", assessmentId + "_" + s(q, "id"), "assessment_id", assessmentId, "question_id", q.get("id"),
                    "answer", ans == null ? "" : ans[0], "status", ans == null ? "not_attempted" : ans[1]));
            out.add(row);
        }
        return out;
    }

    private Reply questionList(String testId, String assessmentId) {
        Assessment a = assessments.get(assessmentId);
        JsonObject t = test(a != null ? a.testId : testId);
        if (t == null) return ok("status", false, "message", "No questions found");
        return ok("status", true, "message", "Question list", "data", questionsWithAnswers(t, assessmentId));
    }

    /** Stores the answers of the `data` text (the QuestionModel list) for the test's questions; false if unreadable. */
    private boolean storeAnswers(Assessment a, String data) {
        if (data.isEmpty()) return true;
        JsonObject t = test(a.testId);
        List<JsonObject> list;
        try {
            list = each(JsonParser.parseString(data).getAsJsonArray());
        } catch (RuntimeException e) {
            return false;
        }
        for (JsonObject q : list) {
            if (find(t.getAsJsonArray("questions"), "id", s(q, "id")) == null) continue;
            JsonObject ans = q.has("answer") && q.get("answer").isJsonObject() ? q.getAsJsonObject("answer") : new JsonObject();
            String letter = s(ans, "answer") == null ? "" : s(ans, "answer").trim().toUpperCase(Locale.ROOT);
            if (!letter.matches("[ABCD]")) letter = "";
            String status = s(ans, "status") == null ? "not_attempted" : s(ans, "status");
            a.answers.put(s(q, "id"), new String[] {letter, status});
        }
        return true;
    }

    private void stopClock(Assessment a) {
        if (a.activeSince >= 0) a.elapsedMs += System.currentTimeMillis() - a.activeSince;
        a.activeSince = -1;
    }

    private Reply pauseTest(Req r) {
        Assessment a = assessments.get(r.p("id"));
        if (a == null) return ok("status", false, "message", "Assessment not found");
        if (a.status.equals("finished")) return ok("status", false, "message", "Test already submitted");
        if (!storeAnswers(a, r.p("data"))) return ok("status", false, "message", "Invalid data");
        a.remaining = r.p("remaining_time").isEmpty() ? length(test(a.testId)) : r.p("remaining_time");
        a.status = "paused";
        stopClock(a);
        return ok("status", true, "message", "Test paused");
    }

    private Reply submitTest(Req r) {
        Assessment a = assessments.get(r.p("id"));
        if (a == null) return ok("status", false, "message", "Assessment not found");
        if (a.status.equals("finished")) return ok("status", true, "message", "Test already submitted", "data", ranked(results.get(a.resultId)));
        if (!storeAnswers(a, r.p("data"))) return ok("status", false, "message", "Invalid data");
        stopClock(a);
        JsonObject t = test(a.testId);
        int total = t.getAsJsonArray("questions").size(), attempted = 0, correct = 0, notVisited = 0;
        for (JsonObject q : each(t.getAsJsonArray("questions"))) {
            String[] ans = a.answers.getOrDefault(s(q, "id"), new String[] {"", "not_attempted"});
            if (!ans[0].isEmpty()) {
                attempted++;
                if (ans[0].equals(s(q, "correct_answer"))) correct++;
            } else if (ans[1].equals("not_attempted")) {
                notVisited++;
            }
        }
        int score = correct * Integer.parseInt(s(t, "mark"));
        long lengthMs = Integer.parseInt(s(t, "total_time")) * 60_000L, taken = Math.min(a.elapsedMs, lengthMs) / 1000;
        JsonObject u = users.get(a.userId);
        JsonObject res = obj("id", String.valueOf(results.size() + 1), "name", u == null ? "User " + a.userId : s(u, "name"),
                "air", "", "attempted", String.valueOf(attempted), "not_attempted", String.valueOf(total - attempted - notVisited),
                "correct", String.valueOf(correct), "incorrect", String.valueOf(attempted - correct), "score", String.valueOf(score),
                "percentage", pct(score, marks(t)), "accuracy", pct(correct, attempted),
                "time_taken", String.format("%02d:%02d:%02d", taken / 3600, taken / 60 % 60, taken % 60),
                "test_id", a.testId, "assessment_id", a.id, "percentile", "", "not_visited", String.valueOf(notVisited),
                "totalquestion", String.valueOf(total), "user_id", a.userId);
        results.put(s(res, "id"), res);
        a.resultId = s(res, "id");
        a.status = "finished";
        return ok("status", true, "message", "Test submitted successfully", "data", ranked(res));
    }

    private static String pct(int part, int whole) {
        return String.format(Locale.ROOT, "%.2f", whole == 0 ? 0.0 : part * 100.0 / whole);
    }

    /** Stored results of the same test, best first (higher score, then less time). */
    private List<JsonObject> board(String testId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : results.values()) if (s(x, "test_id").equals(testId)) list.add(x);
        list.sort(Comparator.comparingInt((JsonObject x) -> -Integer.parseInt(s(x, "score"))).thenComparing(x -> s(x, "time_taken")));
        return list;
    }

    /** A copy of a result with its current rank ("air") and percentile among the test's results. */
    private JsonObject ranked(JsonObject res) {
        List<JsonObject> board = board(s(res, "test_id"));
        int score = Integer.parseInt(s(res, "score"));
        long better = board.stream().filter(x -> Integer.parseInt(s(x, "score")) > score).count();
        long notBetter = board.size() - better;
        JsonObject out = res.deepCopy();
        out.addProperty("air", String.valueOf(better + 1));
        out.addProperty("percentile", String.format(Locale.ROOT, "%.2f", notBetter * 100.0 / board.size()));
        return out;
    }

    private Reply result(String id) {
        JsonObject res = results.get(id);
        if (res == null) return ok("message", "No result found");
        List<JsonObject> board = board(s(res, "test_id"));
        JsonArray leader = new JsonArray();
        for (JsonObject x : board) {
            long rank = board.stream().filter(y -> Integer.parseInt(s(y, "score")) > Integer.parseInt(s(x, "score"))).count() + 1;
            leader.add(obj("name", x.get("name"), "rank", String.valueOf(rank), "percentage", x.get("percentage"), "photo", ""));
        }
        return ok("message", "Result Data", "data", obj("result", ranked(res), "score", ranked(board.get(0)), "leader", leader));
    }

    private Reply myTests(String userId, String status) {
        JsonArray data = new JsonArray();
        for (Assessment a : assessments.values()) {
            if (!a.userId.equals(userId) || !a.status.equals(status)) continue;
            JsonObject t = test(a.testId);
            JsonObject row = obj("id", t.get("id"), "cat_id", t.get("cat_id"), "name", t.get("name"),
                    "total_questions", String.valueOf(t.getAsJsonArray("questions").size()), "total_marks", String.valueOf(marks(t)),
                    "total_time", t.get("total_time"), "type", t.get("type"), "assessment_id", a.id);
            if (a.resultId != null) row.addProperty("result_id", a.resultId);
            data.add(row);
        }
        return ok("status", true, "message", data.isEmpty() ? "No " + status + " tests" : "Tests found", "data", data);
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<JsonObject> each(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : each(a)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    private static JsonArray filter(JsonArray a, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject o : each(a)) if (value.equals(s(o, key))) out.add(o);
        return out;
    }

    /** A JSON object from key/value pairs (String, Boolean, Number, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement e ? e
                    : v instanceof Boolean b ? new JsonPrimitive(b) : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Collection<?> c ? GSON.toJsonTree(c) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static Reply ok(Object... kv) {
        return Reply.json(obj(kv));
    }
}
