/*
 * Builds titled groups of Shop objects for sectioned lists, grouping by each floor tag a shop
 * carries, by segment, or by the first letter of the name. Each method sorts a copy of the input
 * with a pt-BR Collator, so the caller's list keeps its order and every group keeps the sorted
 * order. Groups travel between components as Parcelables, written as the title and then the shop
 * list.
 */
package app.nav;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.model.Floor;
import app.model.Shop;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class ItemGroup implements Parcelable {
    public String title;
    public ArrayList<Shop> items = new ArrayList<>();

    public static ArrayList<ItemGroup> groupByCategory(ArrayList<Shop> items) {
        // Keys are Floor objects, so shops are bucketed by Floor's equals and hashCode, and a shop
        // with several tags is added to each of those groups.
        HashMap<Floor, ArrayList<Shop>> map = new HashMap<>();

        ArrayList<Shop> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, new Comparator<Shop>() {
            @Override
            public int compare(Shop s1, Shop s2) {
                Collator collator = Collator.getInstance(new Locale("pt", "BR"));

                return collator.compare(s1.name, s2.name);
            }
        });

        for(Shop item : sortedItems) {
            for(Floor tag : item.tags) {
                if(!map.containsKey(tag))
                    map.put(tag, new ArrayList<Shop>());

                map.get(tag).add(item);
            }
        }

        Iterator<Map.Entry<Floor, ArrayList<Shop>>> it = map.entrySet().iterator();
        ArrayList<Floor> tagList = new ArrayList<>();

        while(it.hasNext()) {
            Map.Entry<Floor, ArrayList<Shop>> pair = it.next();
            tagList.add(pair.getKey());
        }

        // Floors sort by ascending order value, so order 1 comes before order 2; two floors with
        // equal order fall back to pt-BR name order.
        Collections.sort(tagList, new Comparator<Floor>() {
            @Override
            public int compare(Floor f1, Floor f2) {
                int diff = f1.order - f2.order;

                if(diff == 0) {
                    Collator collator = Collator.getInstance(new Locale("pt", "BR"));
                    diff = collator.compare(f1.name, f2.name);
                }

                return diff;
            }
        });

        ArrayList<ItemGroup> groups = new ArrayList<>();

        for(Floor tag : tagList) {
            groups.add(new ItemGroup(tag.name, map.get(tag)));
        }

        return groups;
    }

    public static ArrayList<ItemGroup> groupByKey(ArrayList<Shop> items) {
        ArrayList<ItemGroup> groups = new ArrayList<>();

        ArrayList<Shop> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, new Comparator<Shop>() {
            @Override
            public int compare(Shop s1, Shop s2) {
                Collator collator = Collator.getInstance(new Locale("pt", "BR"));

                // Sorting by segment and then by name keeps each segment's shops adjacent, which
                // the loop below needs, since it opens a new group whenever the segment differs
                // from the previous shop's.
                int diff = collator.compare(s1.segment, s2.segment);
                if(diff == 0)
                    diff = collator.compare(s1.name, s2.name);
                else
                    diff = collator.compare(s1.segment, s2.segment);

                return diff;
             }
        });

        ItemGroup group = null;
        for(Shop item : sortedItems) {
            if(group == null || !group.title.equals(item.segment)) {
                group = new ItemGroup(item.segment);
                groups.add(group);
            }

            group.items.add(item);
        }

        return groups;
    }

    public static ArrayList<ItemGroup> groupByLetter(ArrayList<Shop> items) {
        ArrayList<ItemGroup> groups = new ArrayList<>();

        ArrayList<Shop> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, new Comparator<Shop>() {
            @Override
            public int compare(Shop s1, Shop s2) {
                Collator collator = Collator.getInstance(new Locale("pt", "BR"));

                return collator.compare(s1.name, s2.name);
            }
        });

        ItemGroup group = null;
        for(Shop item : sortedItems) {
            // At most the first character is taken, uppercased in pt-BR; an empty name gives an
            // empty title, which skips accent stripping and forms a group titled "".
            String title = item.name.substring(0, Math.min(1, item.name.length())).toUpperCase(new Locale("pt", "BR"));
            if(!TextUtils.isEmpty(title)) {
                // Strip accents from the initial letter
                char[] accented = {'ç', 'á', 'à', 'ã', 'â', 'ä', 'é', 'è', 'ê', 'ë', 'í', 'ì', 'î', 'ï', 'ó', 'ò', 'õ', 'ô', 'ö', 'ú', 'ù', 'û', 'ü'};
                char[] unaccented = {'c', 'a', 'a', 'a', 'a', 'a', 'e', 'e', 'e', 'e', 'i', 'i', 'i', 'i', 'o', 'o', 'o', 'o', 'o', 'u', 'u', 'u', 'u'};

                for (int i = 0; i < accented.length; i++) {
                    // Both cases are replaced, though the title is already uppercase, so only the
                    // uppercase replacement takes effect, e.g. "Água" gives the title "A".
                    title = title.replace(accented[i], unaccented[i]).replace(Character.toUpperCase(accented[i]), Character.toUpperCase(unaccented[i]));
                }
            }

            // A digit initial collapses to "#", so names starting with 1 and with 9 share one
            // group when they sit next to each other in the sort.
            boolean isNumber = title != null ? Pattern.compile("[0-9]+").matcher(title).matches() : false;

            if(isNumber)
                title = "#";

            // Groups come from runs of equal titles in sorted order, so a title that returns after
            // a different one starts a second group with the same title.
            if(group == null || !group.title.equals(title)) {
                group = new ItemGroup(title);
                groups.add(group);
            }

            group.items.add(item);
        }

        return groups;
    }

    public ItemGroup() {

    }

    public ItemGroup(String title) {
        this();

        this.title = title;
    }

    public ItemGroup(String title, ArrayList<Shop> items) {
        this();

        this.title = title;
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeToParcel and the Parcel constructor must keep the same order: title first, then the
        // shop list.
        dest.writeList(items);
    }

    public ItemGroup(Parcel in) {
        this();

        title = in.readString();
        // readList appends into the list made by the field initializer, rebuilding entries with
        // Shop's class loader.
        in.readList(items, Shop.class.getClassLoader());
    }

    public static final Creator<ItemGroup> CREATOR = new Creator<ItemGroup>() {
        public ItemGroup createFromParcel(Parcel in) {
            return new ItemGroup(in);
        }

        public ItemGroup[] newArray(int size) {
            return new ItemGroup[size];
        }
    };
}
