/*
 * Stand-in for the app's backend (part of stubs/server): the species of the seed data and identification by features.
 * A species matches the picks when, in every picked group, it has one of the picked values. Refining answers the
 * groups not yet picked that still tell the remaining species apart, with only the values they have, or the remaining
 * species as a result group (type 2) once two or fewer are left or no group tells them apart.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.function.IntUnaryOperator;

import static stubserver.Http.map;

class Species {
    static class Group {
        int category, type, limit;
        String key, name;
        Map<String, String[]> values = new LinkedHashMap<>();
    }

    static class Item {
        int id, category;
        String nameZh, fullName, genus, family, img, categoryName;
        Map<String, Set<String>> features = new LinkedHashMap<>();
    }

    static class Catalog {
        private final Map<Integer, String> categories = new LinkedHashMap<>();
        private final List<Group> groups = new ArrayList<>();
        private final List<Item> items = new ArrayList<>();

        /** Reads one row of the seed file: category, group, value or species. */
        void seed(String[] f) {
            switch (f[0]) {
                case "category":
                    categories.put(Integer.parseInt(f[1]), f[2]);
                    break;
                case "group": {
                    Group g = new Group();
                    g.category = Integer.parseInt(f[1]);
                    g.key = f[2];
                    g.type = Integer.parseInt(f[3]);
                    g.limit = Integer.parseInt(f[4]);
                    g.name = f[5];
                    groups.add(g);
                    break;
                }
                case "value":
                    group(Integer.parseInt(f[1]), f[2]).values.put(f[3], new String[]{f[4], f.length > 5 ? GewuServer.FILES + "/seed/" + f[5] : ""});
                    break;
                case "species": {
                    Item s = new Item();
                    s.category = Integer.parseInt(f[1]);
                    s.categoryName = categories.get(s.category);
                    s.id = Integer.parseInt(f[2]);
                    s.nameZh = f[3];
                    s.fullName = f[4];
                    s.genus = f[5];
                    s.family = f[6];
                    s.img = GewuServer.FILES + "/seed/" + f[7];
                    for (String feature : f[8].split(";")) {
                        String[] kv = feature.split("=");
                        s.features.put(kv[0], new HashSet<>(Arrays.asList(kv[1].split(","))));
                    }
                    items.add(s);
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown seed row " + f[0]);
            }
        }

        private Group group(int category, String key) {
            for (Group g : groups)
                if (g.category == category && g.key.equals(key))
                    return g;
            return null;
        }

        Item get(int id) {
            for (Item s : items)
                if (s.id == id)
                    return s;
            return null;
        }

        Map<String, Object> filterByName(int category, String keyword, int limit) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Item s : items)
                if (s.category == category && !keyword.isEmpty() && list.size() < limit
                        && (s.nameZh.contains(keyword) || s.fullName.toLowerCase().contains(keyword.toLowerCase())))
                    list.add(map("info_img", s.img, "category", s.categoryName, "pic", "1", "species_genus", s.genus,
                            "species_family", s.family, "species_name_zh", s.nameZh, "species_id", String.valueOf(s.id),
                            "species_full_name", s.fullName));
            return list.isEmpty() ? map("success", 0, "message", "没有找到相关物种")
                    : map("success", 1, "message", "操作成功", "data", list);
        }

        /** Path /species/recognition/id/<category>/act/<0 refine | 1 results>; feature "key*limit:v1,v2|key2*limit:v3". */
        List<Object> recognize(String path, String feature, IntUnaryOperator likeTotal, IntPredicate isLiked) {
            int category = Integer.parseInt(path.replaceFirst(".*/id/(\\d+).*", "$1"));
            boolean results = path.endsWith("/act/1");
            Map<String, Set<String>> picks = new LinkedHashMap<>();
            for (String part : feature.split("\\|"))
                if (part.contains(":"))
                    picks.put(part.substring(0, part.indexOf(':')).replaceFirst("\\*.*", ""),
                            new HashSet<>(Arrays.asList(part.substring(part.indexOf(':') + 1).split(","))));
            List<Item> left = new ArrayList<>();
            for (Item s : items)
                if (s.category == category && matches(s, picks))
                    left.add(s);
            List<Object> reply = new ArrayList<>();
            if (!results && (picks.isEmpty() || left.size() > 2))
                for (Group g : groups) {
                    if (g.category != category || picks.containsKey(g.key))
                        continue;
                    List<Map<String, Object>> values = new ArrayList<>();
                    boolean splits = false;
                    for (Map.Entry<String, String[]> v : g.values.entrySet()) {
                        int having = 0;
                        for (Item s : left)
                            having += s.features.getOrDefault(g.key, new HashSet<>()).contains(v.getKey()) ? 1 : 0;
                        splits |= having > 0 && having < left.size();
                        if (having > 0)
                            values.add(g.type == 0 ? map("name", v.getValue()[0], "img", v.getValue()[1], "sign", v.getKey())
                                    : map("name", v.getValue()[0], "sign", v.getKey()));
                    }
                    if (splits || picks.isEmpty())
                        reply.add(map("filterType", g.type, "filterMultiSelect", g.limit, "filterKey", g.key, "filterName", g.name, "filterList", values));
                }
            if (reply.isEmpty() && !left.isEmpty()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Item s : left)
                    list.add(map("name", s.nameZh, "img", s.img, "scientificname", s.fullName, "category", s.categoryName,
                            "pic", "1", "sign", String.valueOf(s.id), "like_total", likeTotal.applyAsInt(s.id), "is_like", isLiked.test(s.id)));
                reply.add(map("filterType", 2, "filterMultiSelect", 1, "filterKey", "result", "filterName", "识别结果", "filterList", list));
            }
            return reply;
        }

        private static boolean matches(Item s, Map<String, Set<String>> picks) {
            for (Map.Entry<String, Set<String>> pick : picks.entrySet()) {
                Set<String> has = new LinkedHashSet<>(s.features.getOrDefault(pick.getKey(), new HashSet<>()));
                has.retainAll(pick.getValue());
                if (has.isEmpty())
                    return false;
            }
            return true;
        }
    }
}
