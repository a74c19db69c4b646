// Stand-in mall server: promotions, events, shows, movies and news. A list holds what hasn't ended yet; an
// item asked for by its id is found whether it is on or has ended, and an unknown id is 404. Image paths stay relative
// to base_url, as the app's screens prepend it; the news feed is RSS 2.0.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Agenda implements MallServer.Area {

    private static final Pattern PATH = Pattern.compile("/(promos|eventos|espetaculos|filmes)(?:/(\\d+))?\\.json");

    @Override
    public boolean answer(MallServer server, MallServer.Call call) throws Exception {
        if (!"GET".equals(call.method)) return false;
        if (call.path.equals("/noticias.xml")) {
            feed(server, call);
            return true;
        }
        Matcher m = PATH.matcher(call.path);
        if (!m.matches()) return false;
        String kind = m.group(1);
        // the promotions are read with the client's session when there is one: a session that has ended is refused
        String cookie = call.header("Cookie");
        if (kind.equals("promos") && cookie != null && !cookie.isEmpty() && server.client(cookie) == null) {
            call.send(401, MallServer.errors("Sessão expirada"));
            return true;
        }
        String key = kind.equals("promos") ? "promo" : kind.substring(0, kind.length() - 1);
        if (m.group(2) != null) {
            JsonObject item = server.find(kind, Integer.parseInt(m.group(2)));
            if (item == null) call.send(404, MallServer.errors("Não encontrado: " + call.path));
            else call.send(200, MallServer.wrap(key, server.expand(item)).toString());
            return true;
        }
        String end = kind.equals("promos") ? "validade" : kind.equals("eventos") ? "termina_em" : "fim_exibicao";
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (server.current(o, null, end)) list.add(MallServer.wrap(key, server.expand(o)));
        }
        call.send(200, list.toString());
        return true;
    }

    /** The news as an RSS 2.0 feed, in the elements that the app reads (content:encoded, introductionImage). */
    private static void feed(MallServer server, MallServer.Call call) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n"
                + "<title>Ralratro Plaza</title>\n<link>" + server.host + "/site</link>\n<description>Notícias</description>\n");
        DateTimeFormatter in = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        DateTimeFormatter rfc822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        for (JsonElement e : server.data.getAsJsonArray("noticias")) {
            JsonObject n = e.getAsJsonObject();
            xml.append("<item>\n");
            element(xml, "title", n, "titulo");
            element(xml, "link", n, "link");
            element(xml, "description", n, "descricao");
            if (n.has("conteudo")) {
                xml.append("<content:encoded><![CDATA[").append(n.get("conteudo").getAsString().replace("]]>", "]]]]><![CDATA[>"))
                        .append("]]></content:encoded>\n");
            }
            if (n.has("url_imagem_titulo")) {
                xml.append("<introductionImage>").append(text(server.host + n.get("url_imagem_titulo").getAsString())).append("</introductionImage>\n");
            }
            if (n.has("data_publicacao")) {
                xml.append("<pubDate>").append(OffsetDateTime.parse(n.get("data_publicacao").getAsString(), in).format(rfc822)).append("</pubDate>\n");
            }
            xml.append("</item>\n");
        }
        xml.append("</channel>\n</rss>\n");
        call.ex.getResponseHeaders().add("Content-Type", "application/rss+xml; charset=utf-8");
        byte[] bytes = xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        call.ex.sendResponseHeaders(200, bytes.length);
        call.ex.getResponseBody().write(bytes);
    }

    private static void element(StringBuilder xml, String tag, JsonObject o, String field) {
        if (o.has(field)) xml.append('<').append(tag).append('>').append(text(o.get(field).getAsString())).append("</").append(tag).append(">\n");
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
